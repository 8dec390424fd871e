/*
 * Writes a properties file holding every setting CanonicalizerConfig reads, then checks the parsed
 * values through the getters and checks that a canonicalizer built from the config applies them.
 * The file lives in a TemporaryFolder, which JUnit creates and deletes for each test.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import canonicalizer.BFHeapCanonicalizer;
import canonicalizer.SimpleList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mutators.MutationPrimitiveDomains;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CanonicalizerConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fromFileReadsEverySettingAndTheCanonicalizerUsesThem() throws IOException {
        File file = tmp.newFile("canonicalizer.properties");
        Files.write(file.toPath(), Arrays.asList("max.objects=5", "max.array.objects=4",
                "max.field.distance=3", "max.bf.depth=2", "omit.fields=next", "stop.on.error=false",
                "mutation.seed=9", "mutation.omit.classes=Node", "mutation.domain.int=1,3",
                "mutation.domain.double=0.5,2", "mutation.domain.bool=true,true"));
        CanonicalizerConfig config = CanonicalizerConfig.fromFile(file.getPath());

        assertEquals(Arrays.asList(5, 4, 3, 2, 9), Arrays.asList(config.getMaxObjects(),
                config.getMaxArrayObjs(), config.getMaxFieldDistance(), config.getMaxBFDepth(),
                config.getMutationSeed()));
        assertFalse(config.stopOnError());
        assertEquals("Node", config.getMutationIgnoredClasses().pattern());
        MutationPrimitiveDomains domains = config.getMutationDomains();
        // The int domain "1,3" is read as an inclusive range giving 1, 2 and 3, while the double
        // and boolean domains list their values exactly as given, duplicates included.
        assertEquals(Arrays.asList(1, 2, 3), domains.getObjectsForType("int"));
        assertEquals(Arrays.asList(0.5, 2.0), domains.getObjectsForType("double"));
        assertEquals(Arrays.asList(true, true), domains.getObjectsForType("boolean"));

        List<String> fields = new ArrayList<String>();
        new BFHeapCanonicalizer(config).canonicalize(SimpleList.cycle(3),
                (obj, fld, val) -> fields.add(fld.getName()));
        // omit.fields=next drops every next field, so the walk reports header, size and Node:0's
        // value and never gets past Node:0.
        assertEquals(Arrays.asList("header", "size", "value"), fields);
    }
}
