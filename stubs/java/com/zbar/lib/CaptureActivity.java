// Stand-in for the zbar library's CaptureActivity (QR code scanner): there is no camera here, so
// the scanned text is typed into an EditText and 确定 returns it as the scanner would, with
// RESULT_OK and the text as a String extra. The callers read it under the key of their kind
// ("mhq", "hydrant", "firewater", "patrol"), so it is put under each of them.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	private static final String[] RESULT_KEYS = { "mhq", "hydrant", "firewater", "patrol" };

	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView hint = new TextView(this);
		hint.setText("扫描二维码：请输入二维码内容");
		root.addView(hint);
		mInput = new EditText(this);
		mInput.setHint("http://x/y?DeviceNo=...&License=...");
		root.addView(mInput);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult(mInput.getText().toString());
			}
		});
		root.addView(ok);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		root.addView(cancel);
		setContentView(root);
	}

	/** Returns the text as a scan result and closes the screen. */
	public void returnResult(String text) {
		Intent data = new Intent();
		for (String key : RESULT_KEYS) {
			data.putExtra(key, text);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
