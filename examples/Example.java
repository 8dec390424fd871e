import canonicalizer.BFHeapCanonicalizer;

import config.CanonicalizerConfig;

import extensions.FieldExtensionsCollector;

import mutators.MutationOp;

/**
 * Canonicalizes a small cyclic list, prints the field extensions collected, then mutates the list
 * once with the settings of the properties file given as the argument.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SimpleList list = new SimpleList();
		list.header = new Node(1, new Node(2, new Node(3, null)));
		list.header.next.next.next = list.header;
		list.size = 3;

		BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer(CanonicalizerConfig.fromFile(args[0]));
		FieldExtensionsCollector collector = new FieldExtensionsCollector();
		canonicalizer.canonicalize(list, collector);
		System.out.print("Extensions:\n" + collector.getExtensions());

		FieldExtensionsCollector before = new FieldExtensionsCollector();
		FieldExtensionsCollector after = new FieldExtensionsCollector();
		MutationOp op = canonicalizer.mutate(list, before, after);
		System.out.println("Mutation: " + op);
		System.out.print("Extensions after the mutation:\n" + after.getExtensions());
	}
}

class SimpleList {
	Node header;
	int size;
}

class Node {
	int value;
	Node next;

	Node(int value, Node next) {
		this.value = value;
		this.next = next;
	}
}
