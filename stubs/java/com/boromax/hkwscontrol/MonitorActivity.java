// Stand-in for the hkwscontrol camera library's MonitorActivity (the live view screen): there is
// no camera link here, so it shows the extras it was handed (ip, port, userName, passWord,
// interiorIp, isTurn, isIntercom) in a TextView.
package com.boromax.hkwscontrol;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class MonitorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder("视频监控（无视频连接）\n");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				text.append('\n').append(key).append(": ").append(extras.get(key));
			}
		}
		TextView view = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(text);
		setContentView(view);
	}
}
