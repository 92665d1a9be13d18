/*
 * Rebuilds a flat tree list so that the clicked node's children appear directly beneath it.
 */
package com.belmelio.fireproof.nodelist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeUtils {

	/**
	 * 把刚追加在列表末尾的clicked的子节点移到clicked下面；
	 * 重复点击时只保留最新的一组子节点，旧的子孙节点移除
	 */
	public static void filterNodeList(List<Node> list, Node clicked) {
		// Keyed by id, so for duplicate ids the last occurrence wins: [A, B, x, x', y], where x
		// and x' share an id, becomes [A, x', y, B].
		Map<String, Node> children = new LinkedHashMap<String, Node>();
		List<Node> rest = new ArrayList<Node>();
		for (Node node : list) {
			if (node.getParent() == clicked) {
				children.remove(node.getId());
				children.put(node.getId(), node);
			} else if (!node.isDescendantOf(clicked)) {
				rest.add(node);
			}
		}
		// If clicked is absent, indexOf gives -1 and the children go to the front.
		rest.addAll(rest.indexOf(clicked) + 1, children.values());
		list.clear();
		list.addAll(rest);
	}
}
