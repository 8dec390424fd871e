package canonicalizer;

/**
 * Holds the user's root object, so that the root can be mutated like any other field.
 */
public class DummyHeapRoot {

	private Object root;

	public DummyHeapRoot(Object root) {
		this.root = root;
	}
}
