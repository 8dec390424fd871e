package extensions;

/**
 * Outcome of adding pairs to field extensions: TRUE when a new pair was added, FALSE when none
 * was, BD_LIMIT when a bounded store is full.
 */
public enum ExtensionsStoreRes {
    TRUE, FALSE, BD_LIMIT
}
