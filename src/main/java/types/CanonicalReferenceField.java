/*
 * Wraps a reflective field so a declared member of an object can be read and written through the
 * canonical field interface. Access checks are switched off once in the constructor, and
 * reflective failures become an Error naming the object and field.
 */
package types;

import canonicalizer.CanonicalObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CanonicalReferenceField extends CanonicalField {
	
	private Field field;
	
	public CanonicalReferenceField(Field field, CanonicalClass declaringClass, CanonicalClass type){
		super(declaringClass, type);		
		this.field=field;
		// Lets get and set reach private members without throwing IllegalAccessException.
		this.field.setAccessible(true);
	}
	
	@Override
	public boolean isFinal() {
		// Unlike the base class, this reports the real modifier.
		return Modifier.isFinal(field.getModifiers());
	}

	@Override
	public String getName(){
		return this.field.getName();
	}

	@Override
	public Object getValue(CanonicalObject obj){
		Object target = null;
		try {
			target = field.get(obj.getObject());
		} catch (IllegalArgumentException | IllegalAccessException e) {
			// This arises when the wrapped object's class lacks this field.
			throw new Error("Object "+obj.stringRepresentation()+" does not have field "+this.toString());
		}
		return target;
	}

	@Override
	public void setValue(CanonicalObject obj, CanonicalObject tgt) {
		try {
			this.field.set(obj.getObject(), tgt.getObject());
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new Error("Cannot set "+obj.stringRepresentation()+"."+this.toString()+
							" to "+tgt.stringRepresentation());
		}
	}
}
