/*
 * Immutable tree node that links only to its parent; depth and ancestry are found by walking up
 * the parent chain.
 */
package com.belmelio.fireproof.nodelist;

/**
 * 行业树的一个节点，parent为null时是顶级节点
 */
public class Node {

	private Node parent;
	private String label;
	private String id;

	public Node(Node parent, String label, String id) {
		this.parent = parent;
		this.label = label;
		this.id = id;
	}

	public Node getParent() {
		return parent;
	}

	public String getLabel() {
		return label;
	}

	public String getId() {
		return id;
	}

	// 层级，顶级为0
	public int getLevel() {
		// Recursive: a node two links below a top-level node has level 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	// node是否为本节点的祖先
	public boolean isDescendantOf(Node node) {
		// Starts at the parent, so a node is not its own descendant; nodes are compared by
		// reference, and a null argument gives false.
		for (Node p = parent; p != null; p = p.parent) {
			if (p == node) {
				return true;
			}
		}
		return false;
	}
}
