/*
 * Home-screen fragment showing a grid of module titles, where a click opens the matching activity.
 * TITLES, TARGETS and EXTRAS are parallel arrays read at the same grid position, so an entry added
 * to one must go at the same index in the other two. The click handler adds the caller class as
 * "from", then the module's fixed extra, and for some targets the organisation data stored in
 * mPrefHelper.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.LazyFragment;
import com.belmelio.fireproof.ui.check.CheckSubjectActivity;
import com.belmelio.fireproof.ui.company.CompanyAddActivity;
import com.belmelio.fireproof.ui.company.CompanyDetailsActivity;
import com.belmelio.fireproof.ui.company.CompanyListActivity;
import com.belmelio.fireproof.ui.device.DqDeviceActivity;
import com.belmelio.fireproof.ui.device.FasDeviceActivity;
import com.belmelio.fireproof.ui.device.WaterDeviceActivity;
import com.belmelio.fireproof.ui.device.WaterLevelActivity;
import com.belmelio.fireproof.ui.extinguisher.MhqListActivity;
import com.belmelio.fireproof.ui.news.NewsListActivity;
import com.belmelio.fireproof.ui.report.ReportListActivity;
import com.belmelio.fireproof.ui.rescueteams.RescueStrengthActivity;
import com.belmelio.fireproof.ui.smartdevice.VideoActivity;
import com.belmelio.fireproof.ui.supervise.SuperviseListActivity;
import com.belmelio.fireproof.ui.trainexam.ExamListActivity;
import com.belmelio.fireproof.ui.trainexam.TrainActivity;
import com.belmelio.fireproof.ui.warning.WarningStatisticActivity;
import com.belmelio.fireproof.ui.watermeter.WaterListActivity;
import com.belmelio.fireproof.ui.xfll.JiGouListActivity;
import com.belmelio.fireproof.ui.xfll.PoliceListActivity;
import com.belmelio.fireproof.ui.xfxx.HydrantListActivity;
import com.belmelio.fireproof.ui.xfxx.XfWaterListActivity;

/**
 * 首页：各功能模块入口
 */
public class YuJingFragmentActivity extends LazyFragment implements AdapterView.OnItemClickListener {

	private static final String[] TITLES = { "社会单位", "主体责任检查", "监管检查", "预警统计", "自动报警",
			"电气火灾", "可燃气体", "疏散指示", "电气设备", "室内水压", "市政水压", "水位监测", "视频监控",
			"灭火器", "市政消火栓", "市政水源", "消防力量", "消防机构", "救援队伍", "工作动态", "工作简报",
			"举报", "考试培训", "模拟考试历史", "在线考试历史", "签到历史", "新增单位", "水表列表", "新增企业", "企业详情" };
	/**
	 * Thirty entries, matching TITLES; several targets repeat and differ only by their extra, for
	 * example indices 5 to 8 all open DqDeviceActivity with different "SysType" values.
	 */
	private static final Class<?>[] TARGETS = { CompanyListActivity.class,
			CheckSubjectActivity.class, SuperviseListActivity.class,
			WarningStatisticActivity.class, FasDeviceActivity.class, DqDeviceActivity.class,
			DqDeviceActivity.class, DqDeviceActivity.class, DqDeviceActivity.class,
			WaterDeviceActivity.class, WaterDeviceActivity.class, WaterLevelActivity.class,
			VideoActivity.class, MhqListActivity.class, HydrantListActivity.class,
			XfWaterListActivity.class, PoliceListActivity.class, JiGouListActivity.class,
			RescueStrengthActivity.class, NewsListActivity.class, NewsListActivity.class,
			ReportListActivity.class, TrainActivity.class, ExamListActivity.class,
			ExamListActivity.class, SignInListActivity.class, CompanyAddActivity.class,
			WaterListActivity.class, CompanyDetailsActivity.class, CompanyDetailsActivity.class };
	/** 模块附加参数：键、值 */
	private static final String[][] EXTRAS = { {}, {}, {}, {}, {}, { "SysType", "7" },
			{ "SysType", "6" }, { "SysType", "4" }, { "SysType", "3" }, { "SysType", "16" },
			{ "SysType", "21" }, {}, {}, {}, {}, {}, {}, {}, {}, { "source", "gzdt" },
			{ "source", "gzjb" }, {}, {}, { "TestType", "0" }, { "TestType", "1" }, {}, {}, {}, { "Type", "1" }, { "Type", "3" } };

	/**
	 * Inflated once and returned again on later onCreateView calls, so the grid adapter and click
	 * listener are set up only once.
	 */
	private View view;

	@Override
	protected void lazyLoad() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the view depends on onDestroyView detaching it, because a view still attached to
		// its old container cannot be added to a new one.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_yujing, container, false);
			GridView gridView = (GridView) view.findViewById(R.id.gv_yujing);
			gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_gridview_yujing, TITLES));
			gridView.setOnItemClickListener(this);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		((ViewGroup) view.getParent()).removeView(view);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes all three arrays; the grid has exactly TITLES.length cells, so the
		// index stays in range while the array lengths match.
		Intent intent = new Intent(getActivity(), TARGETS[position]);
		// The caller class is sent as a Serializable extra; RectActivity, for example, reads
		// "from" back with getSerializableExtra.
		intent.putExtra("from", getClass());
		String[] extra = EXTRAS[position];
		// Empty entries add nothing; a two-item entry is one key and one value, so index 5 adds
		// "SysType" with the value "7".
		if (extra.length == 2) {
			intent.putExtra(extra[0], extra[1]);
		}
		// 消防力量、消防机构按当前用户机构查询
		if (TARGETS[position] == PoliceListActivity.class || TARGETS[position] == JiGouListActivity.class) {
			// The police and agency lists both receive the organisation ID and audit level stored
			// in mPrefHelper.
			String auditLevel = mPrefHelper.getAuditLevelStr();
			intent.putExtra("OrgId", mPrefHelper.getOrgIDStr());
			intent.putExtra("AuditLevel", auditLevel);
		}
		// 企业详情：本单位
		if (TARGETS[position] == CompanyDetailsActivity.class) {
			// Company details opens on the stored organisation ID; the module's "Type" extra has
			// already been added above.
			intent.putExtra("ComID", mPrefHelper.getOrgIDStr());
		}
		if (TARGETS[position] == JiGouListActivity.class) {
			// The subtraction runs before the string concatenation, so a level ID of 3 sends "2".
			intent.putExtra("SubAuditLevel", mPrefHelper.getAuditLevelID() - 1 + "");
		}
		startActivity(intent);
	}
}
