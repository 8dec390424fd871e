package types;

import java.util.List;

/**
 * Canonical description of a class: its name and the fields a traversal visits. There is one
 * per class name in each CanonicalStore.
 */
public abstract class CanonicalClass {

	public abstract String getName();

	public abstract List<CanonicalField> getFields();

	public boolean isNull() {
		return this instanceof CanonicalNullClass;
	}

	public boolean isPrimitive() {
		return this instanceof CanonicalPrimitiveClass;
	}

	public boolean isArray() {
		return this instanceof CanonicalArrayClass;
	}

	public boolean isReference() {
		return this instanceof CanonicalReferenceClass;
	}

	@Override
	public String toString() {
		return getName();
	}
}
