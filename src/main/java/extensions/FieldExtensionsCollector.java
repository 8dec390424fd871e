/*
 * Listens to canonicalization and, for each field visit, records a string triple of field, owning
 * object and value into a field-extensions store. It tracks in a flag whether the last run added
 * anything new. Normally triples go straight into `extensions`. After setTestMode they go into a
 * separate scratch store instead. testCommitAllPairs checks that store against the main one, and
 * commitSuccessfulTestsPairs merges it in and leaves test mode. start clears the flag before a
 * run, and fields whose string matches the dontsavefields pattern are skipped.
 */
package extensions;

import canonicalizer.CanonicalObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import types.CanonicalField;

public class FieldExtensionsCollector implements ICanonicalizerListener {

    protected final static String NULL_REPRESENTATION = "null";
    /**
     * At Integer.MAX_VALUE, the string truncation in notify never shortens anything in this class.
     */
    protected final int maxStrLen                     = Integer.MAX_VALUE;
    /**
     * Built during construction through the overridable createFieldExtensions, which runs before
     * any subclass field initialisers have run.
     */
    protected IFieldExtensions extensions             = createFieldExtensions();
    protected ExtensionsStoreRes extended             = ExtensionsStoreRes.FALSE;
    /**
     * Null until setTestMode is called.
     */
    protected ExtensionsStoreRes testExtended;
    
    private boolean testMode;
    private IFieldExtensions testExtensions;
    private Pattern dontsavefields;

    public Pattern getFieldsNotSaved() {
        return dontsavefields;
    }

    public void dontSaveFields(Pattern ignoredFields) {
        dontsavefields = ignoredFields;
    }
    public void dontSaveFields(String ignoredFields) {
        dontsavefields = Pattern.compile(ignoredFields);
    }
    
    public IFieldExtensions createFieldExtensions() {
        return new FieldExtensions();
    }
    
    /**
     * Replaces any previous scratch store, so triples gathered in an earlier test are dropped
     * unless committed first.
     */
    public void setTestMode() {
        this.testMode = true;
        this.testExtensions = createFieldExtensions();
        this.testExtended = ExtensionsStoreRes.FALSE;
    }

    /**
     * Stores in testExtended the result of extensions.testAddExtensions for the scratch store, and
     * returns true only when that result is TRUE. The BD_LIMIT branch is not reached here, because
     * extensionsLimitExceeded returns false in this class.
     */
    public boolean testCommitAllPairs() {
        if (extensionsLimitExceeded()) {
            testExtended = ExtensionsStoreRes.BD_LIMIT;
            return false;
        }
        testExtended = extensions.testAddExtensions(testExtensions);
        
        if (testExtended == ExtensionsStoreRes.TRUE)
            return true;
        return false;
    }
    
    /**
     * Requires a prior setTestMode, since testExtensions is null before then. The extended flag
     * becomes addAll's result, replacing whatever the last run left.
     */
    public void commitSuccessfulTestsPairs() {
        extended = extensions.addAll(testExtensions);
        testMode = false;
    }
    
    public boolean extensionsWereExtended() {
        if (extended == ExtensionsStoreRes.TRUE)
            return true;
        return false;
    }

    public boolean testExtensionsWereExtended() {
        if (testExtended == ExtensionsStoreRes.TRUE)
            return true;
        return false;
    }

    public boolean testExtensionsLimitExceeded() {
        if (testExtended == ExtensionsStoreRes.BD_LIMIT)
            return true;
        return false;
    }

    /**
     * Returns false in every case. With assertions enabled, it fails if extended ever holds
     * BD_LIMIT.
     */
    public boolean extensionsLimitExceeded() {
        assert extended != ExtensionsStoreRes.BD_LIMIT : "Bound limit in unbounded extensions collector";
        return false;
    }
    
    @Override
    public FieldExtensionsCollector clone() {
        // Only the stored extensions are copied. The fresh collector keeps default values for the
        // pattern, the test state and both flags.
        FieldExtensionsCollector copy = new FieldExtensionsCollector();
        ExtensionsStoreRes res = copy.extensions.addAll(extensions);
        
        assert res != ExtensionsStoreRes.BD_LIMIT : "Bound limit in unbounded extensions collector";
        
        return copy;
    }
    
    @Override
    public void notify(CanonicalObject currCanObj, CanonicalField canField,
            CanonicalObject canFieldValue) {
        
        if (extensionsLimitExceeded())
            return;
        
        // Get raw string of the field.
        String fieldStr = canField.stringRepresentation(currCanObj);
        
        // Discard some fields
        if (ignoredField(fieldStr))
            return;
        
        // Computed before the primitive check below, even when that check then returns early.
        String objStr = currCanObj.stringRepresentation();

        // collectPrimitives returns true here, so null and primitive values are kept. A
        // same-package subclass returning false would record only reference-valued fields.
        if (!collectPrimitives() && (canFieldValue.isNull() || canFieldValue.isPrimitive()))
            return;
        
        // A null value becomes "null" and a primitive becomes its boxed toString, with strings cut
        // to maxStrLen characters. Anything else uses its canonical string representation; for
        // example, an Integer 5 gives "5".
        String valueStr = "";
        if (canFieldValue.isNull()) {
            valueStr = NULL_REPRESENTATION;
        }
        else if (canFieldValue.isPrimitive()) {
            Object val = canFieldValue.getObject();
            if (canFieldValue.isString()) {
                String str = (String) canFieldValue.getObject();
                if (str.length() > maxStrLen)
                    val = str.substring(0, maxStrLen);
            }
            valueStr = val.toString();
        }
        else
            valueStr = canFieldValue.stringRepresentation();
        
        // Only TRUE or BD_LIMIT results overwrite the flag; FALSE leaves it as is. Once TRUE
        // within a run, it stays TRUE until start or setTestMode resets it.
        if (testMode) {
            switch (testExtensions.addPairToField(fieldStr, objStr, valueStr)) {
            case TRUE:
                testExtended = ExtensionsStoreRes.TRUE;
                break;
            case BD_LIMIT:
                testExtended = ExtensionsStoreRes.BD_LIMIT;
                break;
            default:
                break;
            }
        }
        else
            switch (extensions.addPairToField(fieldStr, objStr, valueStr)) {
            case TRUE:
                extended = ExtensionsStoreRes.TRUE;
                break;
            case BD_LIMIT:
                extended = ExtensionsStoreRes.BD_LIMIT;
                break;
            default:
                break;
            }
    }

    /**
     * Uses find, so a match anywhere in the field string skips the field; a null pattern keeps
     * every field.
     */
    private boolean ignoredField(String fieldStr) {
        if (dontsavefields != null) {
            Matcher m = dontsavefields.matcher(fieldStr);
            if (m.find()) {
                return true;
            }
        }
        return false;
    }

    boolean collectPrimitives() {
        return true;
    }

    /**
     * Resets only the main flag; testExtended is reset by setTestMode.
     */
    public void start() {
        extended = ExtensionsStoreRes.FALSE;
    }

    public void finish() {
    }

    public IFieldExtensions getExtensions() {
        return extensions;
    }
}
