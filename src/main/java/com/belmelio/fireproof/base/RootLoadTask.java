/*
 * Base for list-loading tasks. The constructor gathers the pull-to-refresh list, its adapter, the
 * app's shared request queue, and the URL, parameters and keys from a RequestParams; subclasses
 * send the request in execute.
 */
package com.belmelio.fireproof.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.task.RequestParams;
import com.belmelio.fireproof.util.AdLog;

import java.util.HashMap;

public abstract class RootLoadTask {
	
	protected static final String TAG = "LoadTask";
	
	protected AdLog logger = AdLog.clog();
	
	/**
	 * Leaves every field null, so a subclass using this constructor must set the fields before
	 * execute.
	 */
	public RootLoadTask() {  
	}
	
	public RootLoadTask (Context context, PullToRefreshListView listView, RootBaseAdapter adapter, RequestParams requestParams) {
		mListView = listView;
		mAdapter = adapter;
		// The application context must be MyApp, or this cast throws.
		mRequestQueue = ((MyApp)context.getApplicationContext()).getRequestQueue();
		mDialogHelper = new DialogHelper(context);

		mParamMap = requestParams.getParams();
		mUrl = requestParams.getUrl();
		mRequestKey = requestParams.getRequestKey();
		mResponseKey = requestParams.getResponseKey();
	}
	
    public static final int MODE_FUNCTION_ACTION = 0;
    public static final int MODE_TI_ACTION = 1;
	
    protected PullToRefreshListView mListView;
    protected RootBaseAdapter mAdapter;
    protected DialogHelper mDialogHelper;
    protected RequestQueue mRequestQueue;
    
    protected HashMap<String,String> mParamMap;
    protected String mUrl;
    protected String mRequestKey;
    protected String mResponseKey;
    
	public abstract void execute();
	
}
