/*
 * Receives JPush broadcasts and logs their extras. For a received notification it picks one of
 * three alarm sounds from the extras JSON and plays it after one second. It may also broadcast a
 * refresh intent, depending on `tp` and `state`. For an opened notification it stops the sound and
 * broadcasts `ACTION_FINISH`, waits, then opens a detail activity chosen by `tp`. The static
 * `MediaPlayer` lets one broadcast stop or release a sound that an earlier broadcast started. A
 * completion listener replays the sound, counting completions in `num`.
 */
package com.belmelio.fireproof.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.ui.notice.FlowCapacityActivity;
import com.belmelio.fireproof.ui.notice.FlowFasActivity;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义接收器
 */
public class PushMsgReceiver extends BroadcastReceiver {
	private static AdLog logger = AdLog.clog();
	/**
	 * Completion counter for the replay listener; it is an instance field, so it counts per
	 * receiver object.
	 */
	private int num = 0;
	// 静态：点开通知时停掉之前收到通知时响起的报警声
	private static MediaPlayer mp;
	public static final String ACTION = "com.taiyide.fireproof.Notification.unreadCount";
	public static final String ACTION_FINISH ="Activity.finish";

	/**
	 * Overwritten with the extras of every broadcast this receiver handles, so it always holds the
	 * most recent one.
	 */
	public static Bundle bundle;
	@SuppressLint("Wakelock")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Created lazily so that the `release()` and `stop()` calls further down have an object
		// even on the first broadcast.
		if (mp == null) {
			mp = new MediaPlayer();
		}
        //获取极光推送的自定义消息
		bundle = intent.getExtras();
		logger.d("[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			logger.d("[PushReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Collects the custom-message fields under their JPush keys. `EXTRA_CONTENT_TYPE` is
			// put twice with the same value, so the map keeps one entry for it.
			HashMap<String, Object> msgMap = new HashMap<String, Object>();
			logger.d("[PushReceiver] 接收到推送下来的自定义消息内容: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msgMap.put(JPushInterface.EXTRA_MESSAGE , bundle.getString(JPushInterface.EXTRA_MESSAGE));
			logger.d("[PushReceiver] 接收到推送下来的自定义消息标题: " + bundle.getString(JPushInterface.EXTRA_TITLE));
			msgMap.put(JPushInterface.EXTRA_TITLE , bundle.getString(JPushInterface.EXTRA_TITLE));
			logger.d("[PushReceiver] 接收到推送下来的自定义消息附加字段（JSON字符串）: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			msgMap.put(JPushInterface.EXTRA_EXTRA , bundle.getString(JPushInterface.EXTRA_EXTRA));
			logger.d("[PushReceiver] 接收到推送下来的自定义消息类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			msgMap.put(JPushInterface.EXTRA_CONTENT_TYPE , bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			logger.d("[PushReceiver] 接收到推送下来的自定义消息，富媒体通消息推送下载后的文件路径和文件名: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			msgMap.put(JPushInterface.EXTRA_CONTENT_TYPE , bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			logger.d("[PushReceiver] 接收到推送下来的自定义消息类型: " + bundle.getString(JPushInterface.EXTRA_MSG_ID));
			msgMap.put(JPushInterface.EXTRA_MSG_ID, bundle.getString(JPushInterface.EXTRA_MSG_ID));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			logger.d("[PushReceiver] 接收到推送下来的通知");
			logger.d("[PushReceiver] 接收到推送下来的通知的ID，可以用于清除Notification: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			logger.d("[PushReceiver] 接收到推送下来的通知标题: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			logger.d("[PushReceiver] 接收到推送下来的通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
			logger.d("[PushReceiver] 接收到推送下来的通知附加字符串: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			logger.d("[PushReceiver] 接收到推送下来的通知内容类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			logger.d("[PushReceiver] 接收到推送下来的通知的富媒体通知推送下载的HTML的文件路径,用于展现WebView " + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH));
			logger.d("[PushReceiver] 接收到推送下来的通知的富媒体通知推送下载的图片资源的文件名,多个文件名用 “，” 分开: " + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES));
			logger.d("[PushReceiver] 接收到推送下来的通知内容唯一标识通知消息的 ID, 可用于上报统计等 " + bundle.getString(JPushInterface.EXTRA_MSG_ID));
			// The extra field is a JSON string; it is turned into a map that drives the sound
			// choice, the refresh and, on open, the target activity.
			Map<String, Object> extraMap = Converter.string2Map(bundle.getString(JPushInterface.EXTRA_EXTRA));
			
			// Stays -1 when `tp` is absent or not convertible, so neither refresh branch below
			// runs.
			int tp = -1;
			try {
				tp = Converter.object2Integer(extraMap.get("tp"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			//接收服务器推送的信息
			String sysType="";
			// Without a `sysType` key it stays empty, so the first sound branch cannot match.
			if(extraMap.containsKey("sysType")) {
				sysType=extraMap.get("sysType").toString();
			}
			String state= CheckUtil.reform(extraMap.get("state"));
			String title=CheckUtil.reform(bundle.get(JPushInterface.EXTRA_NOTIFICATION_TITLE)).trim();
			// Releases the previous player before a new one is assigned, cutting off any sound
			// still playing from an earlier notification.
			mp.release();
			// Checked in order: `sysType` "7" with `state` "1" gives `dianqi`. Otherwise, title
			// "火灾报警" or `state` "6"/"8" gives `huojing`, and anything else gives `yujing`. For
			// example, `sysType` "7" with `state` "6" fails the first test and plays `huojing`.
			if(sysType.equals("7") && state.equals("1")) {
				logger.d("触发电气报警声音");
				mp=MediaPlayer.create(context, R.raw.dianqi);
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						mp.start();

					}
				};
				// Playback starts after 1000 ms on the `Timer`'s background thread, not on the
				// receiver thread.
				timer.schedule(task, 1000);

			}else if(title.equals("火灾报警") || state.equals("6")||state.equals("8")){
				logger.d("触发火灾报警声音");
				mp=MediaPlayer.create(context,R.raw.huojing);
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						mp.start();

					}
				};
				timer.schedule(task, 1000);

			}else{
				logger.d("触发火患预警声音");
				mp=MediaPlayer.create(context,R.raw.yujing);
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						mp.start();

					}
				};
				timer.schedule(task, 1000);

			}

			// For `tp` 0, the refresh is sent unless `state` is exactly "1". For `tp` 1, it is
			// sent only when `state` parses to a positive integer. For example, `state` "abc"
			// fails to parse and leaves `num` at 0, so nothing is sent.
			if(tp == 0) {
				// 状态不为1时通知刷新
				if (!state.equals("1")) {
					Intent intent2=new Intent("com.belmelio.fireproof.ui.newinterface.OneFragmentActivity.updata");
					context.sendBroadcast(intent2);
				}
			} else if (tp == 1) {
				// 状态值大于0时通知刷新
				int num=0;
				try {
					 num=Integer.parseInt(state);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (num > 0) {
					Intent intent1=new Intent("com.belmelio.fireproof.ui.newinterface.OneFragmentActivity.updata");
					context.sendBroadcast(intent1);
				}
			}
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			logger.d("[PushReceiver] 用户点击打开了通知");
			logger.d("[PushReceiver] 服务器推送下来的通知标题："+bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			logger.d("[PushReceiver] 服务器推送下来的通知内容："+bundle.getString(JPushInterface.EXTRA_ALERT));
			logger.d("[PushReceiver] 服务器推送下来的附加字段。这是个 JSON 字符串："+bundle.getString(JPushInterface.EXTRA_EXTRA));
			logger.d("[PushReceiver] 服务器推送下来的通知栏的Notification ID，可以用于清除Notification："+bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			logger.d("[PushReceiver] 服务器推送下来的唯一标识调整消息的 ID, 可用于上报统计等："+bundle.getString(JPushInterface.EXTRA_MSG_ID));
			// Stops the sound started by an earlier notification-received broadcast, through the
			// shared static player.
			mp.stop();
			// Asks listening activities to close before the detail activity is opened.
			Intent intent2=new Intent(ACTION_FINISH);
			context.sendBroadcast(intent2);
			//等待0.7秒，让finish()生效
			try {
				// Blocks the thread running `onReceive` for 700 ms.
				Thread.sleep(700);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			//接收用户点击通知打开Activity
			Map<String, Object> extraMap = Converter.string2Map(bundle.getString(JPushInterface.EXTRA_EXTRA));
			try {
				// If `tp` is missing or not convertible, the exception is caught below and no
				// activity is started.
				int tp = Converter.object2Integer(extraMap.get("tp"));
				if(tp == 0) {
	            	Intent it = new Intent(context, FlowFasActivity.class);
	            	it.putExtra("from", PushMsgReceiver.class);
					it.putExtra("tid", String.valueOf(extraMap.get("devId")));// 点位编号
					it.putExtra("dshid", String.valueOf(extraMap.get("devStatusHisId")));// 点位状态历史编号
					// `NEW_TASK` is needed because the activity is started from a receiver
					// context, not from an activity.
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(it);
	            }
				if(tp == 1) {
					Intent it = new Intent(context, FlowCapacityActivity.class);
					it.putExtra("from", PushMsgReceiver.class);
					it.putExtra("DevId", String.valueOf(extraMap.get("terId")));// 设备编号
					if(extraMap.containsKey("hisId")) {
						it.putExtra("HisId", String.valueOf(extraMap.get("hisId")));// 点位状态历史编号
					}
					// When both `hisId` and `devStatusHisId` are present, this later put
					// overwrites `HisId`, so `devStatusHisId` wins.
					if(extraMap.containsKey("devStatusHisId")) {
						it.putExtra("HisId", String.valueOf(extraMap.get("devStatusHisId")));// 点位状态历史编号
					}
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			logger.d("[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			logger.e("[PushReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
			logger.d("[PushReceiver] Unhandled intent - " + intent.getAction());
		}
		//设置播放次数
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
		// Installed only for received notifications. With `num` starting at 0, completions 1 and 2
		// restart playback and the third stops it, so the sound plays three times.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		    	 num++;
		    	logger.d("播放次数>>>>>>>>>>>>>>>>>>>>>"+num);
		         if(num<=2){
		             mp.start();
		         }else{
		             mp.stop();
		         }   
		    }
		});
		}
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Reads the notification ID as int and the connection flag as boolean; every other key is
		// read with `getString`, which gives null for non-string values.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
