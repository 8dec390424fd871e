package types;

import canonicalizer.CanonicalStore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A class whose instances are heap objects; its fields are the non-static fields of the class
 * and of its superclasses.
 */
public class CanonicalReferenceClass extends CanonicalClass {

	private Class<?> cls;
	private CanonicalStore store;
	/**
	 * Built on the first getFields call, not in the constructor: a field of the class's own type
	 * would otherwise recurse through the store.
	 */
	private List<CanonicalField> fields;

	public CanonicalReferenceClass(Class<?> cls, CanonicalStore store) {
		this.cls = cls;
		this.store = store;
	}

	@Override
	public String getName() {
		return cls.getName();
	}

	@Override
	public List<CanonicalField> getFields() {
		if (fields == null) {
			List<CanonicalField> res = new ArrayList<CanonicalField>();
			for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
				for (Field fld : c.getDeclaredFields()) {
					if (!Modifier.isStatic(fld.getModifiers()))
						res.add(store.getCanonicalField(this, fld));
				}
			}
			fields = res;
		}
		return fields;
	}
}
