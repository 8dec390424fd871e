package utils;

import java.util.List;
import java.util.Random;

public class RandomUtils {

	/**
	 * Returns an element chosen with gen, or null for an empty list.
	 */
	public static <T> T randomElemFromList(Random gen, List<T> list) {
		if (list.isEmpty())
			return null;
		return list.get(gen.nextInt(list.size()));
	}
}
