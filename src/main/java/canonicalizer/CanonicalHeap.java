package canonicalizer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import types.CanonicalClass;
import types.CanonicalField;

import utils.Tuple;

/**
 * The objects reached by one canonicalization. References and arrays get a heap id per canonical
 * class, in storing order; nulls and primitive values get no id and are not counted.
 */
public class CanonicalHeap {

	private final int maxObjects;
	private final CanonicalStore store;
	/**
	 * Objects of each class in id order; classes in the order their first object was stored.
	 */
	private final Map<CanonicalClass, List<CanonicalObject>> objects = new LinkedHashMap<CanonicalClass, List<CanonicalObject>>();
	private final Map<Object, CanonicalObject> canObjects = new IdentityHashMap<Object, CanonicalObject>();
	private final Map<Object, Integer> fieldDistances = new IdentityHashMap<Object, Integer>();
	/**
	 * Stored objects, not counting the dummy root.
	 */
	private int size;

	public CanonicalHeap(int maxObjects, CanonicalStore store) {
		this.maxObjects = maxObjects;
		this.store = store;
	}

	/**
	 * Stores a DummyHeapRoot holding root, so its class comes first in getClasses, then root at
	 * field distance 0.
	 */
	public Tuple<HeapRes, CanonicalObject> storeHeapRoot(Object root) {
		DummyHeapRoot dummy = new DummyHeapRoot(root);
		addObject(dummy, store.getOrCreateCanonicalClass(dummy));
		Tuple<HeapRes, CanonicalObject> res = storeObject(root);
		if (res.getFirst() == HeapRes.STORED) {
			fieldDistances.put(root, 0);
		}
		return res;
	}

	public Tuple<HeapRes, CanonicalObject> storeObject(Object obj) {
		return storeObject(obj, null);
	}

	/**
	 * Stores the value of field in owner; a newly stored object is one further from the root.
	 */
	public Tuple<HeapRes, CanonicalObject> storeFieldValue(CanonicalObject owner, CanonicalField field) {
		return storeObject(field.getValue(owner), getFieldDistance(owner) + 1);
	}

	private Tuple<HeapRes, CanonicalObject> storeObject(Object obj, Integer fieldDistance) {
		CanonicalClass cls = store.getOrCreateCanonicalClass(obj);
		CanonicalObject res;
		if (cls.isNull() || cls.isPrimitive()) {
			res = new CanonicalObject(obj, cls, -1, this, store);
		} else {
			res = canObjects.get(obj);
			if (res == null) {
				if (size >= maxObjects) {
					return new Tuple<HeapRes, CanonicalObject>(HeapRes.MAX_OBJECTS_EXCEEDED, null);
				}
				size++;
				res = addObject(obj, cls);
				fieldDistances.put(obj, fieldDistance);
			}
		}
		return new Tuple<HeapRes, CanonicalObject>(HeapRes.STORED, res);
	}

	private CanonicalObject addObject(Object obj, CanonicalClass cls) {
		List<CanonicalObject> clsObjects = objects.get(cls);
		if (clsObjects == null) {
			clsObjects = new ArrayList<CanonicalObject>();
			objects.put(cls, clsObjects);
		}
		CanonicalObject res = new CanonicalObject(obj, cls, clsObjects.size(), this, store);
		clsObjects.add(res);
		canObjects.put(obj, res);
		return res;
	}

	/**
	 * @return the distance from the root, or null if the heap never reached obj
	 */
	public Integer getFieldDistance(Object obj) {
		return fieldDistances.get(obj);
	}

	public Integer getFieldDistance(CanonicalObject obj) {
		return getFieldDistance(obj.getObject());
	}

	public List<CanonicalClass> getClasses() {
		return new ArrayList<CanonicalClass>(objects.keySet());
	}

	/**
	 * @return the objects of cls in id order, or null if there are none
	 */
	public List<CanonicalObject> getObjects(CanonicalClass cls) {
		return objects.get(cls);
	}
}
