package extensions;

/**
 * Per field string, the set of (object string, value string) pairs seen.
 */
public interface IFieldExtensions {

    ExtensionsStoreRes addPairToField(String field, String obj, String value);

    /**
     * Tells whether adding all of other would add a new pair, changing nothing.
     */
    ExtensionsStoreRes testAddExtensions(IFieldExtensions other);

    ExtensionsStoreRes addAll(IFieldExtensions other);
}
