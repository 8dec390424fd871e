/*
 * Records one applied mutation as returned by SingleRandomFieldMutator: the object whose field
 * changed, that field, and the canonical object written into it.
 */
package mutators;

import canonicalizer.CanonicalObject;

import types.CanonicalField;

public class MutationOp {
    private CanonicalObject obj;
    private CanonicalField fld;
    private CanonicalObject tgt;

    public CanonicalObject getMutatedObject() {
        return obj;
    }


    public CanonicalField getMutatedField() {
        return fld;
    }


    public CanonicalObject getMutationTarget() {
        return tgt;
    }


    public MutationOp(CanonicalObject obj, CanonicalField fld, CanonicalObject tgt) {
        this.obj = obj;
        this.fld = fld;
        this.tgt = tgt;
    }
    
    @Override
    public String toString() {
        // Produces text in the form "object -> fieldName = target", using the canonical string
        // representations of both objects.
        return obj.stringRepresentation() + " -> " + fld.getName() + " = " + tgt.stringRepresentation();
    }
    
    /**
     * True when the mutated object's class is canonicalizer.DummyHeapRoot, the class that
     * selectRandomObject expects first in the heap's class list.
     */
    public boolean mutatedRoot() {
        if (obj.getCanonicalClass().getName().equals("canonicalizer.DummyHeapRoot"))
            return true;
        return false;
    }
}
