package types;

import java.util.Collections;
import java.util.List;

/**
 * The class of the null reference; it has no fields.
 */
public class CanonicalNullClass extends CanonicalClass {

	private static final CanonicalNullClass INSTANCE = new CanonicalNullClass();

	private CanonicalNullClass() {
	}

	public static CanonicalNullClass getInstance() {
		return INSTANCE;
	}

	@Override
	public String getName() {
		return "null";
	}

	@Override
	public List<CanonicalField> getFields() {
		return Collections.emptyList();
	}
}
