/*
 * Treats one array slot as a field, so elements are read and written through the same interface as
 * object fields, named by their index.
 */
package types;

import canonicalizer.CanonicalObject;

import java.lang.reflect.Array;

public class CanonicalArrayField extends CanonicalField {

	private int index;

	public CanonicalArrayField(int index, CanonicalClass declaringClass, CanonicalClass type) {
		super(declaringClass, type);
		this.index = index;
	}

	@Override
	public String getName() {
		return Integer.toString(this.index); 
	}

	@Override
	public Object getValue(CanonicalObject obj) {
		// Array.get boxes primitive elements and throws if the wrapped object is not an array or
		// the index is out of range.
		return Array.get(obj.getObject(), index);
	}

	@Override
	public void setValue(CanonicalObject obj, CanonicalObject tgt) {
		// The value must match the array's component type.
		Array.set(obj.getObject(), index, tgt.getObject());
	}
}
