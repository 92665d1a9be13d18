/*
 * Feeds a spinner from a list of maps, showing in each row the value stored under the key given to
 * the constructor. That value passes through CheckUtil.reform and is drawn in black in the
 * platform's dropdown item layout. BaseAdapter's getDropDownView delegates to getView, so the
 * closed spinner and its open list look the same.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class LinkedSpinnerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;//xml解压缩器
    private Context mContext;//上下文
    private String mShownKey;//子Map中自带的name
    protected List<Map<String, Object>> mRawList;//子Map的封装集合

    /**
     * Leaves every field null, so mRawList and the rest must be set before the adapter is used.
     */
    public LinkedSpinnerAdapter() {

    }

    /**
     * @param context 上下文
     * @param rawList 子Map的封装集合
     * @param shown_key 子Map的name
     */
    public LinkedSpinnerAdapter(Context context, List<Map<String, Object>> rawList, String shown_key) {
        // rawList.toString() here means a null list fails immediately.
        System.out.println(shown_key + ":" + rawList.toString());
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mShownKey = shown_key;
        this.mRawList = rawList;
    }

    @Override
    public int getCount() {
        return mRawList.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return mRawList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the map's hashCode, so maps with equal contents share an id, and the id
        // changes if a map's contents change.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the TextView casts below rely on this layout's root
        // being a TextView.
        if (convertView == null) {
            //实例化界面
            convertView = mInflater.inflate(android.R.layout.simple_spinner_dropdown_item,
                    parent, false);
        }
        //获得子Map对象
        Map<String, Object> itemMap = mRawList.get(position);
        ((TextView) convertView).setText(CheckUtil.reform(itemMap.get(mShownKey)));
        ((TextView) convertView).setTextColor(Color.BLACK);
        return convertView;
    }
}
