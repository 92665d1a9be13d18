/*
 * Shows an HTML text passed in the intent in a WebView, titled by the "title" extra. It closes
 * straight away with a toast when there is no text. Lifting a finger anywhere it gets a touch
 * event closes the screen.
 */
package com.belmelio.fireproof.ui.check;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.helper.DialogHelper;

public class CheckDetailNormActicity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_norm);

		// This default title is replaced in initView by the intent's "title" extra.
		setTitle("复核驳回");
		
		// These steps run in a fixed order, so initView can rely on the content view set just
		// above.
		initData();
		receiveData();
		findView();
		addListener();
		initView();
	}
	
	protected void initData() {
	}

	protected boolean receiveData() {
		return true;
	}

	protected void findView() {
	}

	protected void addListener() {
	}

	protected void initView() {
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		
		String text = getIntent().getStringExtra("text");
		// The literal string "null" counts as missing, just like null or empty text.
		if (text != null && text.length() != 0 && !"null".equals(text)) {
			WebView webView = (WebView) findViewById(R.id.wv_norm_content);
			// With no base URL, the HTML is shown as-is and relative links have nothing to resolve
			// against.
			webView.loadDataWithBaseURL(null, text , "text/html", "utf-8", null);

		} else {
			finish();
			new DialogHelper(this).toastStr("暂无规范");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Only the finger-up action closes the screen, so a tap dismisses it once rather than on
		// every move.
		case MotionEvent.ACTION_UP:
			finish();
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}
}
