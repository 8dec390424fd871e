package types;

/**
 * The class java.lang.Object: a reference class with no fields, shared by every store.
 */
public class CanonicalObjectClass extends CanonicalReferenceClass {

	private static final CanonicalObjectClass INSTANCE = new CanonicalObjectClass();

	private CanonicalObjectClass() {
		// Object declares no fields and has no superclass, so no store is ever asked for one.
		super(Object.class, null);
	}

	public static CanonicalObjectClass getInstance() {
		return INSTANCE;
	}
}
