package mutators;

import canonicalizer.CanonicalHeap;

/**
 * Changes a canonical heap's objects in place and reports the change made.
 */
public interface IHeapMutator {

    /**
     * @return the mutation performed, or null if none
     */
    MutationOp mutate(CanonicalHeap heap);

    /**
     * @param mutateRoot whether the field holding the root may be mutated too
     */
    MutationOp mutate(CanonicalHeap heap, boolean mutateRoot);
}
