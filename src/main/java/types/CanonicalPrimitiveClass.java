package types;

import java.util.Collections;
import java.util.List;

/**
 * A primitive type, its box, or String: values of these classes are leaves with no fields.
 */
public class CanonicalPrimitiveClass extends CanonicalClass {

	private Class<?> cls;

	public CanonicalPrimitiveClass(Class<?> cls) {
		this.cls = cls;
	}

	@Override
	public String getName() {
		return cls.getName();
	}

	@Override
	public List<CanonicalField> getFields() {
		return Collections.emptyList();
	}
}
