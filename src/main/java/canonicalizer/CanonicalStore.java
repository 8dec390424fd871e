/*
 * Keeps one CanonicalClass per Java class name and creates primitive, array or reference class
 * models on first request. Array classes register their component type first, through recursion.
 * Fields are never cached: each field request builds a new field object, whose type is resolved
 * through this class cache.
 */
package canonicalizer;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import types.CanonicalArrayClass;
import types.CanonicalArrayField;
import types.CanonicalClass;
import types.CanonicalField;
import types.CanonicalNullClass;
import types.CanonicalObjectClass;
import types.CanonicalPrimitiveClass;
import types.CanonicalReferenceClass;
import types.CanonicalReferenceField;

import utils.Types;

/**
 * Contains all known canonical classes and manages the creation and storage of
 * new canonical classes and canonical fields
 *
 */
public class CanonicalStore {

    /**
     * Insertion order is kept and exposed by getCanonicalClassnames, getCanonicalClasses and
     * toString. The constructor seeds it with the object class singleton.
     */
    private final Map<String, CanonicalClass> classes =
            new LinkedHashMap<String, CanonicalClass>();

    public CanonicalStore() {
    	classes.put(CanonicalObjectClass.getInstance().getName(), CanonicalObjectClass.getInstance());
    }

    public CanonicalClass getOrCreateCanonicalClass(Object obj) {
        if (obj == null) {
            // Null values share the null class singleton, which is never put into the map.
            return CanonicalNullClass.getInstance();
        } else {
            return getOrCreateCanonicalClass(obj.getClass());
        }
    }

    public CanonicalClass getOrCreateCanonicalClass(Class<?> cls) {
        CanonicalClass res = classes.get(cls.getName());
        if (res != null)
            return res;
        if (Types.isPrimitive(cls)) {
            res = new CanonicalPrimitiveClass(cls);
        } else if (Types.isArray(cls)) {
            // Recursion registers inner types first: int[][] stores "I" under int, then "[I", then
            // "[[I".
            CanonicalClass type = getOrCreateCanonicalClass(cls.getComponentType());
            res = new CanonicalArrayClass(cls, type);
        } else {
            res = new CanonicalReferenceClass(cls, this);
        }
        classes.put(cls.getName(), res);
        return res;
    }

    public CanonicalField getCanonicalField(CanonicalClass owner, Field fld) {
        return new CanonicalReferenceField(fld, owner, getOrCreateCanonicalClass(fld.getType()));
    }

    public CanonicalField getCanonicalArrayField(CanonicalClass owner, Object element, int i) {
        // The type comes from the element's runtime class, not the array's declared component
        // type.
        return new CanonicalArrayField(i, owner, getOrCreateCanonicalClass(element));
    }

    public Set<String> getCanonicalClassnames() {
        // Returns the map's live key view, not a copy.
        return classes.keySet();
    }

    @Override
    public String toString() {
        String res = "";
        for (String className : classes.keySet()) {
            res += "  " + classes.get(className).toString() + "\n";
        }
        return res;
    }

    public Collection<CanonicalClass> getCanonicalClasses() {
        return classes.values();
    }

}
