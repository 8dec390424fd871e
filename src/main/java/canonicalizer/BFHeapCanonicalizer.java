package canonicalizer;

import config.CanonicalizerConfig;

import extensions.ICanonicalizerListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Pattern;

import log.Log;

import mutators.IHeapMutator;
import mutators.MutationOp;
import mutators.SingleRandomFieldMutator;

import types.CanonicalField;

import utils.Tuple;

/**
 * Canonicalizes an object heap using a BFS traversal from the root object.
 * Each canonicalized object is assigned a <em>heap ID</em>. To avoid heap
 * objects id explosion some heap exploration knobs are present:
 * <ul>
 * <li><em>maxObjects</em> is the maximum number of allowed objects</li>
 * <li><em>maxArrayObjs</em> is the maximum number of objects allowed to be
 * traversed inside each array.</li>
 * <li><em>maxFieldDistance</em> is the maximum distance from the root to each
 * object.</li>
 * <li><em>maxBFDepth</em> is the maximum depth for which nodes of the breadth
 * first search need to be expanded.</li>
 * </ul>
 * 
 */
public class BFHeapCanonicalizer {

	/**
	 * Heap built by the latest makeCanonicalHeap call, set even when storing the root fails. It
	 * stays null until the first call, so getFieldDistance needs at least one call first.
	 */
	protected CanonicalHeap lastHeap;
	private CanonicalStore store;
	private List<ICanonicalizerListener> listeners;
	private CanonicalizerConfig config;
	private IHeapMutator mutator;

	protected Integer getFieldDistance(Object obj) {
		return lastHeap.getFieldDistance(obj);
	}

	public BFHeapCanonicalizer(CanonicalizerConfig config) {
		this.config = config;
		this.store = new CanonicalStore();
		listeners = new ArrayList<ICanonicalizerListener>();
	}

	/*
	 * Initializes a BFCanonicalizer with no explicit limits - not recommended!
	 */
	public BFHeapCanonicalizer() {
		// Every limit is Integer.MAX_VALUE, so only reachability bounds the traversal.
		this(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
				Integer.MAX_VALUE);
	}

	public BFHeapCanonicalizer(int maxObjects, int maxArrayObjs,
			int maxFieldDistance, int maxBFDepth) {
		this.config = new CanonicalizerConfig();
		config.setMaxBFDepth(maxBFDepth);
		config.setMaxObjects(maxObjects);
		config.setMaxArrayObjs(maxArrayObjs);
		config.setMaxFieldDistance(maxFieldDistance);
		this.store = new CanonicalStore();
		listeners = new ArrayList<ICanonicalizerListener>();
	}

	public void setMaxObjects(int maxObjects) {
		config.setMaxObjects(maxObjects);
	}

	public void setMaxArrayObjs(int maxArrayObjs) {
		config.setMaxArrayObjs(maxArrayObjs);
	}

	public void setMaxFieldDistance(int maxFieldDistance) {
		config.setMaxFieldDistance(maxFieldDistance);
	}

	public void setMaxBFDepth(int maxBFDepth) {
		config.setMaxBFDepth(maxBFDepth);
	}

	public void setStopOnError() {
		setStopOnError(true);
	}

	public void setStopOnError(boolean stopOnError) {
		config.setStopOnError(stopOnError);
	}

	public void register(ICanonicalizerListener listener) {
		listeners.add(listener);
	}

	public void unregisterAll() {
		listeners.clear();
	}

	private void notifyAll(CanonicalObject currCanObj,
			CanonicalField canField, CanonicalObject canFieldValue) {
		for (ICanonicalizerListener listener : listeners) {
			listener.notify(currCanObj, canField, canFieldValue);
		}
	}

	/**
	 * Canonicalizes an object given a single collector instantiated directly
	 * for this particular call
	 * 
	 * @param obj
	 *            Object to be canonicalized
	 * @param collector
	 *            Collector (listener) used to handle each parsed field and
	 *            canonicalize the given object orderly
	 */

	public boolean canonicalize(Object obj, ICanonicalizerListener collector) {
		// unregisterAll drops every listener, including ones registered earlier with register, not
		// only this collector.
		register(collector);
		boolean res = (makeCanonicalHeap(obj) != null);
		unregisterAll();
		return res;
	}

	/**
	 * Canonicalizes an object using a previously registered collection of
	 * listeners (collectors)
	 * 
	 * @param obj
	 *            Object to be canonicalized
	 * @return whether a canonical heap could be built for the object
	 */
	public boolean canonicalize(Object obj) {
		if (makeCanonicalHeap(obj) != null)
			return true;
		else
			return false;
	}

	/**
	 * Creates a {@code CanonicalHeap} object from the object heap reachable
	 * from {@code obj}
	 * 
	 * @param obj
	 * @param collector
	 *            Collector (listener) used to handle each parsed field and
	 *            canonicalize the given object orderly
	 * @return the canonical heap, or null on error when stopping on errors
	 */
	public CanonicalHeap makeCanonicalHeap(Object obj,
			ICanonicalizerListener collector) {
		// Like canonicalize, this clears all listeners afterwards, not only the one added here.
		register(collector);
		CanonicalHeap res = makeCanonicalHeap(obj);
		unregisterAll();
		return res;
	}

	/**
	 * Creates a {@code CanonicalHeap} object from the object heap reachable
	 * from {@code obj}
	 * 
	 * @param obj
	 * @return the canonical heap, or null on error when stopping on errors
	 */
	public CanonicalHeap makeCanonicalHeap(Object obj) {
		Log.fine("> Starting BF canonicalization");

		// Each call gets a fresh heap, but the store is shared across calls, so canonical classes
		// built earlier are reused.
		CanonicalHeap heap = new CanonicalHeap(config.getMaxObjects(), store);
		this.lastHeap = heap;

		Tuple<HeapRes, CanonicalObject> res = heap.storeHeapRoot(obj);
		// If the root cannot be stored, stopOnError gives null. Otherwise the heap is returned as
		// is, and canonicalize then reports true.
		if (res.getFirst() != HeapRes.STORED) {
			return config.stopOnError() ? null : heap; // Cannot store root
														// object
		}
		CanonicalObject root = res.getSecond();

		Queue<Tuple<CanonicalObject, Integer>> workQueue = new LinkedList<Tuple<CanonicalObject, Integer>>();
		// The root is depth 0, and each enqueued field value is one deeper than its owner.
		workQueue.add(new Tuple<CanonicalObject, Integer>(root, 0));

		// Membership uses CanonicalObject.equals, which compares the class:id string. Values with
		// the same canonical id are expanded once, which also stops cycles.
		Set<CanonicalObject> visited = new HashSet<CanonicalObject>();
		visited.add(root);

		while (!workQueue.isEmpty()) {
			Tuple<CanonicalObject, Integer> workingElem = workQueue.poll();

			int currDepth = workingElem.getSecond();
			// Depth is checked when a node is dequeued, not when it is enqueued. With maxBFDepth
			// 0, the root's fields are still stored and reported, but its children are never
			// expanded.
			if (currDepth > config.getMaxBFDepth()) {
				continue; // Do not expand nodes beyond maxDepth
			}

			CanonicalObject curr = workingElem.getFirst();
			Log.fine("Current object: " + curr.toString());

			if (heap.getFieldDistance(curr) > config.getMaxFieldDistance()) {
				continue;
			}

			// With stopOnError, an array longer than maxArrayObjs yields null and aborts the whole
			// heap. Otherwise only its first maxArrayObjs elements are visited.
			List<CanonicalField> fields = curr.getFields(
					config.getMaxArrayObjs(), config.stopOnError());
			if (config.stopOnError() && fields == null) {
				return null;
			}

			for (CanonicalField field : fields) {
				// find() matches anywhere in the name. The pattern "next" also skips "nextNode"
				// unless it is anchored.
				if (config.getIgnoredFields() != null
						&& config.getIgnoredFields().matcher(field.getName())
								.find()) {
					continue;
				}
				res = heap.storeFieldValue(curr, field);

				// A rejected field ends the traversal with null under stopOnError. Otherwise only
				// that field is skipped and nothing is reported to listeners.
				if (res.getFirst() != HeapRes.STORED) {
					if (config.stopOnError()) {
						return null;
					} else {
						continue; // Cannot store field OK
					}
				}
				CanonicalObject fieldValue = res.getSecond();

				// Only references and arrays are expanded; nulls and primitive classes are leaves.
				// visited.add returns false for an already-seen value, so each value is enqueued
				// at most once.
				if ((fieldValue.isReference() || fieldValue.isArray())
						&& visited.add(fieldValue)) {
					workQueue.add(new Tuple<CanonicalObject, Integer>(
							fieldValue, currDepth + 1));
				}
				// Listeners see every stored field, including revisited values and leaves, in BFS
				// order.
				notifyAll(curr, field, fieldValue); // field was visited

				Log.fine("\tfield value: ", field.getName(), "->",
						fieldValue.toString());
			}
		}
		Log.fine("Finished BFS traversal");
		return heap;
	}

	public Pattern getIgnoredFields() {
		return config.getIgnoredFields();
	}

	public void setIgnoredFields(Pattern ignoreFields) {
		config.setIgnoredFields(ignoreFields);
	}

	/**
	 * Set a regular expression for field names that must be ignored during the
	 * canonicalization process
	 * 
	 * @param ignoreFields
	 *            regex expression to match ignored fields
	 */
	public void setIgnoredFields(String ignoreFields) {
		config.setIgnoredFields(ignoreFields);
	}

	/**
	 * Mutates an object
	 * 
	 * @param obj
	 *            Object to mutate 
	 * @param before
	 *            collector (listener) used to handle each parsed field before
	 *            mutation and canonicalize the given object orderly
	 * @param after
	 *            collector (listener) used to handle each parsed field after
	 *            mutation and canonicalize the given object orderly
	 * @return the mutation performed, or null if none
	 * @throws RuntimeException if the object cannot be canonicalized
	 */
	public MutationOp mutate(Object obj,
			ICanonicalizerListener before, ICanonicalizerListener after) {
		return mutate(obj, before, after, false);
	}
	
	/**
	 * Mutates an object with the possibility of mutating the root
	 * 
	 * @param obj
	 *            Object to mutate 
	 * @param before
	 *            collector (listener) used to handle each parsed field before
	 *            mutation and canonicalize the given object orderly
	 * @param after
	 *            collector (listener) used to handle each parsed field after
	 *            mutation and canonicalize the given object orderly
	 * @return the mutation performed, or null if none
	 * @throws RuntimeException if the object cannot be canonicalized
	 */
	public MutationOp mutate(Object obj,
			ICanonicalizerListener before, ICanonicalizerListener after,
			boolean mutateRoot) {
		if (mutator == null) {
			mutator = new SingleRandomFieldMutator(config);
		}
		// The "before" listener receives the heap as it is before any mutation.
		CanonicalHeap heap = makeCanonicalHeap(obj, before);
		if (heap == null) {
			throw new RuntimeException("Canonicalization error for object: "
					+ obj.toString());
		}
        // The mutator works on the canonical heap just built, which reflects the current limits
        // and ignored fields.
        MutationOp res = mutator.mutate(heap, mutateRoot);
		if (res != null) {
			// Both canonicalizations run only when a mutation happened. After a root mutation, the
			// heap is rebuilt from the mutation target's object instead of obj.
			if (!res.mutatedRoot()) {
				makeCanonicalHeap(obj, after);
			} else {
				makeCanonicalHeap(res.getMutationTarget().getObject(), after);
			}
		}	
		return res;
	}

}
