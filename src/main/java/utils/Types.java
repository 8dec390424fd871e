package utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Types {

	/**
	 * Boxes of the primitive types, and String, which is handled as a primitive value.
	 */
	private static final Set<Class<?>> BOXED = new HashSet<Class<?>>(Arrays.asList(
			Boolean.class, Character.class, Byte.class, Short.class, Integer.class,
			Float.class, Long.class, Double.class, String.class));

	public static boolean isPrimitive(Class<?> cls) {
		return cls.isPrimitive() || BOXED.contains(cls);
	}

	public static boolean isArray(Class<?> cls) {
		return cls.isArray();
	}
}
