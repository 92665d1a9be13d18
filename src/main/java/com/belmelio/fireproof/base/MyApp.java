package com.belmelio.fireproof.base;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;

/**
 * Application，在AndroidManifest.xml设置
 */
public class MyApp extends Application{

	/**
	 * This is set in onCreate, so it is null before the Application has been created.
	 */
	public static MyApp app; // public static 静态实例，可以非常方便地得到
	public static boolean isActive = false;  // 软件是否处于前台运行模式

	private RequestQueue mRequestQueue;  // 请求队列，在Volley.newRequestQueue时同时start了

	public static final int NOTIFICATION_DOWN_ID = 1394959714;
	public static final int NOTIFICATION_NUM = 5;
	private NotificationManager mNotificationManager;  // 软件界面通知管理器

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// It is set true at process start. Nothing in this class sets it back to false.
		isActive = true;

		jpush(this);
		baiduMap(this);
	}

	public void jpush(Context context){
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true);
		// 初始化 JPush
		JPushInterface.init(this);
	}
	public void baiduMap(Context context){
		SDKInitializer.initialize(context);
	}

	/**
	 * A single queue per process is created on the first call and shared by every caller.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// The Volley.newRequestQueue methods, which are convenience methods provided by Volley,
			// handle all of the setup and startup work for you and return a RequestQueue.
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	public NotificationManager getNotificationManager() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	public void hideDownNotification() {
		mNotificationManager = getNotificationManager();
		// Cancelling an id that has no visible notification does nothing.
		mNotificationManager.cancel(NOTIFICATION_DOWN_ID);
	}

}
