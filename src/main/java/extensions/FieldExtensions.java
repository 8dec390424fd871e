/*
 * Records, per field string, the distinct (object, value) pairs seen, with fields and pairs kept
 * in insertion order so that toString output is stable. addPairToField is the one place pairs are
 * added; addAll feeds every pair of another store through it, and testAddExtensions asks whether
 * anything would be added without changing either store. Both stores must be FieldExtensions,
 * since other is cast to that class.
 */
package extensions;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unbounded field extensions: never answers BD_LIMIT.
 */
public class FieldExtensions implements IFieldExtensions {

    /**
     * Fields and their pairs, each in insertion order; a field is present only with a pair.
     */
    private final Map<String, Set<Map.Entry<String, String>>> pairs =
            new LinkedHashMap<String, Set<Map.Entry<String, String>>>();

    @Override
    public ExtensionsStoreRes addPairToField(String field, String obj, String value) {
        // The set is created only when the first pair for the field arrives, which keeps the rule
        // that a field is present only with a pair.
        Set<Map.Entry<String, String>> fieldPairs = pairs.get(field);
        if (fieldPairs == null) {
            fieldPairs = new LinkedHashSet<Map.Entry<String, String>>();
            pairs.put(field, fieldPairs);
        }
        // SimpleImmutableEntry compares by key and value, so adding an existing pair such as (a,
        // 1) a second time makes add return false and the result is FALSE.
        if (fieldPairs.add(new SimpleImmutableEntry<String, String>(obj, value)))
            return ExtensionsStoreRes.TRUE;
        return ExtensionsStoreRes.FALSE;
    }

    @Override
    public ExtensionsStoreRes testAddExtensions(IFieldExtensions other) {
        for (Map.Entry<String, Set<Map.Entry<String, String>>> field : ((FieldExtensions) other).pairs.entrySet()) {
            Set<Map.Entry<String, String>> fieldPairs = pairs.get(field.getKey());
            // Answers TRUE at the first field that is missing here or whose pairs are not all
            // here: with f:{(a,1)} here and f:{(a,1),(a,2)} in other, the answer is TRUE; an empty
            // other gives FALSE.
            if (fieldPairs == null || !fieldPairs.containsAll(field.getValue()))
                return ExtensionsStoreRes.TRUE;
        }
        return ExtensionsStoreRes.FALSE;
    }

    @Override
    public ExtensionsStoreRes addAll(IFieldExtensions other) {
        // Stays FALSE unless some add reports TRUE; the loop keeps going after a TRUE so every
        // pair of other is still added.
        ExtensionsStoreRes res = ExtensionsStoreRes.FALSE;
        for (Map.Entry<String, Set<Map.Entry<String, String>>> field : ((FieldExtensions) other).pairs.entrySet()) {
            for (Map.Entry<String, String> pair : field.getValue()) {
                if (addPairToField(field.getKey(), pair.getKey(), pair.getValue()) == ExtensionsStoreRes.TRUE)
                    res = ExtensionsStoreRes.TRUE;
            }
        }
        return res;
    }

    /**
     * One line per field: the field string, then its pairs as object=value.
     */
    @Override
    public String toString() {
        String res = "";
        for (Map.Entry<String, Set<Map.Entry<String, String>>> field : pairs.entrySet()) {
            // Each set prints as [object=value, ...], giving lines like "[I.0: [[I:0=1]".
            res += field.getKey() + ": " + field.getValue() + "\n";
        }
        return res;
    }
}
