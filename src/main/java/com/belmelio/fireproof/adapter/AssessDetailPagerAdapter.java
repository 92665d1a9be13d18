/*
 * Binds one self-assessment record to ready-made ScrollView pages for a ViewPager. Page 0 shows
 * the record summary from the map passed in; each later page n shows template n-1 with part n-1 of
 * the split reason and deduction strings. The pager calls instantiateItem to attach and fill a
 * page and destroyItem to detach it, but the views stay in the list, so a page that comes back is
 * filled again from the same data. The audit level and isKey flag together decide whether the
 * audit button on the summary page is shown.
 */
package com.belmelio.fireproof.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class AssessDetailPagerAdapter extends PagerAdapter {

    private AdLog mLog = AdLog.clog();
    /**
     * Page count equals this list's size. Index 0 must hold the summary layout and every later
     * index the item layout, because instantiateItem picks the view ids to look up by position.
     */
    private List<ScrollView> mViews;
    /**
     * Page n reads entry n-1, so this list needs at least getCount() - 1 entries.
     */
    private List<Map<String, Object>> mTemplets;
    private List<String> mTitles;
    private Map<String, Object> mMap;
    private String[] reasonArr;
    private String[] deductionArr;
	
	private int mAuditLevel;
	private int mIsKey;
	
	/**
	 * These view fields are reassigned each time a page is instantiated, so they only refer to the
	 * page bound most recently.
	 */
	private TextView tv_companyName;
    private TextView tv_commitTime;
    private TextView tv_commitPerson;
    private TextView tv_score;
    private TextView tv_grade;
    private TextView tv_state;
    private Button bt_state;
    
    private TextView tv_proj;
    private TextView tv_content;
    private TextView tv_norm;
    private TextView tv_method;
    private TextView tv_deductCondition;
    private TextView tv_deductReason;

    public AssessDetailPagerAdapter(List<ScrollView> viewList, Map<String, Object> map, 
            List<Map<String, Object>> list, int isKey, int auditLevel) {
        mViews = viewList;
        mMap = map;
        mTemplets = list;
        mIsKey = isKey;
		mAuditLevel = auditLevel;
        
        // Eight titles: one for the summary page and seven for item pages, matching the seven-part
        // limit of the splits below.
        mTitles = Lists.newArrayList();
        // The limit of 7 gives at most seven parts, and the last part keeps any further "::" text.
        // A missing key becomes a single empty part. Each item page n reads part n-1, and a page
        // with no matching part shows nothing.
        reasonArr = (map.get("reason") == null ? "" : String.valueOf(map.get("reason"))).split("::", 7);
        mLog.i("reasonArr.length = " + reasonArr.length);
        // Same split as reasons; an item page with no matching part shows nothing.
        deductionArr = CheckUtil.reform(map.get("deduction")).split("::", 7);
        mLog.i("deductionArr.length = " + deductionArr.length);
        
        mTitles.add(0, "自我评估表信息");
        mTitles.add(1, "项目一");
        mTitles.add(2, "项目二");
        mTitles.add(3, "项目三");
        mTitles.add(4, "项目四");
        mTitles.add(5, "项目五");
        mTitles.add(6, "项目六");
        mTitles.add(7, "项目七");
        
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is attached before it is filled. The returned view is also the key object that
        // isViewFromObject compares by identity.
        container.addView(mViews.get(position));
        ScrollView layout = mViews.get(position);
        if (position == 0) {
            tv_companyName = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_companyName);
            tv_commitTime = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_commitTime);
            tv_commitPerson = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_commitPerson);
            tv_score = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_score);
            tv_grade = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_grade);
            tv_state = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_state);
            bt_state = (Button) layout.findViewById(R.id.bt_viewpager_selfassess_records);
            tv_companyName.setText((String)mMap.get("cname"));
            tv_commitTime.setText((String)mMap.get("ctime"));
            tv_commitPerson.setText((String)mMap.get("responsible"));
            tv_score.setText((String)mMap.get("scoretotal"));
            tv_grade.setText((String)mMap.get("grade"));
			
			// 根据权限，设置审核按钮是否显示
			// 0已发送 1已备案
            if (mMap.get("state").toString().equals("0")) {
                tv_state.setText("已发送");
                
                // The button is made visible first and the switch below can only hide it, so an
                // audit level outside 1 to 5 leaves it shown. For example, level 3 with isKey 0
                // shows it, while level 3 with isKey 1 hides it.
                bt_state.setVisibility(View.VISIBLE);
                switch (mAuditLevel) {
					case 1 : // 区县
						// isKey 为1时可以审核，否则不能
						if(mIsKey == 1){
							bt_state.setVisibility(View.VISIBLE);
						} else {
							bt_state.setVisibility(View.GONE);
						}
						break;
					case 2 : // 市级
						// isKey 为1时可以审核，否则不能
						if(mIsKey == 1){
							bt_state.setVisibility(View.VISIBLE);
						} else {
							bt_state.setVisibility(View.GONE);
						}
						break;
					case 3 : // 省级
						// isKey 为0时可以审核，否则不能
						if(mIsKey == 0){
							bt_state.setVisibility(View.VISIBLE);
						} else {
							bt_state.setVisibility(View.GONE);
						}
						break;
					case 4 : // 行标
						// 行标不可以审核
						bt_state.setVisibility(View.GONE);
						break;
					case 5 : // 监管员
						// 监管员不可以审核
						bt_state.setVisibility(View.GONE);
						break;
					default : break;
				}
            } else if (mMap.get("state").toString().equals("1")) {
                // Only states "0" and "1" are handled. Any other state leaves the label and button
                // as the layout or an earlier binding left them.
                tv_state.setText("已备案");
                bt_state.setVisibility(View.GONE);
            }
        } else {
            // Item pages are offset by one because page 0 is the summary, so page 3 shows template
            // 2 and split part index 2.
            Map<String, Object> map = mTemplets.get(position-1);
            tv_proj = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_project);
            tv_content = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_content);
            tv_norm = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_norm);
            tv_method = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_method);
            tv_deductCondition = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_deductCondition);
            tv_deductReason = (TextView) layout.findViewById(R.id.tv_viewpager_selfassess_deductReason);
            
            // 标准和方法，添加换行符
            String mStr1 = CheckUtil.reform(map.get("norm")).replace("；", "；\n");
            // Norm and method both get a line break after each full-width semicolon, so "A；B"
            // shows as "A；" and "B" on two lines.
            String mStr2 = CheckUtil.reform(map.get("method")).replace("；", "；\n");

            // With deduction text "x::y" the split gives two parts, so page 1 shows x, page 2
            // shows y, and page 3 onward shows empty text.
            tv_deductCondition.setText(position - 1 < deductionArr.length ? deductionArr[position - 1] : "");
            tv_deductReason.setText(position - 1 < reasonArr.length ? reasonArr[position - 1] : "");

            tv_content.setText(CheckUtil.reform(map.get("content")));
            tv_proj.setText(CheckUtil.reform(map.get("title")));
            tv_norm.setText(mStr1);
            tv_method.setText(mStr2);
        }

        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    /** 回收 **/
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in mViews and is re-added and re-filled if the pager
        // instantiates that position again.
        container.removeView(mViews.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the eight titles even with more pages; for example,
        // position 9 gives index 1, "项目一".
        return mTitles.get(position % mTitles.size());
    }

}
