package extensions;

import canonicalizer.CanonicalObject;

import types.CanonicalField;

/**
 * Told of every field the canonicalizer stores, in breadth-first order.
 */
public interface ICanonicalizerListener {

    void notify(CanonicalObject currCanObj, CanonicalField canField, CanonicalObject canFieldValue);
}
