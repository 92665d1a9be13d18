/*
 * Shows one article's details. receiveData reads the article id and the source tag from the
 * launching intent, and initView sets the action bar title from that tag. Each onStart sends a
 * command 21 request for that id. On success the callback parses the infoDetail map, fills the
 * title, source and time views and renders the HTML body in the WebView; other response codes
 * become toasts. onStop calls cancelAll with TAG.
 */
package com.belmelio.fireproof.ui.news;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.Logger;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class NewsDetailActivity extends RootActivity {

	/**
	 * Tag passed to cancelAll in onStop.
	 */
	public static final String TAG = "NewsDetailActivity";

	// 标题
	private TextView tvArticleTitle;
	// 来源
	private TextView tvArticleSource;
	// 时间
	private TextView tvArticleTime;
	// 内容
	private WebView mWebView;

	/**
	 * Field map parsed from the infoDetail string of the latest successful response; each success
	 * replaces it.
	 */
	private Map<String, Object> data;

	private String articleId;
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_news_detail);
	}

	@Override
	protected void initData() {
		logger.d();
	}

	@Override
	protected boolean receiveData() {
		logger.d();
		// NewsListActivity's item click passes the row's infoId as ArticleId and its own source
		// tag as source.
		articleId = getIntent().getStringExtra("ArticleId");
		source = getIntent().getStringExtra("source");
		return true;
	}

	@Override
	protected void findView() {
		logger.d();
		// 标题
		tvArticleTitle = (TextView) findViewById(R.id.tv_newsDetail_title);
		// 来源
		tvArticleSource = (TextView) findViewById(R.id.tv_newsDetail_source);
		// 时间
		tvArticleTime = (TextView) findViewById(R.id.tv_newDetail_time);
		// 内容
		mWebView = (WebView) findViewById(R.id.tv_newsDetail_content);
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void initView() {
		// Expects a non-null source extra; any value other than gzdt or gzjb leaves the action bar
		// title unchanged.
		if(source.equals("gzdt")){
			mActionBar.setTitle("工作动态");
		}else if(source.equals("gzjb")){
			mActionBar.setTitle("工作简报");
		}
	}

	@Override
	protected void onStart() {
		logger.d();
		super.onStart();

		// The request is rebuilt and sent on every onStart, so coming back to this screen reloads
		// the article; the envelope is {Header:{cmd,time,token,sno}, Body:{infoId}}.
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 21);
			obj_header.put("time",DateUtil.formatDateTime(new Date()));
			obj_header.put("token",mPrefHelper.getTokenStr());
			obj_header.put("sno","12345");
			obj_body.put("infoId",articleId);

			obj.put("Header",obj_header);
			obj.put("Body",obj_body);
		}catch (Exception e){
			e.printStackTrace();
		}

		logger.i("cmd=21请求");
		mRequestResponse.verify(3,obj, 21, new RequestResponse.OnResultListener_two(){
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
				switch (responseMode) {
					case 5001:// 获取成功
						// infoDetail arrives as a string and is converted to a map; the keys read
						// below are title, Source, releasetime and content.
						data = Converter.string2Map(mBody.get("infoDetail").toString());
						String strTitle = "";
						try {
							strTitle = CheckUtil.reform(data.get("title"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Logger.i(GlobalConsts.TEST_TAG, "[NewsDetailActivity] [StringRequest]: strTitle = " + strTitle);
						if(!CheckUtil.isEmptyForJson(strTitle)){
							// Escaped quotes in the title become plain quotes, e.g. Fire \"drill\"
							// is shown as Fire "drill".
							strTitle = strTitle.replace("\\\"","\"");
							tvArticleTitle.setText(strTitle);
						}
						String strSource = "";
						try {
							strSource = CheckUtil.reform(data.get("Source"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Logger.i(GlobalConsts.TEST_TAG, "[NewsDetailActivity] [StringRequest]: strSource = " + strSource);
						if(!CheckUtil.isEmptyForJson(strSource)){
							strSource = strSource.replace("\\\"","\"");
							tvArticleSource.setText(strSource);
						}else {
							// With no usable Source value, a fixed default label is shown instead.
							tvArticleSource.setText("火灾预警模型管理门户");
						}
						String strmodifiedDate = "";
						try {
							strmodifiedDate = CheckUtil.reform(data.get("releasetime"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Logger.i(GlobalConsts.TEST_TAG, "[NewsDetailActivity] [StringRequest]: strmodifiedDate = " + strmodifiedDate);
						if(!CheckUtil.isEmptyForJson(strmodifiedDate)){
							tvArticleTime.setText(strmodifiedDate);
						}
						String objContent = "";
						if(data.containsKey("content")){
							objContent = CheckUtil.reform(data.get("content"));
							// Unlike title and source, escaped quotes in the content are deleted
							// rather than unescaped, so <img src=\"a.png\"> becomes <img
							// src=a.png>.
							objContent = objContent.replace("\\\"","");
						}
						Logger.i(GlobalConsts.TEST_TAG, "[NewsDetailActivity] [StringRequest]: objContent = " + objContent);
						if(!CheckUtil.isEmptyForJson(objContent)){
							WebSettings webSettings = mWebView.getSettings();
							webSettings.setJavaScriptEnabled(true);
							webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							webSettings.setLoadWithOverviewMode(true);
							mWebView.requestFocus();
							// Every <img tag gets fixed height and width attributes inserted right
							// after it, e.g. <img src=a.png> becomes <img height="250px";
							// width="100%" src=a.png>.
							objContent = objContent.replace("<img", "<img height=\"250px\"; width=\"100%\"");
							// Using the server URL from preferences as the base URL lets relative
							// links and image paths in the HTML resolve against that server.
							mWebView.loadDataWithBaseURL(mPrefHelper.getSrvIPUrlStr(),objContent,"text/html","utf-8",null);
						}
						break;
					// 5000 and 5002 both show the no-data toast, 1000 reports a network failure,
					// 9000 asks the user to retry later, and any other code is ignored.
					case 5000:
						mDialogHelper.toastStr("暂无数据");
						break;
					case 1000:
						mDialogHelper.toastStr("网络连接失败");
						break;
					case 9000:
						mDialogHelper.toastStr("请稍后重试");
						break;
					case 5002:
						mDialogHelper.toastStr("暂无数据");
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Calls cancelAll with TAG once the activity stops.
		mRequestQueue.cancelAll(TAG);
	}
}
