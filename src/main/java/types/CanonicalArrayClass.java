/*
 * Describes an array type for the canonical type model, pairing the runtime class with the
 * canonical class of its elements.
 */
package types;

import java.util.List;

public class CanonicalArrayClass extends CanonicalClass {

	private Class<?> cls;
	private CanonicalClass elemType;

	public CanonicalArrayClass(Class<?> cls, CanonicalClass elemType) {
		this.cls = cls;
		this.elemType = elemType;
	}

	public CanonicalClass getCanonicalElementType(){
		return this.elemType;
	}


	@Override
	public String getName() {
		// For arrays this is the JVM descriptor form, such as "[I".
		return cls.getName();
	}

	@Override
	public List<CanonicalField> getFields() {
		// With assertions disabled, callers get null here.
		assert(false): "Should never ask for the fields of an array, as they depend on the current object";
		return null;
	}
}
