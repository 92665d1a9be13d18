/*
 * Binds a list of maps describing rescue organisations into table rows showing name,
 * classification, truck count, contact, area, address, staffing numbers and phone. Each inflated
 * row gets a ViewHolder in its tag and two click listeners, one on the table body and one on the
 * phone row. Both views carry the current position in their tags, refreshed on every reuse, and
 * the listeners read it back at click time to find the map. A tap on the table opens the team
 * screen for the row's orgId; a tap on the phone row dials the row's orgphone.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.ui.rescueteams.RescueTeamActivity;
import com.belmelio.fireproof.util.DialUtil;

import java.util.List;
import java.util.Map;

public class RescueStrengthListAdapter extends RootBaseAdapter {


    public RescueStrengthListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RescueStrengthListAdapter.ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_rescue_strength, parent, false);
            mHolder = new RescueStrengthListAdapter.ViewHolder();
            mHolder.tv_list_strength_name = (TextView) convertView.findViewById(R.id.tv_list_strength_name);
            mHolder.tv_list_strength_jigou = (TextView) convertView.findViewById(R.id.tv_list_strength_jigou);
            mHolder.tv_list_strength_xfcNum = (TextView) convertView.findViewById(R.id.tv_list_strength_xfcNum);
            mHolder.tv_list_strength_lxr = (TextView) convertView.findViewById(R.id.tv_list_strength_lxr);
            mHolder.tv_list_strength_quyu = (TextView) convertView.findViewById(R.id.tv_list_strength_quyu);
            mHolder.tv_list_strength_weizhi = (TextView) convertView.findViewById(R.id.tv_list_strength_weizhi);
            mHolder.tv_list_strength_bzNum = (TextView) convertView.findViewById(R.id.tv_list_strength_bzNum);
            mHolder.tv_list_strength_sjNum = (TextView) convertView.findViewById(R.id.tv_list_strength_sjNum);
            mHolder.tv_list_strength_phone = (TextView) convertView.findViewById(R.id.tv_list_strength_phone);

            mHolder.tl_list_strength = (TableLayout) convertView.findViewById(R.id.tl_list_strength);
            mHolder.rl_list_strength_phone = (RelativeLayout) convertView.findViewById(R.id.rl_list_strength_phone);

            // Tags are set here for a fresh row and again in the else branch for a reused one.
            // Without the refresh, a recycled row would act on the position it was first inflated
            // for.
            mHolder.tl_list_strength.setTag(position);
            mHolder.rl_list_strength_phone.setTag(position);

            //给id按钮事件
            class MyOnClickListener implements View.OnClickListener {

                /**
                 * This is the holder of the row the listener was created for; the listener stores
                 * no position of its own.
                 */
                private RescueStrengthListAdapter.ViewHolder mHolder;
                private int id;

                public MyOnClickListener(RescueStrengthListAdapter.ViewHolder mHolder, int id) {
                    this.mHolder = mHolder;
                    this.id = id;
                }

                @Override
                public void onClick(View v) {
                    // id is the resource id passed at construction, so each instance always takes
                    // the same branch whichever view fires.
                    switch (id) {
                        case R.id.tl_list_strength:
                            doFilter1();
                            break;

                        case R.id.rl_list_strength_phone:
                            doFilter2();
                            break;
                    }
                }

                //查看
                private void doFilter1() {
                    //判断跳转页面
                    int position = (int) mHolder.tl_list_strength.getTag();
                    // The position comes from the table's tag at click time. For example, a row
                    // inflated for item 0 and rebound to item 7 opens item 7's organisation.
                    Map<String, Object> dataMap = mList.get(position);
                    // Rows without orgId do nothing when tapped.
                    if (dataMap.containsKey("orgId")) {
                        String orgId = dataMap.get("orgId").toString();
                        //跳转
                        Intent monitor = new Intent();
                        monitor.setClass(mContext, RescueTeamActivity.class);
                        // The team screen receives only the organisation id, converted with
                        // toString whatever its stored type.
                        monitor.putExtra("orgId", orgId);
                        mContext.startActivity(monitor);
                    }
                }

                //拨打电话
                private void doFilter2() {
                    //判断电话号码
                    int position = (int) mHolder.rl_list_strength_phone.getTag();
                    Map<String, Object> dataMap = mList.get(position);
                    // With no orgphone key the tap is ignored, while the row still displays the
                    // placeholder text.
                    if (dataMap.containsKey("orgphone")) {
                        DialUtil.dial(mContext, dataMap.get("orgphone").toString());
                    }

                }
            }

            // Listeners are attached only when a row is inflated; recycled rows keep them and rely
            // on the refreshed tags.
            mHolder.rl_list_strength_phone.setOnClickListener(new MyOnClickListener(mHolder, R.id.rl_list_strength_phone));
            mHolder.tl_list_strength.setOnClickListener(new MyOnClickListener(mHolder, R.id.tl_list_strength));

            convertView.setTag(mHolder);
        } else {
            mHolder = (RescueStrengthListAdapter.ViewHolder) convertView.getTag();
            mHolder.tl_list_strength.setTag(position);
            mHolder.rl_list_strength_phone.setTag(position);

        }

        // When the list is empty the row is returned unbound, keeping whatever text it already
        // had.
        if (mList.size() != 0) {
            notifyObservers();
            Map<String, Object> itemMap = mList.get(position);

            // Every field follows the same rule: a missing key shows "(暂无)", and a present key
            // shows its value's string form.
            String name = "(暂无)";
            if (itemMap.containsKey("orgName")) {
                name = itemMap.get("orgName").toString();
            }
            mHolder.tv_list_strength_name.setText(name);
            String jigou = "(暂无)";
            if (itemMap.containsKey("orgClassify")) {
                jigou = itemMap.get("orgClassify").toString();
            }
            mHolder.tv_list_strength_jigou.setText(jigou);
            String xfcNum = "(暂无)";
            if (itemMap.containsKey("actualFiretuckNum")) {
                xfcNum = itemMap.get("actualFiretuckNum").toString();
            }
            mHolder.tv_list_strength_xfcNum.setText(xfcNum);
            String lxr = "(暂无)";
            if (itemMap.containsKey("principal")) {
                lxr = itemMap.get("principal").toString();
            }
            mHolder.tv_list_strength_lxr.setText(lxr);
            String quyu = "(暂无)";
            if (itemMap.containsKey("parentName")) {
                quyu = itemMap.get("parentName").toString();
            }
            mHolder.tv_list_strength_quyu.setText(quyu);
            String weizhi = "(暂无)";
            if (itemMap.containsKey("address")) {
                weizhi = itemMap.get("address").toString();
            }
            mHolder.tv_list_strength_weizhi.setText(weizhi);
            String bzNum = "(暂无)";
            if (itemMap.containsKey("standardPersonNum")) {
                bzNum = itemMap.get("standardPersonNum").toString();
            }
            mHolder.tv_list_strength_bzNum.setText(bzNum);
            String sjNum = "(暂无)";
            if (itemMap.containsKey("actualPersonNum")) {
                sjNum = itemMap.get("actualPersonNum").toString();
            }
            mHolder.tv_list_strength_sjNum.setText(sjNum);
            String phone = "(暂无)";
            if (itemMap.containsKey("orgphone")) {
                phone = itemMap.get("orgphone").toString();
            }
            // The phone line always carries the "电话号码:" prefix, so a row without a number reads
            // "电话号码:(暂无)".
            mHolder.tv_list_strength_phone.setText("电话号码:" + phone);
        }

        return convertView;
    }


    /**
     * Caches the row's views, so findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        TableLayout tl_list_strength;
        TextView tv_list_strength_name, tv_list_strength_jigou, tv_list_strength_xfcNum, tv_list_strength_lxr, tv_list_strength_quyu, tv_list_strength_weizhi, tv_list_strength_bzNum, tv_list_strength_sjNum, tv_list_strength_phone;
        RelativeLayout rl_list_strength_phone;

    }
}
