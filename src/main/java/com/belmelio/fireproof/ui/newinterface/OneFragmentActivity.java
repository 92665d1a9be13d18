/*
 * Shows a dashboard of fire-safety statistics: a swipe-refreshable fragment whose tiles show
 * counts per category and open the matching list screen when tapped. onCreateView inflates and
 * wires the view once, then lazyLoad calls doOne, which sends nine POST requests through the
 * Volley queue taken from MyApp; each response callback parses its JSON with Converter and
 * CheckUtil and hands the counts to the set...Text methods. Pull-to-refresh and the ACTION_FINISH
 * broadcast re-read org id and audit level from preferences, while a result from the filter screen
 * takes them from its extras; each then sends requests again, the broadcast through the smaller
 * doTwo. The static orgIdStr and auditLevelStr hold the current scope and are passed on to list
 * screens, and a positive fire-alarm count with audit level 1 posts a system notification.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.LazyFragment;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.helper.AnimHelper;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.company.CompanyListActivity;
import com.belmelio.fireproof.ui.device.DeviceListActivity;
import com.belmelio.fireproof.ui.smartdevice.ElectricListActivity;
import com.belmelio.fireproof.ui.smartdevice.VideoActivity;
import com.belmelio.fireproof.ui.warning.WarningImparityActivity;
import com.belmelio.fireproof.ui.warning.WarningListActivity;
import com.belmelio.fireproof.ui.waterlevel.WaterLevelListActivity;
import com.belmelio.fireproof.ui.watermeter.MunicipalWaterPressureListActivity;
import com.belmelio.fireproof.ui.watermeter.WaterListActivity_Two;
import com.belmelio.fireproof.ui.xfll.JiGouListActivity;
import com.belmelio.fireproof.ui.xfll.PoliceListActivity;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.JsonUTF8Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends LazyFragment for the isVisible flag and the lazyLoad hook, and acts as its own swipe
 * listener, so onRefresh below runs when the user pulls the layout down.
 */
public class OneFragmentActivity extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Action string that NoticeDetailReceiver is registered for in prepare. A sender must use
	 * exactly this string: the receiver's filter and its equals check both compare against it, and
	 * a match reloads the scope from preferences and runs doTwo.
	 */
	public static final String ACTION_FINISH = "com.belmelio.fireproof.ui.newinterface.OneFragmentActivity.updata";

	private AdLog logger = AdLog.clog();

	/**
	 * Root view kept across calls; onCreateView inflates only while this is null and otherwise
	 * returns it unchanged, and onDestroyView detaches it so it can be attached to a new
	 * container.
	 */
	private View view;
	/**
	 * User button, filled with the stored user name in initData and later prefixed with "当前：".
	 * Tapping it opens the filter screen through dobtnFilter.
	 */
	private Button bvYonHu;
	/**
	 * Static, so every instance of this fragment shares it. Holds the org id sent as OrgId in
	 * every request and passed to several list screens; it starts empty and is first filled from
	 * preferences in onCreateView.
	 */
	public static String orgIdStr = "";
	/**
	 * Audit level as text, sent as AuditLevel next to orgIdStr. initView parses it into
	 * auditLevel, so every place that changes it calls initView afterwards to keep the two in
	 * step.
	 */
	public static String auditLevelStr = "";
	/**
	 * Obtained in initData from the activity's system services and used only by notifyInfo to post
	 * the alarm notification.
	 */
	public NotificationManager mNotificationManager;

	/**
	 * Every success and error callback that finishes stops the spinner with setRefreshing(false).
	 * Because all requests run in parallel, whichever such callback runs first hides the spinner
	 * while the others may still be pending.
	 */
	private SwipeRefreshLayout refreshLayout;
	
	/**
	 * Created and registered on the activity in prepare, and unregistered in onDestroy through the
	 * same activity.
	 */
	private NoticeDetailReceiver receiver;

	/**
	 * Clickable tiles. ClickListener tells them apart by view id, so a new tile needs a lookup in
	 * findView, a setOnClickListener call in addListener and a case in onClick.
	 */
	private RelativeLayout rl_statistic_YjRed, rl_statistic_YjOrange, rl_statistic_YjGray,
			rl_statistic_YjGreen;
	private RelativeLayout rl_statistic_Qyzd, rl_statistic_Qydl, rl_statistic_Qysx,
			rl_statistic_Qyyb;
	private RelativeLayout rl_statistic_Fashj, rl_statistic_Fasbj, rl_statistic_Fasgz,
			rl_statistic_Faswb, rl_statistic_Faszc;
	private RelativeLayout rl_statistic_Smokehj, rl_statistic_Smokebj, rl_statistic_Smokegz,
			rl_statistic_Smokewb, rl_statistic_Smokezc;


	private RelativeLayout rl_statistic_Waterdy, rl_statistic_Watergy, rl_statistic_Waterlj,
			rl_statistic_Watergz, rl_statistic_Waterzc;

	private RelativeLayout rl_statistic_szWaterdy, rl_statistic_szWatergy, rl_statistic_szWaterlj,
			rl_statistic_szWatergz, rl_statistic_szWaterzc;

	private RelativeLayout rl_statistic_WaterLeveldy, rl_statistic_WaterLevelgy, rl_statistic_WaterLevellj,
			rl_statistic_WaterLevelgz, rl_statistic_WaterLevelzc;

	private RelativeLayout rl_statistic_DqTcbj, rl_statistic_DqTcgz, rl_statistic_DqTczc,
			rl_statistic_DqTcsl;
	private RelativeLayout rl_statistic_Krbj, rl_statistic_Krgz, rl_statistic_Krzc;
	private RelativeLayout rl_statistic_Jkgz, rl_statistic_Jkzc;
	private RelativeLayout rl_statistic_Ssgz, rl_statistic_Sszc;

	
	/**
	 * Count labels for the tiles above, written by the set...Text methods from the parsed
	 * responses; each group matches one row of tiles.
	 */
	private TextView tv_statistic_yjRed, tv_statistic_yjOrange, tv_statistic_yjGray,
	tv_statistic_yjGreen;
	private TextView tv_statistic_qyzd, tv_statistic_qysx, tv_statistic_qyyb;
	private TextView tv_statistic_fashj, tv_statistic_fasbj, tv_statistic_fasgz,
	tv_statistic_faswb, tv_statistic_faszc;
	private TextView tv_statistic_smokehj, tv_statistic_smokebj, tv_statistic_smokegz,
	tv_statistic_smokewb, tv_statistic_smokezc;
	private TextView tv_statistic_waterdy, tv_statistic_watergy, tv_statistic_waterlj,
	tv_statistic_watergz, tv_statistic_waterzc;
	private TextView tv_statistic_szwaterdy, tv_statistic_szwatergy, tv_statistic_szwaterlj,
	tv_statistic_szwatergz, tv_statistic_szwaterzc;
	private TextView tv_statistic_waterLeveldy, tv_statistic_waterLevelgy, tv_statistic_waterLevellj,
	tv_statistic_waterLevelgz, tv_statistic_waterLevelzc;
	private TextView tv_statistic_dqTcbj, tv_statistic_dqTcgz, tv_statistic_dqTczc,
	tv_statistic_dqTcsl;
	private TextView tv_statistic_krbj, tv_statistic_krgz, tv_statistic_krzc;
	private TextView tv_statistic_jkgz, tv_statistic_jkzc;
	private TextView tv_statistic_ssgz, tv_statistic_sszc;
	/**
	 * Row totals, each written as "(总数:N)"; some rows take N from the server and others add up
	 * their own counts.
	 */
	private TextView tv_statistic_Yjnum, tv_statistic_Qynum, tv_statistic_Fasnum, tv_statistic_Smokenum,
	tv_statistic_Waternum,tv_statistic_szWaternum,tv_statistic_WaterLevelnum,tv_statistic_DqTcnum, tv_statistic_Krnum,
	tv_statistic_Jknum, tv_statistic_Ssnum;

	/** 提示和弹出Toast */
	protected DialogHelper mDialogHelper;
	/** Volley请求队列 */
	protected RequestQueue mRequestQueue;
	/** Context */
	private Context context;
	/** SharedPrefrence辅助类 */
	protected SharedPrefHelper mPrefHelper;
	/**
	 * Becomes true only at the end of the first onCreateView, after views, helpers and scope
	 * exist; lazyLoad does nothing while it is false.
	 */
	private boolean isPrepared;
	private String userName;
	/**
	 * Integer form of auditLevelStr, set by initView. setDeviceText posts the alarm notification
	 * only when this equals 1.
	 */
	private int auditLevel;

	/**
	 * Built once by initNotify with placeholder text and then reused: notifyInfo overwrites title,
	 * text and ticker and adds the tap intent, so it must not run before initNotify.
	 */
	NotificationCompat.Builder devBuilder;
	/**
	 * Same id for every alarm notification, so a new one replaces the previous one instead of
	 * stacking in the shade.
	 */
	int notifyId = 100;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.d();
		if (view == null) {
			// MainActivity.inches picks the layout: 12 or less uses activity_statistic_three,
			// larger values the other one. Both layouts must contain every id used in findView and
			// addListener, because those views are used without null checks.
			if (MainActivity.inches<=12) {
				view = inflater.inflate(R.layout.activity_statistic_three, container, false);
			} else {
				view = inflater.inflate(R.layout.activity_statistic_three_two, container, false);
			}
			refreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.one_SwipeRefreshLayout);
			// Four colour resources cycle in the refresh spinner.
			refreshLayout.setColorScheme(R.color.orange, R.color.alice_blue, R.color.grey,
					R.color.yellow);
			refreshLayout.setOnRefreshListener(this);
			findView(view);
			bvYonHu = (Button) view.findViewById(R.id.bt_statistic_yonhu);

			// Order matters: bvYonHu must be found before initData sets its text, initData creates
			// mPrefHelper and context before the scope is read below and before initNotify builds
			// the notification, and initView needs auditLevelStr already read.
			initData();
			addListener();
			orgIdStr = mPrefHelper.getOrgIDStr();
			auditLevelStr = mPrefHelper.getAuditLevelStr();
			initView();
			initNotify();
			// Registers the refresh receiver; it is undone in onDestroy.
			prepare();
			// Set before lazyLoad so its guard can pass; if isVisible is still false here, no
			// request goes out at this point.
			isPrepared = true;
			lazyLoad();
		}

		return view;
	}

	/**
	 * Called once from the first onCreateView. The filter accepts only ACTION_FINISH, so other
	 * broadcasts never reach NoticeDetailReceiver.
	 */
	private void prepare() {
		// 注册刷新广播
		receiver = new NoticeDetailReceiver();
		IntentFilter filter = new IntentFilter(ACTION_FINISH);
		getActivity().registerReceiver(receiver, filter);
	}
	/**
	 * Looks up each tile and label once from the inflated root. rl_statistic_Qydl is found and
	 * given the listener, yet no count label is looked up for it and onClick has no case for its
	 * id.
	 */
	private void findView(View view) {
		rl_statistic_YjRed = (RelativeLayout) view.findViewById(R.id.rl_statistic_YjRed);
		rl_statistic_YjOrange = (RelativeLayout) view.findViewById(R.id.rl_statistic_YjOrange);
		rl_statistic_YjGray = (RelativeLayout) view.findViewById(R.id.rl_statistic_YjGray);
		rl_statistic_YjGreen = (RelativeLayout) view.findViewById(R.id.rl_statistic_YjGreen);
		rl_statistic_Qyzd = (RelativeLayout) view.findViewById(R.id.rl_statistic_Qyzd);
		rl_statistic_Qydl = (RelativeLayout) view.findViewById(R.id.rl_statistic_Qydl);
		rl_statistic_Qysx = (RelativeLayout) view.findViewById(R.id.rl_statistic_Qysx);
		rl_statistic_Qyyb = (RelativeLayout) view.findViewById(R.id.rl_statistic_Qyyb);
		rl_statistic_Fashj = (RelativeLayout) view.findViewById(R.id.rl_statistic_Fashj);
		rl_statistic_Fasbj = (RelativeLayout) view.findViewById(R.id.rl_statistic_Fasbj);
		rl_statistic_Fasgz = (RelativeLayout) view.findViewById(R.id.rl_statistic_Fasgz);
		rl_statistic_Faswb = (RelativeLayout) view.findViewById(R.id.rl_statistic_Faswb);
		rl_statistic_Faszc = (RelativeLayout) view.findViewById(R.id.rl_statistic_Faszc);
		rl_statistic_Smokehj = (RelativeLayout) view.findViewById(R.id.rl_statistic_Smokehj);
		rl_statistic_Smokebj = (RelativeLayout) view.findViewById(R.id.rl_statistic_Smokebj);
		rl_statistic_Smokegz = (RelativeLayout) view.findViewById(R.id.rl_statistic_Smokegz);
		rl_statistic_Smokewb = (RelativeLayout) view.findViewById(R.id.rl_statistic_Smokewb);
		rl_statistic_Smokezc = (RelativeLayout) view.findViewById(R.id.rl_statistic_Smokezc);
		rl_statistic_Waterdy = (RelativeLayout) view.findViewById(R.id.rl_statistic_Waterdy);
		rl_statistic_Watergy = (RelativeLayout) view.findViewById(R.id.rl_statistic_Watergy);
		rl_statistic_Waterlj = (RelativeLayout) view.findViewById(R.id.rl_statistic_Waterlj);
		rl_statistic_Watergz = (RelativeLayout) view.findViewById(R.id.rl_statistic_Watergz);
		rl_statistic_Waterzc = (RelativeLayout) view.findViewById(R.id.rl_statistic_Waterzc);
		rl_statistic_szWaterdy = (RelativeLayout) view.findViewById(R.id.rl_statistic_szWaterdy);
		rl_statistic_szWatergy = (RelativeLayout) view.findViewById(R.id.rl_statistic_szWatergy);
		rl_statistic_szWaterlj = (RelativeLayout) view.findViewById(R.id.rl_statistic_szWaterlj);
		rl_statistic_szWatergz = (RelativeLayout) view.findViewById(R.id.rl_statistic_szWatergz);
		rl_statistic_szWaterzc = (RelativeLayout) view.findViewById(R.id.rl_statistic_szWaterzc);
		rl_statistic_WaterLeveldy = (RelativeLayout) view.findViewById(R.id.rl_statistic_WaterLeveldy);
		rl_statistic_WaterLevelgy = (RelativeLayout) view.findViewById(R.id.rl_statistic_WaterLevelgy);
		rl_statistic_WaterLevelgz = (RelativeLayout) view.findViewById(R.id.rl_statistic_WaterLevelgz);
		rl_statistic_WaterLevellj = (RelativeLayout) view.findViewById(R.id.rl_statistic_WaterLevellj);
		rl_statistic_WaterLevelzc = (RelativeLayout) view.findViewById(R.id.rl_statistic_WaterLevelzc);
		rl_statistic_DqTcbj = (RelativeLayout) view.findViewById(R.id.rl_statistic_DqTcbj);
		rl_statistic_DqTcgz = (RelativeLayout) view.findViewById(R.id.rl_statistic_DqTcgz);
		rl_statistic_DqTczc = (RelativeLayout) view.findViewById(R.id.rl_statistic_DqTczc);
		rl_statistic_DqTcsl = (RelativeLayout) view.findViewById(R.id.rl_statistic_DqTcsl);
		rl_statistic_Krbj = (RelativeLayout) view.findViewById(R.id.rl_statistic_Krbj);
		rl_statistic_Krgz = (RelativeLayout) view.findViewById(R.id.rl_statistic_Krgz);
		rl_statistic_Krzc = (RelativeLayout) view.findViewById(R.id.rl_statistic_Krzc);
		rl_statistic_Jkgz = (RelativeLayout) view.findViewById(R.id.rl_statistic_Jkgz);
		rl_statistic_Jkzc = (RelativeLayout) view.findViewById(R.id.rl_statistic_Jkzc);
		rl_statistic_Ssgz = (RelativeLayout) view.findViewById(R.id.rl_statistic_Ssgz);
		rl_statistic_Sszc = (RelativeLayout) view.findViewById(R.id.rl_statistic_Sszc);

		tv_statistic_yjRed = (TextView) view.findViewById(R.id.tv_statistic_yjRed);
		tv_statistic_yjOrange = (TextView) view.findViewById(R.id.tv_statistic_yjOrange);
		tv_statistic_yjGray = (TextView) view.findViewById(R.id.tv_statistic_yjGray);
		tv_statistic_yjGreen = (TextView) view.findViewById(R.id.tv_statistic_yjGreen);
		tv_statistic_qyzd = (TextView) view.findViewById(R.id.tv_statistic_qyzd);
		tv_statistic_qysx = (TextView) view.findViewById(R.id.tv_statistic_qysx);
		tv_statistic_qyyb = (TextView) view.findViewById(R.id.tv_statistic_qyyb);
		tv_statistic_fashj = (TextView) view.findViewById(R.id.tv_statistic_fashj);
		tv_statistic_fasbj = (TextView) view.findViewById(R.id.tv_statistic_fasbj);
		tv_statistic_fasgz = (TextView) view.findViewById(R.id.tv_statistic_fasgz);
		tv_statistic_faswb = (TextView) view.findViewById(R.id.tv_statistic_faswb);
		tv_statistic_faszc = (TextView) view.findViewById(R.id.tv_statistic_faszc);
		tv_statistic_smokehj = (TextView) view.findViewById(R.id.tv_statistic_smokehj);
		tv_statistic_smokebj = (TextView) view.findViewById(R.id.tv_statistic_smokebj);
		tv_statistic_smokegz = (TextView) view.findViewById(R.id.tv_statistic_smokegz);
		tv_statistic_smokewb = (TextView) view.findViewById(R.id.tv_statistic_smokewb);
		tv_statistic_smokezc = (TextView) view.findViewById(R.id.tv_statistic_smokezc);
		tv_statistic_waterdy = (TextView) view.findViewById(R.id.tv_statistic_waterdy);
		tv_statistic_watergy = (TextView) view.findViewById(R.id.tv_statistic_watergy);
		tv_statistic_waterlj = (TextView) view.findViewById(R.id.tv_statistic_waterlj);
		tv_statistic_watergz = (TextView) view.findViewById(R.id.tv_statistic_watergz);
		tv_statistic_waterzc = (TextView) view.findViewById(R.id.tv_statistic_waterzc);
		tv_statistic_szwaterdy = (TextView) view.findViewById(R.id.tv_statistic_szwaterdy);
		tv_statistic_szwatergy = (TextView) view.findViewById(R.id.tv_statistic_szwatergy);
		tv_statistic_szwaterlj = (TextView) view.findViewById(R.id.tv_statistic_szwaterlj);
		tv_statistic_szwatergz = (TextView) view.findViewById(R.id.tv_statistic_szwatergz);
		tv_statistic_szwaterzc = (TextView) view.findViewById(R.id.tv_statistic_szwaterzc);
		tv_statistic_waterLeveldy = (TextView) view.findViewById(R.id.tv_statistic_waterLeveldy);
		tv_statistic_waterLevelgy = (TextView) view.findViewById(R.id.tv_statistic_waterLevelgy);
		tv_statistic_waterLevelgz = (TextView) view.findViewById(R.id.tv_statistic_waterLevelgz);
		tv_statistic_waterLevellj = (TextView) view.findViewById(R.id.tv_statistic_waterLevellj);
		tv_statistic_waterLevelzc = (TextView) view.findViewById(R.id.tv_statistic_waterLevelzc);
		tv_statistic_dqTcbj = (TextView) view.findViewById(R.id.tv_statistic_dqTcbj);
		tv_statistic_dqTcgz = (TextView) view.findViewById(R.id.tv_statistic_dqTcgz);
		tv_statistic_dqTczc = (TextView) view.findViewById(R.id.tv_statistic_dqTczc);
		tv_statistic_dqTcsl = (TextView) view.findViewById(R.id.tv_statistic_dqTcsl);
		tv_statistic_krbj = (TextView) view.findViewById(R.id.tv_statistic_krbj);
		tv_statistic_krgz = (TextView) view.findViewById(R.id.tv_statistic_krgz);
		tv_statistic_krzc = (TextView) view.findViewById(R.id.tv_statistic_krzc);
		tv_statistic_jkgz = (TextView) view.findViewById(R.id.tv_statistic_jkgz);
		tv_statistic_jkzc = (TextView) view.findViewById(R.id.tv_statistic_jkzc);
		tv_statistic_ssgz = (TextView) view.findViewById(R.id.tv_statistic_ssgz);
		tv_statistic_sszc = (TextView) view.findViewById(R.id.tv_statistic_sszc);

		tv_statistic_Yjnum = (TextView) view.findViewById(R.id.tv_statistic_Yjnum);
		tv_statistic_Qynum = (TextView) view.findViewById(R.id.tv_statistic_Qynum);
		tv_statistic_Fasnum = (TextView) view.findViewById(R.id.tv_statistic_Fasnum);
		tv_statistic_Smokenum = (TextView) view.findViewById(R.id.tv_statistic_Smokenum);
		tv_statistic_Waternum = (TextView) view.findViewById(R.id.tv_statistic_Waternum);
                tv_statistic_szWaternum = (TextView) view.findViewById(R.id.tv_statistic_szWaternum);
                tv_statistic_WaterLevelnum = (TextView) view.findViewById(R.id.tv_statistic_WaterLevelnum);
                tv_statistic_DqTcnum = (TextView) view.findViewById(R.id.tv_statistic_DqTcnum);
		tv_statistic_Krnum = (TextView) view.findViewById(R.id.tv_statistic_Krnum);
		tv_statistic_Jknum = (TextView) view.findViewById(R.id.tv_statistic_Jknum);
		tv_statistic_Ssnum = (TextView) view.findViewById(R.id.tv_statistic_Ssnum);
	}

	/**
	 * Only parses auditLevelStr, so callers must assign it first. Example: "1" gives 1, which lets
	 * setDeviceText post the alarm notification.
	 */
	private void initView() {
		auditLevel = Converter.object2Integer(auditLevelStr);
	}

	/**
	 * Sets up context, preference helper, dialog helper and the request queue from the MyApp
	 * application. The user name read here stays in the userName field and is reused for the
	 * button text after refresh and broadcast.
	 */
	protected void initData() {
		logger.d();
		context = getActivity();
		mPrefHelper = new SharedPrefHelper(context);
		mDialogHelper = new DialogHelper(context);
		mRequestQueue = ((MyApp) getActivity().getApplication()).getRequestQueue();
		userName = mPrefHelper.getUserName();
		// Needs bvYonHu already found, which is why onCreateView looks it up before calling this
		// method.
		bvYonHu.setText(userName);

		// 获取NotificationManager实例
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getActivity().getSystemService(ns);

	}

	/**
	 * One ClickListener instance serves all tiles and the user button; onClick picks the action
	 * from the view id.
	 */
	protected void addListener() {
		ClickListener clickListener = new ClickListener();

		rl_statistic_YjRed.setOnClickListener(clickListener);
		rl_statistic_YjOrange.setOnClickListener(clickListener);
		rl_statistic_YjGray.setOnClickListener(clickListener);
		rl_statistic_YjGreen.setOnClickListener(clickListener);
		rl_statistic_Qyzd.setOnClickListener(clickListener);
		rl_statistic_Qydl.setOnClickListener(clickListener);
		rl_statistic_Qysx.setOnClickListener(clickListener);
		rl_statistic_Qyyb.setOnClickListener(clickListener);
		rl_statistic_Fashj.setOnClickListener(clickListener);
		rl_statistic_Fasbj.setOnClickListener(clickListener);
		rl_statistic_Fasgz.setOnClickListener(clickListener);
		rl_statistic_Faswb.setOnClickListener(clickListener);
		rl_statistic_Faszc.setOnClickListener(clickListener);
		rl_statistic_Smokehj.setOnClickListener(clickListener);
		rl_statistic_Smokebj.setOnClickListener(clickListener);
		rl_statistic_Smokegz.setOnClickListener(clickListener);
		rl_statistic_Smokewb.setOnClickListener(clickListener);
		rl_statistic_Smokezc.setOnClickListener(clickListener);
		rl_statistic_Waterdy.setOnClickListener(clickListener);
		rl_statistic_Watergy.setOnClickListener(clickListener);
		rl_statistic_Waterlj.setOnClickListener(clickListener);
		rl_statistic_Watergz.setOnClickListener(clickListener);
		rl_statistic_Waterzc.setOnClickListener(clickListener);
		rl_statistic_szWaterdy.setOnClickListener(clickListener);
		rl_statistic_szWatergy.setOnClickListener(clickListener);
		rl_statistic_szWaterlj.setOnClickListener(clickListener);
		rl_statistic_szWatergz.setOnClickListener(clickListener);
		rl_statistic_szWaterzc.setOnClickListener(clickListener);
		rl_statistic_WaterLeveldy.setOnClickListener(clickListener);
		rl_statistic_WaterLevelgy.setOnClickListener(clickListener);
		rl_statistic_WaterLevelgz.setOnClickListener(clickListener);
		rl_statistic_WaterLevellj.setOnClickListener(clickListener);
		rl_statistic_WaterLevelzc.setOnClickListener(clickListener);
		rl_statistic_DqTcbj.setOnClickListener(clickListener);
		rl_statistic_DqTcgz.setOnClickListener(clickListener);
		rl_statistic_DqTczc.setOnClickListener(clickListener);
		rl_statistic_DqTcsl.setOnClickListener(clickListener);
		rl_statistic_Krbj.setOnClickListener(clickListener);
		rl_statistic_Krgz.setOnClickListener(clickListener);
		rl_statistic_Krzc.setOnClickListener(clickListener);
		rl_statistic_Jkgz.setOnClickListener(clickListener);
		rl_statistic_Jkzc.setOnClickListener(clickListener);
		rl_statistic_Ssgz.setOnClickListener(clickListener);
		rl_statistic_Sszc.setOnClickListener(clickListener);

		bvYonHu.setOnClickListener(clickListener);
	}
	

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// 请求数据
		doOne(orgIdStr, auditLevelStr);
	}

	/**
	 * Default vibration, a small icon and a dismissable notification. The test title, text and
	 * ticker are never shown, because notifyInfo, the only place that posts, replaces them first.
	 */
	private void initNotify() {
		devBuilder = new NotificationCompat.Builder(context);
		devBuilder.setContentTitle("测试标题").setContentText("测试内容").setTicker("测试通知来啦")
				.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setOngoing(false).setDefaults(android.app.Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.logo_1);
	}

	/**
	 * Example: alarmCount 3 gives the text "您有3条报警信息需要操作". Because the builder is shared,
	 * auto-cancel and the content intent set here stay on it for later calls.
	 */
	public void notifyInfo(int alarmCount) {
		String deviceMsg = "您有" + alarmCount + "条报警信息需要操作";
		String mTitle = "消防信息管理系统";
		String mTicker = "您有报警设备报警";
		devBuilder.setAutoCancel(true);
		devBuilder.setContentTitle(mTitle).setContentText(deviceMsg).setTicker(mTicker);

		// 点击通知打开报警设备列表
		Intent resultIntent = new Intent(context, DeviceListActivity.class);
		// If the alarm list is already at the top of the task it receives this intent instead of
		// being started again.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Same "type" value the fire alarm tile passes through doDeviceRequest, so tapping the
		// notification opens the same filtered list.
		resultIntent.putExtra("type", "报警");
		resultIntent.putExtra("TerType", "");

		// Request code 0 with FLAG_UPDATE_CURRENT: an existing matching pending intent is reused
		// and its extras are replaced, so the notification always carries the latest ones.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		devBuilder.setContentIntent(pendingIntent);
		// The fixed notifyId replaces any earlier alarm notification instead of adding a second
		// one.
		mNotificationManager.notify(notifyId, devBuilder.build());
	}

	/**
	 * 设置企业信息
	 * 
	 */
	private void setComText(int comCount, int redCount, int orangeCount, int greyCount, int greenCount) {
		// greenCount arrives already derived by the caller as the total minus the other three; the
		// log line omits it.
		logger.d();
		logger.i("comCount=" + comCount + ", redCount=" + redCount + ", orangeCount=" + orangeCount
				+ ", greyCount=" + greyCount);
		// 总数
		tv_statistic_Yjnum.setText("(总数:" + comCount + ")");
		// 危险
		tv_statistic_yjRed.setText(redCount + "");
		// 安全隐患
		tv_statistic_yjOrange.setText(orangeCount + "");
		// 未评估
		tv_statistic_yjGray.setText(greyCount + "");
		// 安全
		tv_statistic_yjGreen.setText(greenCount + "");

	}
	
	/**
	 * 设置企业规模、等级信息
	 * 
	 */
	private void setQiYeText(Map<String, Object> qiyeMap) {

		// The total written below is the sum of these three values, not a server total. Example:
		// Emphases 4, Ordinary 10, Little 6 give "(总数:20)".
		int zd = CheckUtil.checkInt(qiyeMap.get("Emphases"));
		int yb = CheckUtil.checkInt(qiyeMap.get("Ordinary"));
		int sx = CheckUtil.checkInt(qiyeMap.get("Little"));
		int num = zd + yb + sx;

		// 总数
		tv_statistic_Qynum.setText("(总数:" + num + ")");
		// 重点
		tv_statistic_qyzd.setText(zd + "");
		// 小型
		tv_statistic_qysx.setText(sx + "");
		// 一般
		tv_statistic_qyyb.setText(yb + "");
	}

	/**
	 * 设置消防报警设备信息
	 * 
	 */
	private void setDeviceText(int totalCount, int alarmCount, int brokenCount, int normalCount, int fireCount,
                int mistakeCount) {
		// totalCount is passed in but not shown; the row total is the sum of the five state
		// counts. Example: fire 1, alarm 2, broken 0, mistake 1, normal 5 shows "(总数:9)" even when
		// total says 10.
		logger.d();
		// 总数
		int num = fireCount + alarmCount + brokenCount + mistakeCount + normalCount;
		tv_statistic_Fasnum.setText("(总数:" + num + ")");
		// 火警
		tv_statistic_fashj.setText(fireCount + "");
		// 报警
		tv_statistic_fasbj.setText(alarmCount + "");
		// 故障
		tv_statistic_fasgz.setText(brokenCount + "");
		// 误报
		tv_statistic_faswb.setText(mistakeCount + "");
		// 正常
		tv_statistic_faszc.setText(normalCount + "");
		// 有报警且auditLevel为1时发通知
		if (alarmCount > 0 && auditLevel == 1) {
			notifyInfo(alarmCount);
		}
	}

	/**
	 * 设置烟感设备信息
	 * 
	 */
	private void setSmokeText(int totalCount, int alarmCount, int brokenCount, int normalCount, int fireCount,
                int mistakeCount) {
		// Unlike setDeviceText, shows the server's totalCount, so the total may differ from the
		// sum of the five labels; this row never posts a notification.
		logger.d();
		// 总数
		tv_statistic_Smokenum.setText("(总数:" + totalCount + ")");
		// 火警
		tv_statistic_smokehj.setText(fireCount + "");
		// 报警
		tv_statistic_smokebj.setText(alarmCount + "");
		// 故障
		tv_statistic_smokegz.setText(brokenCount + "");
		// 误报
		tv_statistic_smokewb.setText(mistakeCount + "");
		// 正常
		tv_statistic_smokezc.setText(normalCount + "");
	}

	/**
	 * 设置商用水压设备信息
	 * 
	 */
	private void setWaterText(int state0Count, int state1Count, int state2Count, int state3Count, int state4Count) {
		// Arguments are the counts for server keys state0 to state4, but the labels are not in
		// index order: state2 low, state4 high, state3 warning, state1 fault, state0 normal.
		// ClickListener passes the same index to doWater for each tile. Example: counts 5,1,2,0,1
		// show "(总数:9)".
		logger.d();
		// 总数
		int num = state2Count + state4Count + state3Count + state1Count + state0Count;
		tv_statistic_Waternum.setText("(总数:" + num + ")");
		// 低压
		tv_statistic_waterdy.setText(state2Count + "");
		// 高压
		tv_statistic_watergy.setText(state4Count + "");
		// 警戒
		tv_statistic_waterlj.setText(state3Count + "");
		// 故障
		tv_statistic_watergz.setText(state1Count + "");
		// 正常
		tv_statistic_waterzc.setText(state0Count + "");
	}

	/**
	 * 设置市政水压设备信息
	 * 
	 */
	private void setszWaterText(int state0Count, int state1Count, int state2Count, int state3Count, int state4Count) {
		// Same state-to-label mapping as setWaterText, filled from the request sent with sysType
		// "21"; the tiles pass the same indexes to doszWater.
		logger.d();
		// 总数
		int num = state2Count + state4Count + state3Count + state1Count + state0Count;
		tv_statistic_szWaternum.setText("(总数:" + num + ")");
		// 低压
		tv_statistic_szwaterdy.setText(state2Count + "");
		// 高压
		tv_statistic_szwatergy.setText(state4Count + "");
		// 警戒
		tv_statistic_szwaterlj.setText(state3Count + "");
		// 故障
		tv_statistic_szwatergz.setText(state1Count + "");
		// 正常
		tv_statistic_szwaterzc.setText(state0Count + "");
	}

    /**
     * 设置水位设备信息
     *
     */
    private void setWaterLevelText(int state0Count, int state1Count, int state2Count, int state3Count, int state4Count) {
        // Same state-to-label mapping again, filled from the sysType "10" request; its tiles pass
        // the indexes to doWaterLevelRequest as ints.
        logger.d();
        // 总数
        int num = state2Count + state4Count + state3Count + state1Count + state0Count;
        tv_statistic_WaterLevelnum.setText("(总数:" + num + ")");
        // 低压
        tv_statistic_waterLeveldy.setText(state2Count + "");
        // 高压
        tv_statistic_waterLevelgy.setText(state4Count + "");
        // 警戒
        tv_statistic_waterLevellj.setText(state3Count + "");
        // 故障
        tv_statistic_waterLevelgz.setText(state1Count + "");
        // 正常
        tv_statistic_waterLevelzc.setText(state0Count + "");
    }

	/**
	 * 设置电气探测设备信息
	 * 
	 */
	private void setdqDetectText(Map<String, Object> dianqiMap) {
		// Values are shown as text with no arithmetic: Num is the total, ANum fills the alarm
		// label, TNum fault and NNum normal.
		String allnum = CheckUtil.reform(dianqiMap.get("Num"));
		String zcnum = CheckUtil.reform(dianqiMap.get("NNum"));
		String gjnum = CheckUtil.reform(dianqiMap.get("ANum"));
		String gznum = CheckUtil.reform(dianqiMap.get("TNum"));

		String slnum = "0";
		if (dianqiMap.containsKey("LostNum")) { // 无此字段时为0
			slnum = dianqiMap.get("LostNum").toString();
		}

		// The lost tile opens the electrical list with status "4" in ClickListener, the same code
		// the smoke fire tile uses for its own system type.
		tv_statistic_DqTcnum.setText("(总数:" + allnum + ")");
		// 报警
		tv_statistic_dqTcbj.setText(gjnum);
		// 故障
		tv_statistic_dqTcgz.setText(gznum);
		// 正常
		tv_statistic_dqTczc.setText(zcnum);
		// 失联
		tv_statistic_dqTcsl.setText(slnum);
	}

	/**
	 * 设置监控设备信息
	 * 
	 */
	private void setJianKongText(String num) {
		// Only a camera count is available, so the fault label is always "0" and the normal label
		// equals the total. When cameraNum is absent the caller passes "", which shows "(总数:)".
		tv_statistic_Jknum.setText("(总数:" + num + ")");
		tv_statistic_jkgz.setText("0");
		tv_statistic_jkzc.setText(num);
	}

	/**
	 * 设置可燃气体信息
	 * 
	 */
	private void setKeRanText(Map<String, Object> keranMap) {
		// Same Num, NNum, ANum and TNum keys as the electrical row, but without a lost count, so
		// there are three state labels.
		String allnum = CheckUtil.reform(keranMap.get("Num"));

		String zcnum = CheckUtil.reform(keranMap.get("NNum"));
		String gjnum = CheckUtil.reform(keranMap.get("ANum"));
		String gznum = CheckUtil.reform(keranMap.get("TNum"));

		tv_statistic_Krnum.setText("(总数:" + allnum + ")");
		// 报警
		tv_statistic_krbj.setText(gjnum);
		// 故障
		tv_statistic_krgz.setText(gznum);
		// 正常
		tv_statistic_krzc.setText(zcnum);
	}

	/**
	 * 设置水塞信息
	 * 
	 */
	private void setShuSanText(Map<String, Object> shusanMap) {
		// No alarm count exists for this row; only total, fault and normal are read and shown.
		String allnum = CheckUtil.reform(shusanMap.get("Num"));
		String zcnum = CheckUtil.reform(shusanMap.get("NNum"));
		String gznum = CheckUtil.reform(shusanMap.get("TNum"));

		tv_statistic_Ssnum.setText("(总数:" + allnum + ")");
		// 故障
		tv_statistic_ssgz.setText(gznum);
		// 正常
		tv_statistic_sszc.setText(zcnum);
	}

	@Override
	public void onDestroyView() {
		((ViewGroup) view.getParent()).removeView(view);
		super.onDestroyView();
	}

	/**
	 * 请求首页各模块的统计数据
	 */
	private void doOne(String mOrgId, String mAuditLevel) {
		// Builds one header and body and reuses them: each section overwrites cmd, sometimes adds
		// a body key, then builds a request from obj. Added keys stay, so the body keeps the last
		// sysType ("10") for cmd 98 and also gains StatType "0" for cmd 80. All nine requests are
		// queued at the end and their callbacks can arrive in any order.
		logger.d();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		// 组装header
		try {
			// JSONObject.put declares the checked JSONException, hence each try; a failure is only
			// printed and the request is still built with whatever keys were set. The response to
			// this command fills the warning row through setComText.
			obj_header.put("cmd", 75);
			// Every request carries the current time, the stored token and a fixed "sno" value in
			// its header.
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			// 组装Body
			obj_body.put("OrgId", mOrgId);
			obj_body.put("AuditLevel", mAuditLevel);
			// Ver "2" is sent with every request of this method, because the body is shared.
			obj_body.put("Ver", "2");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=75请求:" + obj);
		JsonUTF8Request objRequest_yujing = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=75响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// A response without Body shows a three-second toast; this branch does not
						// stop the spinner, leaving that to the other callbacks.
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);

						} else {
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
							Map<String, Object> qiyeMap = Converter.string2Map(CheckUtil.reform(mBody.get("com")));
							int comCount = Converter.object2Integer(qiyeMap.get("total"));
							int redCount = Converter.object2Integer(qiyeMap.get("red"));
							int orangeCount = Converter.object2Integer(qiyeMap.get("orange"));
							int greyCount = Converter.object2Integer(qiyeMap.get("grey"));
							// Green is whatever is left of the total. Example: total 10, red 2,
							// orange 3, grey 1 gives 4.
							int greenCount = comCount - redCount - orangeCount - greyCount;

							// Stops the spinner before writing the labels; the other callbacks do
							// the same for their own rows.
							refreshLayout.setRefreshing(false);
							setComText(comCount, redCount, orangeCount, greyCount, greenCount);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});
		
		
		// 组装header
		try {
			// Only cmd changes here, so this request carries the same body as the previous one;
			// the response fills the enterprise row through setQiYeText.
			obj_header.put("cmd", 77);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=77请求:" + obj);
		JsonUTF8Request objRequest_qiye = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=77响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// Body内没有数据
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);
						} else {
							// body
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
							// error_no 为 5 时不更新
							if(!CheckUtil.reform(mBody.get("error_no")).equals("5")){
								// Reached for any error_no text other than "5"; with "5" neither
								// the labels nor the spinner change.
								Map<String, Object> qiyeMap = Converter.string2Map(CheckUtil.reform(mBody.get("com")));
								setQiYeText(qiyeMap);
								refreshLayout.setRefreshing(false);
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});
		
		// 发送cmd=989
		try {
			// Response fills the fire alarm row through setDeviceText, which may also post the
			// alarm notification.
			obj_header.put("cmd", 989);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=989请求:" + obj);
		JsonUTF8Request objRequest_fas = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=989响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// Body内没有数据
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);
						} else {
							// body
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
							// fas
							Map<String, Object> fasMap = Converter.string2Map(CheckUtil.reform(mBody.get("fas")));
			
							// Read and passed on, though setDeviceText shows the sum of the other
							// five counts instead.
							int totalCount = Converter.object2Integer(fasMap.get("total"));
							int alarmCount = Converter.object2Integer(fasMap.get("alarm"));
							int brokenCount = Converter.object2Integer(fasMap.get("broken"));
							int normalCount = Converter.object2Integer(fasMap.get("normal"));
							int fireCount = Converter.object2Integer(fasMap.get("fire"));
							int mistakeCount = Converter.object2Integer(fasMap.get("mistake"));

							refreshLayout.setRefreshing(false);
							setDeviceText(totalCount, alarmCount, brokenCount, normalCount, fireCount, mistakeCount);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});
		// 发送cmd=87
		try {
			// Response is read from the same "fas" key as cmd 989 but goes to setSmokeText, which
			// shows the server total.
			obj_header.put("cmd", 87);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=87请求:" + obj);
		JsonUTF8Request objRequest_smoke = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=87响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// Body内没有数据
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);
						} else {
							// body
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
							// fas
							Map<String, Object> fasMap = Converter.string2Map(CheckUtil.reform(mBody.get("fas")));

							
							int totalCount = Converter.object2Integer(fasMap.get("total"));
							int alarmCount = Converter.object2Integer(fasMap.get("alarm"));
							int brokenCount = Converter.object2Integer(fasMap.get("broken"));
							int normalCount = Converter.object2Integer(fasMap.get("normal"));
							int fireCount = Converter.object2Integer(fasMap.get("fire"));
							int mistakeCount = Converter.object2Integer(fasMap.get("mistake"));

							refreshLayout.setRefreshing(false);
							setSmokeText(totalCount, alarmCount, brokenCount, normalCount, fireCount, mistakeCount);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});
		//shuiya_sy
			try {
				// sysType is added to the shared body here, and the next two sections overwrite
				// it; this response fills the commercial pressure row through setWaterText.
				obj_header.put("cmd", 990);
				obj_body.put("sysType", "16");
				obj.put("Header", obj_header);
				obj.put("Body", obj_body);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			logger.i("cmd=990请求:" + obj);
			JsonUTF8Request objRequest_snshuiya = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							String str = response.toString();
							logger.i("cmd=990响应: " + str);

							Map<String, Object> map = Converter.string2Map(str);
							// Body内没有数据
							if (map.get("Body") == null) {
								logger.e("响应为空");
								mDialogHelper.toastStr("网络连接失败", 3000);
							} else {
								// body
								Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
								
								// Any error_no, whatever its value, counts as no result here,
								// unlike cmd 77 which skips only on "5"; this branch does not stop
								// the spinner.
								if (mBody.get("error_no") != null){ // 未取得
									logger.e("响应为空");
									mDialogHelper.toastStr("未取得水压设备统计结果", 3000);
								} else {
									Map<String, Object> shuiyaMap = Converter.string2Map(CheckUtil.reform(mBody.get("water")));

									int state0Count = Converter.object2Integer(shuiyaMap.get("state0"));
									int state1Count = Converter.object2Integer(shuiyaMap.get("state1"));
									int state2Count = Converter.object2Integer(shuiyaMap.get("state2"));
									int state3Count = Converter.object2Integer(shuiyaMap.get("state3"));
									int state4Count = Converter.object2Integer(shuiyaMap.get("state4"));
									setWaterText(state0Count, state1Count, state2Count, state3Count, state4Count);
									refreshLayout.setRefreshing(false);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							logger.i("出现Error");
							error.printStackTrace();
							mDialogHelper.toastStr("网络连接失败");
							refreshLayout.setRefreshing(false);
						}
					});
			//szshuiya 水压传感器(市政)
			try {
				obj_header.put("cmd", 990);
				// "21" replaces "16" in the shared body; the log line is the same for all three
				// cmd 990 requests, so only the sysType in the logged body tells them apart.
				obj_body.put("sysType", "21");
				obj.put("Header", obj_header);
				obj.put("Body", obj_body);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			logger.i("cmd=990请求:" + obj);
			JsonUTF8Request objRequest_szshuiya = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							String str = response.toString();
							logger.i("cmd=990响应: " + str);

							Map<String, Object> map = Converter.string2Map(str);
							// Body内没有数据
							if (map.get("Body") == null) {
								logger.e("响应为空");
								mDialogHelper.toastStr("网络连接失败", 3000);
							} else {
								// body
								Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
								
								if (mBody.get("error_no") != null){ // 未取得
									logger.e("响应为空");
									mDialogHelper.toastStr("未取得水压设备统计结果", 3000);
								} else {
									Map<String, Object> shuiyaMap = Converter.string2Map(CheckUtil.reform(mBody.get("water")));

									int state0Count = Converter.object2Integer(shuiyaMap.get("state0"));
									int state1Count = Converter.object2Integer(shuiyaMap.get("state1"));
									int state2Count = Converter.object2Integer(shuiyaMap.get("state2"));
									int state3Count = Converter.object2Integer(shuiyaMap.get("state3"));
									int state4Count = Converter.object2Integer(shuiyaMap.get("state4"));
									// Fills the municipal pressure row, the only place this
									// request's data goes.
									setszWaterText(state0Count, state1Count, state2Count, state3Count, state4Count);
									refreshLayout.setRefreshing(false);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							logger.i("出现Error");
							error.printStackTrace();
							mDialogHelper.toastStr("网络连接失败");
							refreshLayout.setRefreshing(false);
						}
					});

		// 水位传感器
		try {
			obj_header.put("cmd", 990);
			// "10" is the last sysType written, so it stays in the body for the cmd 98 and cmd 80
			// requests that follow.
			obj_body.put("sysType", "10");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("cmd=990请求:" + obj);
		JsonUTF8Request objRequest_waterLevel = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=990水位监测响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// Body内没有数据
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);
						} else {
							// body
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));

							if (mBody.get("error_no") != null){ // 未取得
								logger.e("响应为空");
								mDialogHelper.toastStr("未取得水压设备统计结果", 3000);
							} else {
								Map<String, Object> shuiyaMap = Converter.string2Map(CheckUtil.reform(mBody.get("water")));

								int state0Count = Converter.object2Integer(shuiyaMap.get("state0"));
								int state1Count = Converter.object2Integer(shuiyaMap.get("state1"));
								int state2Count = Converter.object2Integer(shuiyaMap.get("state2"));
								int state3Count = Converter.object2Integer(shuiyaMap.get("state3"));
								int state4Count = Converter.object2Integer(shuiyaMap.get("state4"));
								// Fills the water level row; an error_no shows the same
								// pressure-device toast text as the two sections above.
								setWaterLevelText(state0Count, state1Count, state2Count, state3Count, state4Count);
								refreshLayout.setRefreshing(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});

		
		// 发送cmd=98
		try {
			// Response fills the camera row through setJianKongText; the body still holds sysType
			// "10" from the section above.
			obj_header.put("cmd", 98);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=98请求:" + obj);
		JsonUTF8Request objRequest_jk = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=98响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// Body内没有数据
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);
						} else {
							// body
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
							if (mBody.get("error_no") != null){ // 未取得
								logger.e("响应为空");
								mDialogHelper.toastStr("未取得监控设备统计结果", 3000);
							} else {
								// Stays empty when cameraNum is missing, which leaves an empty
								// total and normal count in the row.
								String num ="";
								if (mBody.containsKey("cameraNum")) {
									num = mBody.get("cameraNum").toString();
								}
								setJianKongText(num);
								refreshLayout.setRefreshing(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});
		
		// 发送80
		try {
			obj_header.put("cmd", 80);
			// StatType "0" is added for this command and stays in the body from now on.
			obj_body.put("StatType", "0");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=80请求:" + obj);
		// Uses Volley's JsonObjectRequest instead of JsonUTF8Request, and its callback checks the
		// text with CheckUtil.isEmptyForJson before parsing and reports through Toast instead of
		// the dialog helper.
		JsonObjectRequest objRequest_dianqi = new JsonObjectRequest(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(),
				obj, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						String str = response.toString();
						logger.i("cmd=80返回: response = " + str);

						if (CheckUtil.isEmptyForJson(str)) {
							Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
						} else {

							Map<String, Object> shebeiMap = Converter.string2Map(str);

							if (shebeiMap.get("Body") == null) {
								Toast.makeText(context, "无Body值", Toast.LENGTH_SHORT).show();
							} else {
								Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(shebeiMap.get("Body")));

								// Stays null when StatList cannot be parsed; the filters below
								// then fail inside their own try blocks and leave every map null.
								List<Map<String, Object>> mListData = null;
								try {
									mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("StatList")));
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								Map<String, Object> dqDetectMap = null; // 电气探测设备
								Map<String, Object> shusanMap = null; // 水塞
								Map<String, Object> keranMap = null; // 可燃气体
								try {
									// listFilter2 picks StatList entries whose SysType equals 4L
									// and get(0) takes the first; an empty result or any other
									// exception is caught and the map stays null, so that row
									// keeps its old values.
									shusanMap = Converter.listFilter2("SysType", 4L, mListData).get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									keranMap = Converter.listFilter2("SysType", 6L, mListData).get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									dqDetectMap = Converter.listFilter2("SysType", 7L, mListData).get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// 水塞
								if (shusanMap != null) {
									setShuSanText(shusanMap);
								}
								// 可燃气体
								if (keranMap != null) {
									setKeRanText(keranMap);
								}
								// 电气火灾
								if (dqDetectMap != null) {
									setdqDetectText(dqDetectMap);
								}

								// Stops the spinner even when none of the three entries was found,
								// as long as Body exists.
								refreshLayout.setRefreshing(false);
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
                });
		
		
		// Volley's DefaultRetryPolicy with a 10000 ms timeout, zero retries and backoff multiplier
		// 1: a slow server produces one error callback after ten seconds, a toast and a stopped
		// spinner, with no second attempt.
		objRequest_szshuiya.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_snshuiya.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_waterLevel.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_jk.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_yujing.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_dianqi.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_fas.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_smoke.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_qiye.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		// Queued in this order, but Volley may deliver the responses in any order, so no callback
		// may rely on another row already being filled.
		mRequestQueue.add(objRequest_yujing);
		mRequestQueue.add(objRequest_qiye);
		mRequestQueue.add(objRequest_fas);
		mRequestQueue.add(objRequest_smoke);
		mRequestQueue.add(objRequest_snshuiya);
		mRequestQueue.add(objRequest_szshuiya);
		mRequestQueue.add(objRequest_waterLevel);
		 mRequestQueue.add(objRequest_dianqi);
		 mRequestQueue.add(objRequest_jk);
	}

	/**
	 * Smaller reload used by the broadcast: cmd 989, 87, 990 with sysType "16" and 80, with the
	 * same reuse of header and body as doOne. The warning, enterprise, municipal pressure, water
	 * level and camera rows keep their previous values.
	 */
	private void doTwo(String mOrgId, String mAuditLevel) {
		logger.d();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		JSONObject obj = new JSONObject();
		// 组装header
		try {
			// cmd starts at 989 here instead of 75; the header and body keys are otherwise built
			// the same way as in doOne.
			obj_header.put("cmd", 989);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12345");

			// 组装Body
			obj_body.put("OrgId", mOrgId);
			obj_body.put("AuditLevel", mAuditLevel);
			obj_body.put("Ver", "2");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		logger.i("cmd=989请求:" + obj);
		JsonUTF8Request objRequest_fas = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=989响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// Body内没有数据
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);
						} else {
							// body
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
							// fas
							Map<String, Object> fasMap = Converter.string2Map(CheckUtil.reform(mBody.get("fas")));

							int totalCount = Converter.object2Integer(fasMap.get("total"));
							int alarmCount = Converter.object2Integer(fasMap.get("alarm"));
							int brokenCount = Converter.object2Integer(fasMap.get("broken"));
							int normalCount = Converter.object2Integer(fasMap.get("normal"));
							int fireCount = Converter.object2Integer(fasMap.get("fire"));
							int mistakeCount = Converter.object2Integer(fasMap.get("mistake"));

							refreshLayout.setRefreshing(false);
							// Same notification rule as in doOne, so a broadcast can also post the
							// alarm notification.
							setDeviceText(totalCount, alarmCount, brokenCount, normalCount, fireCount, mistakeCount);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});
		// 发送cmd=87
		try {
			obj_header.put("cmd", 87);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=87请求:" + obj);
		JsonUTF8Request objRequest_smoke = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=87响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// Body内没有数据
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);
						} else {
							// body
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
							// fas
							Map<String, Object> fasMap = Converter.string2Map(CheckUtil.reform(mBody.get("fas")));

							
							int totalCount = Converter.object2Integer(fasMap.get("total"));
							int alarmCount = Converter.object2Integer(fasMap.get("alarm"));
							int brokenCount = Converter.object2Integer(fasMap.get("broken"));
							int normalCount = Converter.object2Integer(fasMap.get("normal"));
							int fireCount = Converter.object2Integer(fasMap.get("fire"));
							int mistakeCount = Converter.object2Integer(fasMap.get("mistake"));

							refreshLayout.setRefreshing(false);
							setSmokeText(totalCount, alarmCount, brokenCount, normalCount, fireCount, mistakeCount);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});
		// 发送cmd=990
		try {
			// The result fills the commercial water pressure panel through setWaterText.
			obj_header.put("cmd", 990);
			obj_body.put("sysType", "16");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=990请求:" + obj);
		JsonUTF8Request objRequest_shuiya = new JsonUTF8Request(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String str = response.toString();
						logger.i("cmd=990响应: " + str);

						Map<String, Object> map = Converter.string2Map(str);
						// Body内没有数据
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mDialogHelper.toastStr("网络连接失败", 3000);
						} else {
							// body
							Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(map.get("Body")));
							
							if (mBody.get("error_no") != null){ // 未取得
								logger.e("响应为空");
								mDialogHelper.toastStr("未取得水压设备统计结果", 3000);
							} else {
								Map<String, Object> shuiyaMap = Converter.string2Map(CheckUtil.reform(mBody.get("water")));

								int state0Count = Converter.object2Integer(shuiyaMap.get("state0"));
								int state1Count = Converter.object2Integer(shuiyaMap.get("state1"));
								int state2Count = Converter.object2Integer(shuiyaMap.get("state2"));
								int state3Count = Converter.object2Integer(shuiyaMap.get("state3"));
								int state4Count = Converter.object2Integer(shuiyaMap.get("state4"));
								setWaterText(state0Count, state1Count, state2Count, state3Count, state4Count);
								refreshLayout.setRefreshing(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});

		// 发送cmd=80
		try {
			obj_header.put("cmd", 80);
			// Here the body still holds sysType "16" from the section above when cmd 80 is sent.
			obj_body.put("StatType", "0");
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		logger.i("cmd=80请求:" + obj);
		JsonObjectRequest objRequest_dianqi = new JsonObjectRequest(Request.Method.POST, mPrefHelper.getSrvIPUrlStr(),
				obj, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						String str = response.toString();
						logger.i("cmd=80返回: response = " + str);

						if (CheckUtil.isEmptyForJson(str)) {
							Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
						} else {

							Map<String, Object> shebeiMap = Converter.string2Map(str);

							if (shebeiMap.get("Body") == null) {
								Toast.makeText(context, "无Body值", Toast.LENGTH_SHORT).show();
							} else {
								Map<String, Object> mBody = Converter.string2Map(CheckUtil.reform(shebeiMap.get("Body")));

								List<Map<String, Object>> mListData = null;
								try {
									mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("StatList")));
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								Map<String, Object> dqDetectMap = null; // 电气探测设备
								Map<String, Object> shusanMap = null; // 水塞
								Map<String, Object> keranMap = null; // 可燃气体
								Map<String, Object> waterLevelMap = null; // 水位监测设备
								try {
									shusanMap = Converter.listFilter2("SysType", 4L, mListData).get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									keranMap = Converter.listFilter2("SysType", 6L, mListData).get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									dqDetectMap = Converter.listFilter2("SysType", 7L, mListData).get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									waterLevelMap = Converter.listFilter2("SysType", 10L, mListData).get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// 水塞
								if (shusanMap != null) {
									setShuSanText(shusanMap);
								}
								// 可燃气体
								if (keranMap != null) {
									setKeRanText(keranMap);
								}
								// 电气火灾
								if (dqDetectMap != null) {
									setdqDetectText(dqDetectMap);
								}

								refreshLayout.setRefreshing(false);
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						logger.i("出现Error");
						error.printStackTrace();
						mDialogHelper.toastStr("网络连接失败");
						refreshLayout.setRefreshing(false);
					}
				});

		// Only the four requests built here get the ten-second, no-retry policy and are queued.
		objRequest_dianqi.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_fas.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_shuiya.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		objRequest_smoke.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
		mRequestQueue.add(objRequest_fas);
		mRequestQueue.add(objRequest_smoke);
		mRequestQueue.add(objRequest_shuiya);
		mRequestQueue.add(objRequest_dianqi);
	}

	/**
	 * 点击筛选按钮，跳转至筛选页面
	 * 
	 */
	private void dobtnFilter() {
		// preparedData runs before getData, whose result is sent as the "response" extra; the raw
		// ArrayList cast selects the Serializable putExtra overload. Request code 1001 is the one
		// onActivityResult handles.
		SelectHelper.preparedData();
		Intent intent = new Intent(getActivity(), ScreenTwoActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		startActivityForResult(intent, 1001);
	}

	/**
	 * 预警模块的响应函数
	 * 
	 * @param v
	 *            View
	 * @param state
	 *            状态
	 */
	public void doWarn(View v, final String state) {
		// Runs the tile click animation through AnimHelper and starts doWarnRequest from the
		// Function's apply, so navigation happens whenever AnimHelper invokes it; apply returns
		// null because the result type is Void.
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {
			@Override
			public Void apply(View v) {
				doWarnRequest(state);
				return null;
			}
		});
	}

	/**
	 * Same pattern as doWarn, opening the company list for the given size code.
	 */
	public void doQiye(View v, final String state) {
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			@Override
			public Void apply(View v) {
				doQiyeRequest(state);
				return null;
			}
		});
	}

	/**
	 * Same animation pattern, opening one of the two fire-force lists chosen in doXFllRequest.
	 */
	public void doXFll(View v, final String state) {
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			@Override
			public Void apply(View v) {
				doXFllRequest(state);
				return null;
			}
		});
	}

	/**
	 * Same pattern for the fire alarm tiles; state is one of the Chinese state labels passed by
	 * ClickListener.
	 */
	public void doDevice(View v, final String state) {
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			@Override
			public Void apply(View v) {
				doDeviceRequest(state);
				return null;
			}
		});
	}

	/**
	 * Same pattern for the commercial pressure tiles, with the state index as text.
	 */
	public void doWater(View v, final String state) {
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			@Override
			public Void apply(View v) {
				doWaterRequest(state);
				return null;
			}
		});
	}

	/**
	 * Same pattern for the municipal pressure tiles, opening the municipal list.
	 */
	public void doszWater(View v, final String state) {
		AnimHelper.animForMainModuleClick(v, new Function<View, Void>() {

			@Override
			public Void apply(View v) {
				doszWaterRequest(state);
				return null;
			}
		});
	}

	/**
	 * 预警模块的具体数据请求操作
	 * 
	 * @param calertlevel
	 *            预警状态
	 */

	private void doWarnRequest(String calertlevel) {
		// "0", passed by the grey tile, opens a different screen without a level; any other value
		// opens the warning list filtered by it. Example: the red tile passes "3", giving
		// calertlevel "3".
		if (calertlevel.equals("0")) {
			Intent intent = new Intent(context, WarningImparityActivity.class);
			intent.putExtra("from", MainActivity.class);
			intent.putExtra("OrgId", orgIdStr);
			intent.putExtra("AuditLevel", auditLevelStr);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, WarningListActivity.class);
			intent.putExtra("from", MainActivity.class);
			intent.putExtra("calertlevel", calertlevel);
			intent.putExtra("OrgId", orgIdStr);
			intent.putExtra("AuditLevel", auditLevelStr);
			startActivity(intent);
		}
	}

	/**
	 * 企业信息
	 * 
	 */
	private void doQiyeRequest(String state) {
		Intent intent = new Intent(context, CompanyListActivity.class);
		// "from" is this fragment's class here, while the other navigation methods pass
		// MainActivity.class.
		intent.putExtra("from", this.getClass());
		intent.putExtra("OrgType", state);
		intent.putExtra("OrgId", orgIdStr);
		intent.putExtra("AuditLevel", auditLevelStr);
		startActivity(intent);
	}

	/**
	 * 消防力量
	 * 
	 */
	private void doXFllRequest(String state) {
		// "0" opens the fire brigade list; any other value opens the other list and is passed on
		// as SubAuditLevel.
		if (state.equals("0")) {// 专业消防队
			Intent intent = new Intent(context, PoliceListActivity.class);
			intent.putExtra("from", MainActivity.class);
			intent.putExtra("OrgId", orgIdStr);
			intent.putExtra("AuditLevel", auditLevelStr);
			startActivity(intent);
		} else { // 其他消防机构
			Intent intent = new Intent(context, JiGouListActivity.class);
			intent.putExtra("from", MainActivity.class);
			intent.putExtra("SubAuditLevel", state);// 机构类型
			intent.putExtra("OrgId", orgIdStr);
			intent.putExtra("AuditLevel", auditLevelStr);
			startActivity(intent);
		}
	}

	/**
	 * 消防设备信息
	 * 
	 */
	private void doDeviceRequest(String type) {
		// Passes only the state label as "type", with no OrgId or AuditLevel, unlike the warning
		// and company screens.
		Intent intent = new Intent(context, DeviceListActivity.class);
		intent.putExtra("from", MainActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);

	}

	/**
	 * 商用水压信息
	 * 
	 */
	private void doWaterRequest(String state) {
		Intent intent = new Intent(context, WaterListActivity_Two.class);
		intent.putExtra("from", MainActivity.class);
		intent.putExtra("state", state);
		startActivity(intent);
	}

	/**
	 * 市政水压信息
	 *
	 */
	private void doszWaterRequest(String state) {
		Intent intent = new Intent(context, MunicipalWaterPressureListActivity.class);
		intent.putExtra("from", MainActivity.class);
		intent.putExtra("state", state);
		startActivity(intent);
	}

    /**
     * 水位监测信息
     *
     */
    private void doWaterLevelRequest(int state) {
        // state is put as an int, unlike the string states of the other water screens, so the list
        // must read it with an int getter.
        Intent intent = new Intent(context, WaterLevelListActivity.class);
        intent.putExtra("from", MainActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }

	/**
	 * 智能设备信息(包括 电气火灾检测，可燃气体，烟感，水压，防火水套)
	 * 
	 */
	private void doSmartDeviceRequest(String statusType, String sysType) {
		// statusType goes in as "dianqi" and sysType as "SysType", with DevType fixed at "-1".
		// Example: the gas alarm tile passes ("2", "6"). Codes 1, 2 and 3 are used by the normal,
		// alarm and fault tiles; 4 is the smoke fire tile but the electrical lost tile.
		Intent intent = new Intent(context, ElectricListActivity.class);
		intent.putExtra("from", MainActivity.class);
		intent.putExtra("SysType", sysType);
		intent.putExtra("DevType", "-1");
		intent.putExtra("dianqi", statusType);
		startActivity(intent);
	}

	/**
	 * 视频监控
	 * 
	 */
	private void dovideoRequest(String DevState) {
		// Opens the video screen with no extras.
		Intent intent = new Intent(context, VideoActivity.class);
		startActivity(intent);
	}

	/**
	 * Single click handler for every tile and the user button; the codes it passes tie each tile
	 * to the count label set for the same state.
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids without a case, such as rl_statistic_Qydl, fall to default and do nothing.
			switch (v.getId()) {
			case R.id.bt_statistic_yonhu:
				dobtnFilter();
				break;
			case R.id.rl_statistic_YjRed:
				doWarn(v, "3");
				break;
			case R.id.rl_statistic_YjOrange:
				doWarn(v, "2");
				break;
			case R.id.rl_statistic_YjGray:
				// Grey passes "0", the value doWarnRequest sends to the separate screen instead of
				// the warning list.
				doWarn(v, "0");
				break;
			case R.id.rl_statistic_YjGreen:
				doWarn(v, "1");
				break;
			case R.id.rl_statistic_Qyzd:
				doQiye(v, "0");
				break;
			case R.id.rl_statistic_Qyyb:
				doQiye(v, "1");
				break;
			case R.id.rl_statistic_Qysx:
				doQiye(v, "3");
				break;

			case R.id.rl_statistic_Fashj:
				doDevice(v, "火警");
				break;
			case R.id.rl_statistic_Fasbj:
				doDevice(v, "报警");
				break;
			case R.id.rl_statistic_Fasgz:
				doDevice(v, "故障");
				break;
			case R.id.rl_statistic_Faswb:
				doDevice(v, "误报");
				break;
			case R.id.rl_statistic_Faszc:
				doDevice(v, "正常");
				break;
			case R.id.rl_statistic_Smokehj:
				// The smoke, water level, electrical, gas, hydrant and camera tiles call the
				// request methods directly, without the click animation the other rows use.
				doSmartDeviceRequest("4", "1");
				break;
			case R.id.rl_statistic_Smokebj:
				doSmartDeviceRequest("2", "1");
				break;
			case R.id.rl_statistic_Smokegz:
				doSmartDeviceRequest("3", "1");
				break;
			case R.id.rl_statistic_Smokewb:
				doSmartDeviceRequest("5", "1");
				break;
			case R.id.rl_statistic_Smokezc:
				doSmartDeviceRequest("1", "1");
				break;
			case R.id.rl_statistic_Waterdy:
				// The index matches the stateN count shown in the tile: the low tile shows
				// state2Count and passes "2".
				doWater(v, "2");
				break;
			case R.id.rl_statistic_Watergy:
				doWater(v, "4");
				break;
			case R.id.rl_statistic_Waterlj:
				doWater(v, "3");
				break;
			case R.id.rl_statistic_Watergz:
				doWater(v, "1");
				break;
			case R.id.rl_statistic_Waterzc:
				doWater(v, "0");
				break;
			case R.id.rl_statistic_szWaterdy:
				doszWater(v, "2");
				break;
			case R.id.rl_statistic_szWatergy:
				doszWater(v, "4");
				break;
			case R.id.rl_statistic_szWaterlj:
				doszWater(v, "3");
				break;
			case R.id.rl_statistic_szWatergz:
				doszWater(v, "1");
				break;
			case R.id.rl_statistic_szWaterzc:
				doszWater(v, "0");
				break;
				// 水位
			case R.id.rl_statistic_WaterLeveldy:
				doWaterLevelRequest(2);
				break;
			case R.id.rl_statistic_WaterLevelgy:
				doWaterLevelRequest(4);
				break;
			case R.id.rl_statistic_WaterLevellj:
				doWaterLevelRequest(3);
				break;
			case R.id.rl_statistic_WaterLevelgz:
				doWaterLevelRequest(1);
				break;
			case R.id.rl_statistic_WaterLevelzc:
				doWaterLevelRequest(0);
				break;

			case R.id.rl_statistic_DqTcbj:
				doSmartDeviceRequest("2", "7");
				break;
			case R.id.rl_statistic_DqTcgz:
				doSmartDeviceRequest("3", "7");
				break;
			case R.id.rl_statistic_DqTczc:
				doSmartDeviceRequest("1", "7");
				break;
			case R.id.rl_statistic_DqTcsl:
				doSmartDeviceRequest("4", "7");
				break;
			case R.id.rl_statistic_Krbj:
				doSmartDeviceRequest("2", "6");
				break;
			case R.id.rl_statistic_Krgz:
				doSmartDeviceRequest("3", "6");
				break;
			case R.id.rl_statistic_Krzc:
				doSmartDeviceRequest("1", "6");
				break;
			case R.id.rl_statistic_Jkgz:
				// The camera fault tile only shows a toast and opens no screen.
				mDialogHelper.toastStr("暂不开放");
				break;
			case R.id.rl_statistic_Jkzc:
				dovideoRequest("1");
				break;
			case R.id.rl_statistic_Ssgz:
				doSmartDeviceRequest("3", "4");
				break;
			case R.id.rl_statistic_Sszc:
				doSmartDeviceRequest("1", "4");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Uses the userName field read in initData, so a name chosen on the filter screen is
		// replaced here by the stored one.
		bvYonHu.setText("当前：" + userName);
		// Org and level are reloaded from preferences, so a selection made on the filter screen is
		// replaced by the stored values. auditLevel is parsed again from the stored string.
		orgIdStr = mPrefHelper.getOrgIDStr();
		auditLevelStr = mPrefHelper.getAuditLevelStr();
		initView();
		// Sends the full set of nine requests, unlike the broadcast, which uses doTwo.
		doOne(orgIdStr, auditLevelStr);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request code 1001 with RESULT_OK. The SearchResult map must contain OrgId,
		// AuditLevel and UserName, and each value is turned into text with toString.
		Map<String, String> paramMap = Maps.newHashMap();

		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case Activity.RESULT_OK:
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				// The chosen scope stays in the static fields until a refresh or broadcast
				// overwrites it with the stored values.
				orgIdStr = paramMap.get("OrgId").toString();
				auditLevelStr = paramMap.get("AuditLevel").toString();

				// Local variable that shadows the userName field, so the field keeps the stored
				// name and the next refresh shows that one again.
				String userName = paramMap.get("UserName").toString();
				bvYonHu.setText("当前：" + userName);
				// Parses the new level before doOne, so the notification check in setDeviceText
				// uses the chosen level.
				initView();
				doOne(orgIdStr, auditLevelStr);
				break;
			default:
				break;
			}
		// The 1001 case has no break of its own and falls through here, which only breaks.
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in prepare, through the same activity.
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Registered at runtime on the activity, so onReceive runs on the main thread and can update
	 * views and send requests directly.
	 */
	private class NoticeDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action again even though the filter already allows only this one.
            if (ACTION_FINISH.equals(intent.getAction())) {
                bvYonHu.setText("当前：" + userName);
                orgIdStr = mPrefHelper.getOrgIDStr();
                auditLevelStr = mPrefHelper.getAuditLevelStr();
                initView();
                // Sends only the four requests of doTwo, after the scope and auditLevel have been
                // reloaded from preferences.
                doTwo(orgIdStr, auditLevelStr);
            }
        }
    }
}
