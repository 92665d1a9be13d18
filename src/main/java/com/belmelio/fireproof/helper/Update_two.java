/*
 * Downloads an update package in the background from the URL passed as the first parameter and
 * writes it to a file under the app's external files folder. Progress is shown as a status-bar
 * notification, and on success a completion notification is shown and the package installer is
 * opened. Instances share static state: taskMap maps each key to a notification id, taskId is the
 * counter for new ids, and the conitDown flag can stop every running download loop at once. The
 * callbacks run in this order: onPreExecute checks storage and may cancel, doInBackground streams
 * the file and publishes progress, onProgressUpdate refreshes the notification, and onPostExecute
 * or onCancelled removes the key from taskMap.
 */
package com.belmelio.fireproof.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.belmelio.fireproof.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Update_two extends AsyncTask<String, Integer, Object> {
    /**
     * Static and shared by every instance. It holds the last id that was handed out or reused.
     */
    private static int taskId;
    private NotificationManager nm = null;
    private PendingIntent localPendingIntent;
    private Notification notification = null;
	private Context context;
    // Kept under the app's own external files folder, where no other app can replace the package.
    private static final String savePath = "updatedemo/";
    private static final String saveFileName = savePath + "alast.apk";
	private File mFile;
	private String fileName;
	private String key;
	private int mTaskId;
	/**
	 * Static, so clearing it stops the read loop and suppresses the callbacks of every running
	 * task. Each constructor sets it back to true.
	 */
	public static boolean conitDown=true;
	/**
	 * Key to notification id. An entry stays here from construction until onPostExecute or
	 * onCancelled removes it.
	 */
	private static HashMap<String, Integer> taskMap =  new HashMap<String, Integer>();

	public Update_two(Context mContext,String _key) {
        key =_key;
        context = mContext;
		// Used only as the notification ticker and title. The bytes are always written to
		// saveFileName, whatever the key.
		fileName = _key + ".apk";
        mFile = createFile();
        // A new key gets the next counter value, so "a" then "b" get 1 and 2. A key that is
        // already mapped keeps its id, and the static counter is set back to that id.
        if (!taskMap.containsKey(key)){
        	taskId ++;
        	taskMap.put(key, taskId);
        }else{
        	taskId = taskMap.get(key);
        }
        mTaskId = taskMap.get(key);
		conitDown=true;
	}

	/**
	 * True from construction until the key is removed after the task finishes or is cancelled.
	 */
	protected static boolean isDownLoading(String key){
		return taskMap.containsKey(key);
	}
    private File createFile() {
        // Every instance resolves the same path under getExternalFilesDir(null).
        File mFile = new File(context.getExternalFilesDir(null), saveFileName);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        return mFile;
    }

    @Override
    protected Object doInBackground(String... params) {

        String url = params[0];
		InputStream inStream=null;
		FileOutputStream fops=null;
		// Slot 0 is the status (0 for success, -1 for failure) and slot 1 is the notification id.
		// The array is returned as an Object and cast back in onPostExecute.
		int[] _result = {0, mTaskId};
        System.out.println("***更新APK地址:" + url);
        try {
             HttpParams httpParams = new BasicHttpParams();
             // Only the connection timeout is set, at 5 seconds. No read timeout is configured
             // here.
             HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
             HttpClient httpClient = new DefaultHttpClient(httpParams);
             HttpGet httpGet = new HttpGet(url);
             HttpResponse response = httpClient.execute(httpGet);
             // Any status other than 200 throws, so the catch marks the result as failed.
             if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                 throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
             }
             HttpEntity entity = response.getEntity();
             long length = entity.getContentLength();//apk长度
             inStream = entity.getContent();
            if (inStream != null) {
            	// Whatever already exists at the path is deleted before the new stream is written.
            	if (mFile.exists()) {
					mFile.delete();
	            }
                fops = new FileOutputStream(mFile);
                 byte[] buf = new byte[1024];
                 int ch = -1;
                 int count = 0;
            	 int proCount = 0;
            	 // Ends at end of stream, or as soon as any code clears the static conitDown.
            	 while(conitDown &&(ch=inStream.read(buf))!=-1) {
            		fops.write(buf, 0, ch);
                     count += ch;
                     // Throttles progress updates. proInt is the percent minus 5, and an update is
                     // published when none has been sent yet or when proInt exceeds the number
                     // already sent. With length 1000, 100 bytes gives proInt 5, which is
                     // published (proCount becomes 1). At 200 bytes proInt is 15, which is greater
                     // than 1, so it is published again. A zero length makes the long division
                     // throw, and the catch reports that as a failure.
                     int proInt = (int) ((count*100L / length) - 5);
                     if((proCount == 0) || (proInt > proCount)){
                    	proCount += 1;
	                     // The percent shown to the user is computed separately in float, without
	                     // the 5-point offset.
	                     publishProgress((int) ((count / (float) length) * 100), _result[1]);
                     }
                 }

                if (!conitDown){
					nm.cancel(_result[1]);
				}
			  }
		} catch (Exception e) {
			e.printStackTrace();
			// Covers network errors, the non-200 status and write errors alike.
			_result[0] = -1;// 下载失败
		} finally {
			// Both streams are closed whatever the outcome. Errors while closing are only printed.
			try{
				if(inStream!=null){
					inStream.close();
				}
				if(fops!=null){
					fops.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
         return _result;
    }

@Override
protected void onPostExecute(Object result) {
	// When the download was stopped, no notification or install happens, but the key is still
	// removed below.
	if (conitDown){
		int[] _result=(int[])result;
		if (_result[0]!=-1) {
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			// Attaches a view intent for the package to the completion notification, then
			// installApk opens the installer immediately as well.
			mIntent.setDataAndType(Uri.parse("file://" + mFile.getAbsolutePath()), "application/vnd.android.package-archive");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ShowOverNotification(android.R.drawable.stat_sys_download_done, fileName, context.getString(R.string.download_over_lable), mIntent, _result[1]);
			installApk();
		}else{
			Intent mIntent3= new Intent();
			// The failure notification carries an empty intent, so tapping it opens nothing.
			ShowOverNotification(android.R.drawable.stat_sys_download_done, fileName, context.getString(R.string.download_error_lable), mIntent3, _result[1]);
		}
	}
	// Once the key is removed, isDownLoading returns false and a later constructor may assign the
	// key a new id.
	taskMap.remove(key);
}

@Override
protected void onCancelled() {
	// Runs after the cancel(true) in onPreExecute, so a task that never started also releases its
	// key.
	taskMap.remove(key);
}

@Override
 protected void onPreExecute() {
	if (conitDown){
		// The download is only attempted when external storage reports MEDIA_MOUNTED. Otherwise
		// the task cancels itself and tells the user.
		boolean sdCardExits = Environment.getExternalStorageState()
		                      .equals(Environment.MEDIA_MOUNTED);   //判断sdcard是否挂载
		if (sdCardExits){
			Toast.makeText(context, R.string.start_download_lable,Toast.LENGTH_LONG).show();
		}else{
			cancel(true);
			Toast.makeText(context, R.string.download_not_sdcard,Toast.LENGTH_LONG).show();
		}
	}
	super.onPreExecute();
}

@Override
protected void onProgressUpdate(Integer... values) {
	if (conitDown){
		Intent intent = new Intent();
		System.out.println("**:"+values[1]);
		// values[0] is the percent and values[1] is the notification id from the result array.
		ShowNotification(android.R.drawable.stat_sys_download, fileName, context.getString(R.string.download_curr)+values[0]+"%", intent, values[1]);
		super.onProgressUpdate(values);
		}
	 }
	/*在状态栏显示通知*/
	protected void ShowNotification(int icon, String tickerText, String contentTitle, Intent intent, int id) {
		// Builds an ongoing notification under the task's id, so each progress update replaces the
		// previous one and the user cannot swipe it away.
		nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	    notification = new Notification(icon, tickerText, System.currentTimeMillis());
	    notification.flags = Notification.FLAG_AUTO_CANCEL;
	    notification.flags = Notification.FLAG_ONGOING_EVENT; 
	    localPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setContentTitle(tickerText).setContentText(contentTitle).setContentIntent(localPendingIntent).setOngoing(true).build();
	    nm.notify(id, notification);
	}
	
	/**
	 * Reuses the same id, so this auto-cancelling notification replaces the ongoing progress
	 * notification.
	 */
	protected void ShowOverNotification(int icon, String tickerText, String contentTitle, Intent intent, int id) {
		nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	    notification = new Notification(icon, tickerText, System.currentTimeMillis());
	    notification.flags = Notification.FLAG_AUTO_CANCEL;  
	    localPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setContentTitle(tickerText).setContentText(contentTitle).setContentIntent(localPendingIntent).setAutoCancel(true).build();
	    nm.notify(id, notification);
	}

	/**安装下载的应用**/
	protected void installApk() {
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run when the stored context is not an
		// Activity.
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		localIntent.setDataAndType(
									Uri.parse("file://" + mFile.getAbsolutePath()),
									"application/vnd.android.package-archive");
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(localIntent);
	}
  
}
