/*
 * Wraps one heap value with its canonical class, its heap id, its owning heap and the store that
 * builds array element fields. Identity rests only on stringRepresentation: "null" for null, the
 * value's toString for primitive classes and "className:id" for everything else. Both equals and
 * hashCode are derived from that string, so two wrappers are interchangeable in sets and maps
 * whenever their class and id match. getFields gives non-arrays their class's declared fields and
 * builds one field per array slot, up to a cap.
 */
package canonicalizer;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

import types.CanonicalClass;
import types.CanonicalField;

/**
 * Canonical representation of an object. Particular cases for arrays and
 * strings are handled accordingly. Null objects contain no id whatsoever
 * (there is just one null reference in Java), nor do primitive values
 * (including strings).
 * 
 * Otherwise an object is uniquely identified by className:heap_id.
 */
public class CanonicalObject {

	private Object object;
	private CanonicalClass canClass;
	private CanonicalHeap canHeap;
	private CanonicalStore store;
	private int index;
	/**
	 * Filled lazily by stringRepresentation and then reused by hashCode and equals.
	 */
	private String repr;

	public CanonicalObject(Object object, CanonicalClass canClass, int index,
			CanonicalHeap canHeap, CanonicalStore store) {
		this.object = object;
		this.canClass = canClass;
		this.index = index;
		this.canHeap = canHeap;
		this.store = store;
	}

	public boolean isNull() {
		return getCanonicalClass().isNull();
	}

	public boolean isPrimitive() {
		return (getCanonicalClass().isPrimitive());
	}

	/**
	 * Strings are modelled as primitive classes, so this holds only when the class is primitive
	 * and its name is java.lang.String.
	 */
	public boolean isString() {
		if (getCanonicalClass().isPrimitive()) {
			if (getCanonicalClass().getName().equals("java.lang.String")) {
				return true;
			}
		}
		return false;
	}

	public boolean isArray() {
		return (getCanonicalClass().isArray());
	}

	public boolean isReference() {
		return getCanonicalClass().isReference();
	}

	public CanonicalClass getCanonicalClass() {
		return canClass;
	}

	public String getCanonicalClassName() {
		return getCanonicalClass().getName();
	}

	public Object getObject() {
		return object;
	}

	public int getID() {
		return index;
	}

	public CanonicalHeap getHeap() {
		return canHeap;
	}

	public List<CanonicalField> getFields() {
		return getFields(Integer.MAX_VALUE);
	}

	public List<CanonicalField> getFields(int maxArrayObjs) {
		return getFields(maxArrayObjs, false);
	}

	/**
	 * For arrays in strict mode the result is null when the array is longer than the cap, e.g.
	 * length 10 with cap 5. Otherwise only the first min(length, cap) slots get fields. Each
	 * element's type is taken from its runtime value, so a null slot gets the null class.
	 */
	public List<CanonicalField> getFields(int maxArrayObjs, boolean maxStrict) {
		if (!isArray()) {
			return canClass.getFields();
		} else {
			int arrLength = Array.getLength(object);
			if (maxStrict && (arrLength > maxArrayObjs))
				return null;
			arrLength = Math.min(arrLength, maxArrayObjs);
			List<CanonicalField> arrFields = new LinkedList<CanonicalField>();
			for (int i = 0; i < arrLength; ++i) {
				arrFields.add(store.getCanonicalArrayField(canClass,
						Array.get(object, i), i));
			}
			return arrFields;
		}
	}

	public String stringRepresentation() {
		if (repr != null) {
			return repr;
		}
		if (isNull()) {
			repr = "null";
		} else if (isPrimitive()) {
			repr = getObject().toString();
		} else {
			repr = canClass.getName() + ":" + getID();
		}
		return repr;
	}

	@Override
	public String toString() {
		// Debug text only; null and reference objects show the id, while primitives show their
		// value and its hashCode.
		if (isNull()) {
			return "[type=null,index=" + index + "]";
		}
		if (isPrimitive()) {
			return "[type=" + canClass.getName() + ",value="
					+ getObject().toString() + ",hash=" + getObject().hashCode()
					+ "]";
		} else {
			return "[type=" + canClass.getName() + ",index=" + index + "]";
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Hashes the same string that equals compares, so equal wrappers always hash alike.
		return prime * stringRepresentation().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CanonicalObject other = (CanonicalObject) obj;
		// The wrapped object and heap play no part: the same class name with the same id, or the
		// same primitive text, counts as equal.
		return stringRepresentation().equals(other.stringRepresentation());
	}

}
