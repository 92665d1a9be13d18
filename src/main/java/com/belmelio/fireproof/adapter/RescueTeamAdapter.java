/*
 * Binds a list of maps describing rescue team members into rows showing name, job number, unit,
 * post and phone. Views are looked up once per inflated row and kept in a ViewHolder stored in the
 * row's tag. Every value read from the row's map passes through CheckUtil.reform before it is
 * shown.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

/**
 * 消防救援队管理Adapter
 */
public class RescueTeamAdapter extends RootBaseAdapter {

    /**
     * 重载构造函数
     *
     * @param context
     * @param list
     */
    public RescueTeamAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        // Assigns the inherited preference helper a new instance built from the adapter's context.
        mPrefHelper = new SharedPrefHelper(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_rescue_team, parent, false);
            mHolder = new ViewHolder();
            //初始化控件
            mHolder.name = (TextView) convertView.findViewById(R.id.name);//姓名
            mHolder.workNo = (TextView) convertView.findViewById(R.id.workNo);//工号
            mHolder.unitName = (TextView) convertView.findViewById(R.id.unitName);//所属单位
            mHolder.duty = (TextView) convertView.findViewById(R.id.duty);//职务
            mHolder.phone = (TextView) convertView.findViewById(R.id.phone);//电话
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Unlike the other list adapters, there is no empty-list check here, so getView must only
        // be called for positions inside mList. Each field looks up the row's map by key and hands
        // the raw value, which is null for a missing key, to CheckUtil.reform.
        String name = CheckUtil.reform(mList.get(position).get("personName"));//姓名
        mHolder.name.setText(name);
        String workNo = CheckUtil.reform(mList.get(position).get("jobNumber"));//工号
        mHolder.workNo.setText(workNo);
        String unitName = CheckUtil.reform(mList.get(position).get("orgName"));//所属单位
        mHolder.unitName.setText(unitName);
        String duty = CheckUtil.reform(mList.get(position).get("post"));//职务
        mHolder.duty.setText(duty);
        String phone = CheckUtil.reform(mList.get(position).get("phone"));//电话
        mHolder.phone.setText(phone);
        return convertView;
    }

    private class ViewHolder {
        private TextView name;//姓名
        private TextView workNo;//工号
        private TextView unitName;//所属单位
        private TextView duty;//职务
        private TextView phone;//电话
    }
}
