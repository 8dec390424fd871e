/*
 * Immutable pair of two values, such as a HeapRes outcome with its CanonicalObject.
 */
package utils;

public class Tuple<A, B> {

	private final A first;
	private final B second;

	public Tuple(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}
}
