/*
 * Shows an editable list of name and number pairs and writes every edit straight back into the
 * backing maps under "CdmName" and "CdmNum", so the list itself holds the edited values. Each
 * inflated row gets its two text watchers once. The watchers find the row's current position
 * through the EditText tags, which getView resets on every call before setting the text.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class CDMListAdapter extends RootBaseAdapter {

    public CDMListAdapter(Context context, List<Map<String, Object>> mList) {
        super(context, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_updatacdm, parent,
                    false);

            // The EditText tags are set before the watchers are added and before the text is set
            // below, because afterTextChanged uses them to choose which map to write.
            holder = new ViewHolder();
            holder.tvName = (EditText) convertView.findViewById(R.id.et_CDM_name);
            holder.tvNum = (EditText) convertView.findViewById(R.id.et_CDM_num);

            /** 设置TAG值，便于后面操作 **/
            holder.tvName.setTag(position);
            holder.tvNum.setTag(position);
            convertView.setTag(holder);

            class MyTextWatcher implements TextWatcher {

                private ViewHolder mHolder;
                private int et_id;

                public MyTextWatcher(ViewHolder holder, int et_id) {
                    this.mHolder = holder;
                    this.et_id = et_id;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        // Empty text is written too, so clearing a field clears the value in the
                        // map.
                        switch (et_id) {
                            case R.id.et_CDM_name:
                                // The position is read when the text changes, not when the watcher
                                // is built, so a recycled row writes to the item it currently
                                // shows.
                                int position = (Integer) mHolder.tvName.getTag();
                                mList.get(position).put("CdmName", s.toString().trim());

                                break;
                            case R.id.et_CDM_num:
                                int position1 = (Integer) mHolder.tvNum.getTag();
                                mList.get(position1).put("CdmNum", s.toString().trim());

                                break;
                        }
                    }
                }
            }
            holder.tvName.addTextChangedListener(new MyTextWatcher(holder, R.id.et_CDM_name));
            holder.tvNum.addTextChangedListener(new MyTextWatcher(holder, R.id.et_CDM_num));
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The tags are updated before setText below. setText fires afterTextChanged, which
            // writes the shown value back into this position's map after trimming it, so a stale
            // tag would copy one item's text into another.
            holder.tvName.setTag(position);
            holder.tvNum.setTag(position);
        }

        // An empty list hides the row but keeps its space. Otherwise both fields are set from the
        // current item, which also runs the watchers once.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();

            Map<String, Object> itemMap = mList.get(position);
            holder.tvName.setText(CheckUtil.reform(itemMap.get("CdmName")));
            holder.tvNum.setText(CheckUtil.reform(itemMap.get("CdmNum")));
        }

        return convertView;
    }

    private class ViewHolder {
        EditText tvName;
        EditText tvNum;
    }

}
