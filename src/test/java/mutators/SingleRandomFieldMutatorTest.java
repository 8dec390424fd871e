/*
 * Checks mutate on BFHeapCanonicalizer with a seeded config and the int domain 0..3. The before
 * collector records the heap ahead of the change and the after collector records it once the
 * change is made. The tests check that one field takes the target value, that the same seed
 * repeats the same operation, that omitted classes and the root option steer which field is
 * changed, and that a heap that cannot be built throws.
 */
package mutators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import canonicalizer.BFHeapCanonicalizer;
import canonicalizer.SimpleList;

import config.CanonicalizerConfig;

import extensions.FieldExtensionsCollector;

import org.junit.Test;

public class SingleRandomFieldMutatorTest {

    private final FieldExtensionsCollector before = new FieldExtensionsCollector();
    private final FieldExtensionsCollector after = new FieldExtensionsCollector();

    private static CanonicalizerConfig config(String omitClasses) {
        CanonicalizerConfig config = new CanonicalizerConfig();
        // Seed 3 fixes every random choice, so each test sees the same mutation on each run.
        config.setMutationSeed(3);
        MutationPrimitiveDomains domains = new MutationPrimitiveDomains();
        domains.addIntegers(0, 3);
        config.setMutationDomains(domains);
        if (omitClasses != null)
            config.setMutationIgnoredClasses(omitClasses);
        return config;
    }

    @Test
    public void mutateChangesOneFieldAndRepeatsWithTheSeed() {
        MutationOp op = new BFHeapCanonicalizer(config(null)).mutate(SimpleList.cycle(3), before, after);
        // The mutated object's field now holds the mutation target.
        assertEquals(op.getMutationTarget().getObject(), op.getMutatedField().getValue(op.getMutatedObject()));

        FieldExtensionsCollector unchanged = new FieldExtensionsCollector();
        new BFHeapCanonicalizer().canonicalize(SimpleList.cycle(3), unchanged);
        // before matches a plain walk of an unchanged list, so it is collected before the field
        // changes; after differs.
        assertEquals(unchanged.getExtensions().toString(), before.getExtensions().toString());
        assertNotEquals(before.getExtensions().toString(), after.getExtensions().toString());

        // A new canonicalizer with the same seed on an equal list gives the same operation.
        assertEquals(op.toString(), new BFHeapCanonicalizer(config(null)).mutate(SimpleList.cycle(3),
                new FieldExtensionsCollector(), new FieldExtensionsCollector()).toString());
    }

    @Test
    public void mutateTakesAnotherDomainValueAndSkipsOmittedClasses() {
        int[] arr = { 2 };
        new BFHeapCanonicalizer(config(null)).mutate(arr, before, after);
        // The new value differs from the old 2 and lies in the domain 0..3.
        assertTrue(arr[0] != 2 && arr[0] >= 0 && arr[0] <= 3);

        SimpleList list = SimpleList.cycle(3);
        MutationOp op = new BFHeapCanonicalizer(config("Node")).mutate(list, before, after);
        // With Node omitted, the change falls on the list object itself.
        assertSame(list, op.getMutatedObject().getObject());
    }

    @Test
    public void rootMutationRebuildsTheHeapFromTheNewRoot() {
        MutationOp op = new BFHeapCanonicalizer(config("SimpleList")).mutate(SimpleList.cycle(3),
                before, after, true);
        // With seed 3 and root mutation allowed, the field holding the root is chosen and set to
        // null, so the walk afterwards reports no pairs.
        assertTrue(op.mutatedRoot());
        assertTrue(op.getMutationTarget().isNull());
        assertEquals("", after.getExtensions().toString());
    }

    @Test(expected = RuntimeException.class)
    public void mutateFailsWhenTheHeapCannotBeBuilt() {
        CanonicalizerConfig config = config(null);
        // A limit of zero objects leaves no room for the root, so mutate throws instead of
        // returning an operation.
        config.setMaxObjects(0);
        new BFHeapCanonicalizer(config).mutate(SimpleList.cycle(3), before, after);
    }
}
