package canonicalizer;

/**
 * Outcome of storing an object in a CanonicalHeap.
 */
public enum HeapRes {
	STORED,
	/**
	 * The object is new and the heap already holds maxObjects objects.
	 */
	MAX_OBJECTS_EXCEEDED
}
