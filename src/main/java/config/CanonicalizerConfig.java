/*
 * Holds the limits and options that govern canonicalization and random heap mutation. Defaults
 * leave every numeric limit at Integer.MAX_VALUE, set stop-on-error to true, and apply no field or
 * class filter and no mutation domains. Values come either from the setters or, in one step, from
 * fromFile. fromFile reads a properties file, overrides only the keys that are present, and builds
 * the primitive mutation domains from the same properties. Each pattern setter accepts either a
 * compiled Pattern or a regex string that it compiles on the spot.
 */
package config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

import mutators.MutationPrimitiveDomains;

public class CanonicalizerConfig {
    
    /**
     * Integer.MAX_VALUE acts as "no bound" for this and the next three limits until a setting
     * lowers them.
     */
    private int maxObjects         = Integer.MAX_VALUE;
    private int maxArrayObjs       = Integer.MAX_VALUE;
    private int maxBFDepth         = Integer.MAX_VALUE;
    private int maxFieldDistance   = Integer.MAX_VALUE;
    private boolean stopOnError    = true;
    /**
     * Null means no field is filtered out; SingleRandomFieldMutator checks for null before
     * matching this pattern against field names.
     */
    private Pattern ignoredFields  = null;
    /**
     * Null means no class is excluded from mutation; SingleRandomFieldMutator tests it with find,
     * so a match anywhere in the class name excludes the class.
     */
    private Pattern mutationIgnoreClasses = null;

    /**
     * Stays null unless set. fromFile can still leave it null, because fromProperties returns null
     * when no domain key is present.
     */
    private MutationPrimitiveDomains mutDoms = null;
    /**
     * Defaults to 0 when not configured. SingleRandomFieldMutator seeds its Random from this
     * value, so the seed fixes the sequence of numbers it draws.
     */
    private int mutSeed;

    
    public Pattern getMutationIgnoredClasses() {
        return mutationIgnoreClasses;
    }

    public void setMutationIgnoredClasses(Pattern mutationIgnoreClasses) {
        this.mutationIgnoreClasses = mutationIgnoreClasses;
    }

    public void setMutationIgnoredClasses(String mutationIgnoreClasses) {
        // Pattern.compile throws PatternSyntaxException on an invalid regex, and the field then
        // keeps its previous value.
        this.mutationIgnoreClasses = Pattern.compile(mutationIgnoreClasses);
    }

    public Pattern getIgnoredFields() {
        return ignoredFields;
    }

    public void setIgnoredFields(Pattern ignoreFields) {
        this.ignoredFields = ignoreFields;
    }

    public void setIgnoredFields(String ignoreFields) {
        this.ignoredFields = Pattern.compile(ignoreFields);
    }

    public int getMaxObjects() {
        return maxObjects;
    }

    public void setMaxObjects(int maxObjects) {
        this.maxObjects = maxObjects;
    }

    public int getMaxArrayObjs() {
        return maxArrayObjs;
    }

    public void setMaxArrayObjs(int maxArrayObjs) {
        this.maxArrayObjs = maxArrayObjs;
    }

    public int getMaxBFDepth() {
        return maxBFDepth;
    }

    public void setMaxBFDepth(int maxBFDepth) {
        this.maxBFDepth = maxBFDepth;
    }

    public int getMaxFieldDistance() {
        return maxFieldDistance;
    }

    public void setMaxFieldDistance(int maxFieldDistance) {
        this.maxFieldDistance = maxFieldDistance;
    }

    public boolean stopOnError() {
        return stopOnError;
    }

    public void setStopOnError(boolean stopOnError) {
        this.stopOnError = stopOnError;
    }
    
    /**
     * The stream is closed in the finally block even when load fails. Integer.parseInt throws
     * NumberFormatException on a non-numeric or space-padded value, which aborts the whole load.
     * Boolean.parseBoolean yields false for anything other than "true" in any case, so a
     * misspelled value turns stop-on-error off.
     */
    public static CanonicalizerConfig fromFile(String filename) throws IOException {
        InputStream input = new FileInputStream(filename);
        Properties prop = new Properties();
        try {
            prop.load(input);
        } finally {
            input.close();
        }
        
        CanonicalizerConfig res = new CanonicalizerConfig();
        
        String currprop = prop.getProperty("max.objects");
        if (currprop != null) {
            res.setMaxObjects(Integer.parseInt(currprop));
        }
        
        currprop = prop.getProperty("max.array.objects");
        if (currprop != null) {
            res.setMaxArrayObjs(Integer.parseInt(currprop));
        }
        
        currprop = prop.getProperty("max.field.distance");
        if (currprop != null) {
            res.setMaxFieldDistance(Integer.parseInt(currprop));
        }
        
        currprop = prop.getProperty("max.bf.depth");
        if (currprop != null) {
            res.setMaxBFDepth(Integer.parseInt(currprop));
        }

        currprop = prop.getProperty("omit.fields");
        if (currprop != null) {
            res.setIgnoredFields(currprop);
        }
        
        currprop = prop.getProperty("stop.on.error");
        if (currprop != null) {
            res.setStopOnError(Boolean.parseBoolean(currprop));
        }
        
        currprop = prop.getProperty("mutation.seed");
        if (currprop != null) {
            res.setMutationSeed(Integer.parseInt(currprop));
        }
        
        currprop = prop.getProperty("mutation.omit.classes");
        if (currprop != null) {
            res.setMutationIgnoredClasses(currprop);
        }
        
        // This runs whatever keys are present, so the domains are always replaced, possibly by
        // null.
        res.setMutationDomains(MutationPrimitiveDomains.fromProperties(prop));
        
        return res;        
    }

    public MutationPrimitiveDomains getMutationDomains() {
        return mutDoms;
    }

    public void setMutationDomains(MutationPrimitiveDomains mutDoms) {
        this.mutDoms = mutDoms;
    }

    public int getMutationSeed() {
        return mutSeed;
    }

    public void setMutationSeed(int mutSeed) {
        this.mutSeed = mutSeed;
    }
}
