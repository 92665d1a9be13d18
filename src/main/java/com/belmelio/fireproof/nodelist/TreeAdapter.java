/*
 * List adapter over a node list that it shares with the caller; it shows each node's label
 * indented by depth, and the caller's changes to that list appear once the adapter is notified.
 */
package com.belmelio.fireproof.nodelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 行业树ListView的适配器，按层级缩进显示节点名称
 */
public class TreeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Node> mNodes;// 与调用方共用同一个列表

	public TreeAdapter(Context context, List<Node> nodes) {
		mInflater = LayoutInflater.from(context);
		mNodes = nodes;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Node getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		Node node = mNodes.get(position);
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(node.getLabel());
		// Padding is set on every bind so that a recycled row loses its old indent: 30 px plus 40
		// px per level, so level 2 gives 110 px.
		tv.setPadding(30 + node.getLevel() * 40, tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
		return convertView;
	}
}
