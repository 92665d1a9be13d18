/*
 * Binds sign-in records from a list of maps into rows of user name, sign-in address and time. Rows
 * are inflated once, and their three text views are cached in a ViewHolder kept in the row's tag.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;

import java.util.List;
import java.util.Map;

public class SignInListAdapter extends RootBaseAdapter {
    public SignInListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_sign_in, parent, false);
            mHolder = new ViewHolder();
            mHolder.tv_sign_name = (TextView) convertView.findViewById(R.id.tv_sign_name);
            mHolder.tv_sign_addr = (TextView) convertView.findViewById(R.id.tv_sign_addr);
            mHolder.tv_sign_time = (TextView) convertView.findViewById(R.id.tv_sign_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // An empty list leaves the row unbound.
        if (mList.size() != 0) {
            notifyObservers();
            Map<String, Object> itemMap = mList.get(position);
            // Each field starts as "(暂无)". A missing key makes get return null, toString then
            // throws, and the catch keeps the placeholder, so one missing field does not stop the
            // others from showing.
            String name = "(暂无)";
            try {
                name = itemMap.get("userName").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String addr = "(暂无)";
            try {
                addr = itemMap.get("signAddress").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String time = "(暂无)";
            try {
                time = itemMap.get("signTime").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Text is set only after all three lookups, so each field shows either its value or
            // the placeholder.
            mHolder.tv_sign_name.setText(name);
            mHolder.tv_sign_addr.setText(addr);
            mHolder.tv_sign_time.setText(time);

        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_sign_name, tv_sign_addr, tv_sign_time;
    }
}
