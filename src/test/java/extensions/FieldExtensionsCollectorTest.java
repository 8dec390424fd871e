/*
 * Checks how FieldExtensionsCollector gathers (object, value) pairs across walks of an int array:
 * the extended flag for each walk, clones that skip fields, and test mode, where new pairs are
 * staged until they are committed.
 */
package extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import canonicalizer.BFHeapCanonicalizer;

import org.junit.Test;

public class FieldExtensionsCollectorTest {

    private final BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer();
    private final FieldExtensionsCollector collector = new FieldExtensionsCollector();

    @Test
    public void collectorRecordsNewPairsPerWalk() {
        int[] arr = { 1, 2 };
        canonicalizer.canonicalize(arr, collector);
        assertTrue(collector.extensionsWereExtended());
        // Each field string is the class name plus the index, and each pair is the array's id with
        // the element value.
        assertEquals("[I.0: [[I:0=1]\n[I.1: [[I:0=2]\n", collector.getExtensions().toString());

        collector.start();
        // After start, walking the same values again adds no pair, so the extended flag stays
        // false.
        canonicalizer.canonicalize(arr, collector);
        assertFalse(collector.extensionsWereExtended());

        FieldExtensionsCollector copy = collector.clone();
        // The clone keeps the earlier pairs, and pairs for index 1 are not saved, so 5 joins index
        // 0 but 6 never appears.
        copy.dontSaveFields("\\.1");
        arr[0] = 5;
        arr[1] = 6;
        canonicalizer.canonicalize(arr, copy);
        assertEquals("[I.0: [[I:0=1, [I:0=5]\n[I.1: [[I:0=2]\n", copy.getExtensions().toString());
    }

    @Test
    public void testModeCommitsOnlyWhenAskedAndOnlyNewPairsCount() {
        int[] arr = { 1 };
        canonicalizer.canonicalize(arr, collector);
        collector.start();
        collector.setTestMode();
        canonicalizer.canonicalize(arr, collector);
        // A walk in test mode that sees only the stored value 1 stages nothing new to commit.
        assertFalse(collector.testCommitAllPairs());
        assertFalse(collector.testExtensionsWereExtended());

        collector.setTestMode();
        arr[0] = 2;
        canonicalizer.canonicalize(arr, collector);
        assertTrue(collector.testCommitAllPairs());
        assertTrue(collector.testExtensionsWereExtended());
        // A successful test alone leaves the stored pairs and the extended flag untouched; only
        // commitSuccessfulTestsPairs adds value 2 and sets the flag.
        assertEquals("[I.0: [[I:0=1]\n", collector.getExtensions().toString());
        assertFalse(collector.extensionsWereExtended());

        collector.commitSuccessfulTestsPairs();
        assertTrue(collector.extensionsWereExtended());
        assertEquals("[I.0: [[I:0=1, [I:0=2]\n", collector.getExtensions().toString());
    }
}
