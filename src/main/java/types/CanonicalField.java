package types;

import canonicalizer.CanonicalObject;

/**
 * A readable and writable slot in an object, either a declared field or an array element.
 */
public abstract class CanonicalField {
	
	private final CanonicalClass owner;
	private final CanonicalClass type;
	
	public CanonicalField(CanonicalClass owner, CanonicalClass type){
		this.owner=owner;
		this.type=type;		
	}
	
	public CanonicalClass getOwner(){
		return this.owner;
	}
	
	public CanonicalClass getType(){
		return this.type;
	}
	
	public boolean isFinal(){
		// Array elements can always be reassigned; subclasses backed by a declared field override
		// this.
		return false;
	}
	
	public abstract String getName();
	
	public abstract Object getValue(CanonicalObject obj); 
	
	/**
	 * Qualified by the object's canonical class name, for example "Foo.3" for index 3 of an array
	 * whose canonical class name is Foo.
	 */
	public String stringRepresentation(CanonicalObject obj) {
		return obj.getCanonicalClassName()+"."+this.getName();
	}
	
	@Override
	public String toString(){
		return this.getName();
	}
	
	/**
	 * Stores the object wrapped by tgt into this field of the object wrapped by obj.
	 * @param obj the object whose field is written
	 * @param tgt the new value of the field
	 */
	public abstract void setValue(CanonicalObject obj, CanonicalObject tgt);
}
