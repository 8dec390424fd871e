package canonicalizer;

/**
 * A list object whose header leads to nodes holding 1, 2, ..., the last node linked back to the
 * header.
 */
public class SimpleList {

	public static class Node {
		public int value;
		public Node next;
	}

	public Node header;
	public int size;

	public static SimpleList cycle(int size) {
		SimpleList list = new SimpleList();
		list.size = size;
		list.header = new Node();
		Node last = list.header;
		for (int i = 1; i <= size; ++i) {
			last.value = i;
			last.next = (i == size) ? list.header : new Node();
			last = last.next;
		}
		return list;
	}
}
