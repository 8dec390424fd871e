/*
 * Performs one random mutation on a canonical heap. It picks an object, then a non-final field on
 * it, then a new value, writes that value, and returns a MutationOp describing the change. It
 * returns null when any step has nothing to choose from. Every choice draws from one Random seeded
 * with the config's mutation seed, so results depend on the seed and on the order in which the
 * heap returns classes and objects. Field and class filters and the primitive value domains come
 * from the config.
 */
package mutators;

import canonicalizer.CanonicalHeap;
import canonicalizer.CanonicalObject;
import canonicalizer.HeapRes;

import config.CanonicalizerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import log.Log;

import types.CanonicalArrayClass;
import types.CanonicalClass;
import types.CanonicalField;
import types.CanonicalNullClass;

import utils.RandomUtils;
import utils.Tuple;

public class SingleRandomFieldMutator implements IHeapMutator {
    /**
     * Shared across calls; each mutate advances it, so later mutations depend on earlier ones.
     */
    private Random                gen;
    private CanonicalizerConfig   config;
    
    /**
     * Mutating a primitive field requires the config to carry domains, because selectRandomTarget
     * reads them without a null check.
     */
    public SingleRandomFieldMutator(CanonicalizerConfig config) {
        this.gen    = new Random(config.getMutationSeed());
        this.config = config;
    }
    
    @Override
    public MutationOp mutate(CanonicalHeap heap) {
        return mutate(heap, false);
    }
    
    @Override
    public MutationOp mutate(CanonicalHeap heap, boolean mutateRoot) {
        Log.fine("> Starting a mutation attempt, seed ", config.getMutationSeed());
        
        CanonicalObject rdmObj   = selectRandomObject(heap, mutateRoot);
        if (rdmObj == null) {
            Log.fine("No objects to perform mutation");
            return null;
        }
        CanonicalField  rdmField = selectRandomFieldToMutate(rdmObj);
        if (rdmField == null) {
            Log.fine("No fields to perform mutation");
            return null;
        }
        // Canonicalizes the field's current raw value, even when it is null, so candidates can be
        // compared against it.
        CanonicalObject fieldVal = heap.storeObject(rdmField.getValue(rdmObj)).getSecond();
        Log.fine("Selected random field: ", rdmField.getName(), ": ",
                rdmField.getOwner().getName(), " -> ", rdmField.getType().getName());
        Log.fine("Currently: ", rdmObj, ".", rdmField.getName(), " = ", fieldVal);
        
        CanonicalObject mutTarget = selectRandomTarget(heap, rdmObj, rdmField, fieldVal);
        if (mutTarget == null) {
            Log.fine("No target objects to perform mutation");
            return null;            
        }
        Log.fine("Setting: ", rdmObj, ".", rdmField.getName(), " = ", mutTarget);
        // Writes into the live object, so the heap's object is changed in place before the op is
        // returned.
        rdmField.setValue(rdmObj, mutTarget);
        
        return new MutationOp(rdmObj, rdmField, mutTarget);
    }

    private CanonicalObject selectRandomTarget(CanonicalHeap heap, CanonicalObject obj,
            CanonicalField fld, CanonicalObject fldVal) {
        // The target type is derived in three steps. It starts as the current value's class, falls
        // back to the declared field type when the value is null, and for an array slot holding
        // null it is finally overridden by the array's element type.
        CanonicalClass fldType = fldVal.getCanonicalClass();
        if (fldType instanceof CanonicalNullClass)
            fldType = fld.getType();
        if (obj.isArray() && fld.getValue(obj) == null)
            fldType = ((CanonicalArrayClass) obj.getCanonicalClass()).getCanonicalElementType();
        List<CanonicalObject> mutationCandidates = new ArrayList<>();
        // For a non-reference, non-array type, candidates are the domain values that differ from
        // the current one, each stored in the heap. For example, an int field holding 2 with
        // domain 0..3 yields 0, 1, 3.
        if (!fldType.isReference() && !fldType.isArray())
            for (Object o : config.getMutationDomains().getObjectsForType(fldType.getName())) {
                if (fldVal.getObject() == null) {
                    if (o != null)
                        mutationCandidates.add(heap.storeObject(o).getSecond());
                }
                else if (!fldVal.getObject().equals(o))
                    mutationCandidates.add(heap.storeObject(o).getSecond());
            }
        else {
            // For a reference type, candidates are the other heap objects of that class, compared
            // by identity. Null is added too unless the field already holds null.
            if (heap.getObjects(fldType) != null) {
                for (CanonicalObject candidate : heap.getObjects(fldType)) {
                    if (candidate.getObject() != fldVal.getObject())
                        mutationCandidates.add(candidate);
                }
            }
            if (!fldVal.isNull()) {
                Tuple<HeapRes, CanonicalObject> storeRes = heap.storeObject(null);
                assert storeRes.getFirst() == HeapRes.STORED : "We are not able to store null in the canonical heap";
                mutationCandidates.add(storeRes.getSecond());
            }   
        }
        // Empty when, for example, the domain contains only the current value.
        if (mutationCandidates.isEmpty())
            return null;
        return RandomUtils.randomElemFromList(this.gen, mutationCandidates);
    }


    /**
     * Skips final fields and names matching the ignored pattern anywhere. The pattern is applied
     * to the bare field name here, not to the field's string representation.
     */
    private CanonicalField selectRandomFieldToMutate(CanonicalObject rdmObj) {
        List<CanonicalField> fields = new ArrayList<CanonicalField>();
        for (CanonicalField f : rdmObj.getFields()) {
            if (f.isFinal())
                continue;
            if (config.getIgnoredFields() != null && config.getIgnoredFields().matcher(f.getName()).find())
                continue;
            fields.add(f);
        }
        if (fields.isEmpty())
            return null;
        return RandomUtils.randomElemFromList(this.gen, fields);
    }


    /**
     * When mutateRoot is false, the first class from getClasses is assumed to be DummyHeapRoot and
     * is skipped. Classes whose name matches the ignore pattern anywhere are dropped, and a null
     * pick makes the whole mutation return null.
     */
    private CanonicalObject selectRandomObject(CanonicalHeap heap, boolean mutateRoot) {
        List<CanonicalClass> allClasses = new ArrayList<CanonicalClass>();
        boolean first = true;
        for (CanonicalClass cls : heap.getClasses()) {
            if (!mutateRoot && first) {
                assert cls.getName().equals("canonicalizer.DummyHeapRoot") : cls.getName() + " should be the dummy heap root";
                first = false;
                continue;
            }
            if (config.getMutationIgnoredClasses() != null && config.getMutationIgnoredClasses().matcher(cls.getName()).find())
                continue;
            allClasses.add(cls);
        }
        CanonicalClass rdmClass = RandomUtils.randomElemFromList(this.gen, allClasses);
        if (rdmClass == null)
            return null;
        return RandomUtils.randomElemFromList(this.gen, heap.getObjects(rdmClass));
    }
}
