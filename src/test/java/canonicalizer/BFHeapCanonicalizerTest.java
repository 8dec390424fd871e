/*
 * Checks BFHeapCanonicalizer's breadth-first walk through a listener that records each reported
 * field, using the cyclic SimpleList and arrays. The tests cover visit order and per-class ids,
 * the class order in the heap, and how the object, array-length, depth and field-distance limits
 * and ignored fields shorten the walk. stopOnError decides between failing and skipping what a
 * limit refuses.
 */
package canonicalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import extensions.ICanonicalizerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import types.CanonicalClass;

public class BFHeapCanonicalizerTest {

	private static final int MAX = Integer.MAX_VALUE;

	/**
	 * Every reported field as owner.field=value, class names without their package and outer class.
	 */
	private final List<String> seen = new ArrayList<String>();
	private final ICanonicalizerListener record = (obj, fld, val) -> seen.add(
			(obj.stringRepresentation() + "." + fld.getName() + "=" + val.stringRepresentation())
					.replace("canonicalizer.", "").replace("SimpleList$", ""));

	@Test
	public void canonicalizeWalksCycleBreadthFirst() {
		BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer();
		canonicalizer.register(record);
		assertTrue(canonicalizer.canonicalize(SimpleList.cycle(3)));
		// Ids count per class, and Node:2.next reports Node:0 again instead of a new object, so
		// the cycle ends the list there.
		assertEquals(Arrays.asList("SimpleList:0.header=Node:0", "SimpleList:0.size=3",
				"Node:0.value=1", "Node:0.next=Node:1", "Node:1.value=2", "Node:1.next=Node:2",
				"Node:2.value=3", "Node:2.next=Node:0"), seen);
	}

	@Test
	public void arraysReportEachIndexAndSharedObjectsKeepTheirId() {
		SimpleList.Node second = new SimpleList.Node();
		SimpleList.Node first = new SimpleList.Node();
		first.next = second;
		// The elements are reported by index before any node's fields; null, "s" and 5 are leaves
		// with no id of their own.
		CanonicalHeap heap = new BFHeapCanonicalizer().makeCanonicalHeap(
				new Object[] { first, second, null, "s", 5 }, record);
		assertEquals(Arrays.asList("[Ljava.lang.Object;:0.0=Node:0", "[Ljava.lang.Object;:0.1=Node:1",
				"[Ljava.lang.Object;:0.2=null", "[Ljava.lang.Object;:0.3=s", "[Ljava.lang.Object;:0.4=5",
				"Node:0.value=0", "Node:0.next=Node:1", "Node:1.value=0", "Node:1.next=null"), seen);
		List<String> classes = new ArrayList<String>();
		for (CanonicalClass cls : heap.getClasses()) {
			classes.add(cls.getName());
		}
		// DummyHeapRoot's class comes first because storeHeapRoot stores the holder before the
		// root, followed by the array and then Node.
		assertEquals(Arrays.asList("canonicalizer.DummyHeapRoot", "[Ljava.lang.Object;",
				"canonicalizer.SimpleList$Node"), classes);
		// Both nodes share the Node class, holding ids 0 and 1.
		assertEquals(2, heap.getObjects(heap.getClasses().get(2)).size());
	}

	@Test
	public void maxObjectsFailsOrSkipsTheRefusedField() {
		// Room for two objects: the list and Node:0 are stored, and Node:1, reached from
		// Node:0.next, is refused.
		BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer(2, MAX, MAX, MAX);
		canonicalizer.setStopOnError();
		// With stopping on error set, the refused Node:1 makes canonicalize return false.
		assertFalse(canonicalizer.canonicalize(SimpleList.cycle(3), record));
		seen.clear();
		canonicalizer.setStopOnError(false);
		assertTrue(canonicalizer.canonicalize(SimpleList.cycle(3), record));
		// Without stopping, the refused next field is skipped and not reported, and nothing beyond
		// Node:0 is reached.
		assertEquals(Arrays.asList("SimpleList:0.header=Node:0", "SimpleList:0.size=3",
				"Node:0.value=1"), seen);
	}

	@Test
	public void longArrayFailsOrIsCut() {
		BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer(MAX, 2, MAX, MAX);
		// Under the default setting, a three-element array over the limit of 2 yields no heap at
		// all.
		assertNull(canonicalizer.makeCanonicalHeap(new int[] { 1, 2, 3 }));
		canonicalizer.setStopOnError(false);
		assertTrue(canonicalizer.canonicalize(new int[] { 1, 2, 3 }, record));
		// With stopping off, the array is cut to its first two indexes.
		assertEquals(Arrays.asList("[I:0.0=1", "[I:0.1=2"), seen);
	}

	@Test
	public void depthAndFieldDistanceStopExpansion() {
		BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer();
		// Depth 0 reports only the root's fields; Node:0 is reached as a value but its fields are
		// not expanded.
		canonicalizer.setMaxBFDepth(0);
		canonicalizer.canonicalize(SimpleList.cycle(3), record);
		assertEquals(Arrays.asList("SimpleList:0.header=Node:0", "SimpleList:0.size=3"), seen);

		seen.clear();
		canonicalizer = new BFHeapCanonicalizer();
		// The root is at distance 0, Node:0 at 1 and Node:1 at 2, so only Node:0 is expanded;
		// Node:1 is stored with distance 2, and Node:2 is never reached, giving null.
		canonicalizer.setMaxFieldDistance(1);
		SimpleList list = SimpleList.cycle(3);
		canonicalizer.canonicalize(list, record);
		assertEquals(Arrays.asList("SimpleList:0.header=Node:0", "SimpleList:0.size=3",
				"Node:0.value=1", "Node:0.next=Node:1"), seen);
		assertEquals(Integer.valueOf(2), canonicalizer.getFieldDistance(list.header.next));
		assertNull(canonicalizer.getFieldDistance(list.header.next.next));
	}

	@Test
	public void ignoredFieldsAreNeitherReportedNorFollowed() {
		BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer();
		// Because next is excluded, Node:0 is the only node reached, and only its value is
		// reported.
		canonicalizer.setIgnoredFields("^next$");
		canonicalizer.canonicalize(SimpleList.cycle(3), record);
		assertEquals(Arrays.asList("SimpleList:0.header=Node:0", "SimpleList:0.size=3",
				"Node:0.value=1"), seen);
	}
}
