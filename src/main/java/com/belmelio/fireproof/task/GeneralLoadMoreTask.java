/*
 * Fetches the next page of a pull-to-refresh list and appends it to the adapter. The caller sets
 * the request with replace and the shown row count with replace_two, then calls execute. execute
 * writes the page number into the request body and sends it through RequestResponse, and advances
 * the page when rows come back. mSize carries the last page's size between calls so paging stops
 * after a short page, and restart clears that for a new query. Every path through execute ends in
 * complete, which stops the list's refresh indicator.
 */
package com.belmelio.fireproof.task;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.ProgressDialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralLoadMoreTask {

    protected int cmd;
    protected String listKey;
    protected JSONObject obj;
    protected JSONObject obj_body;
    protected DialogHelper mDialogHelper;
    private ProgressDialogHelper mProgressDialogHelper;
    protected SharedPrefHelper mPrefHelper;
    protected PullToRefreshListView mListView;
    protected RootBaseAdapter mAdapter;
    protected RequestResponse mRequestResponse;
    protected int sSize;
    protected int mSize;
    private int mPage;
    private AdLog logger;

    /**
     * The first page requested here is page 2, and mSize starts at 1000 only so that the first
     * execute passes its size check.
     */
    public GeneralLoadMoreTask(Context context, PullToRefreshListView listView, RootBaseAdapter adapter) {
        mDialogHelper = new DialogHelper(context);
        this.mListView = listView;
        this.mAdapter = adapter;
        mPrefHelper = new SharedPrefHelper(context);
        mRequestResponse = new RequestResponse(context);
        mProgressDialogHelper = new ProgressDialogHelper(context);
        obj = new JSONObject();
        obj_body = new JSONObject();
        logger = AdLog.clog();
        mPage = 2;
        mSize =1000;
    }

    /**
     * Keeps the caller's objects rather than copies, so execute's puts of page and Body change
     * them as well.
     */
    public void replace(int id, JSONObject object, JSONObject body,String list){
        this.cmd=id;
        this.obj=object;
        this.obj_body=body;
        this.listKey=list;
    }

    /**
     * Row count already shown; while it stays at 0, execute never sends a request.
     */
    public void replace_two(int size){
        this.sSize=size;
    }

    public void restart(){
        // Points the next request back at page 2, with paging allowed again.
        this.mPage=2;
        this.mSize=1000;
    }

    public void execute(){
        // Both counts must reach 20: sSize from replace_two, mSize from the last page. Example: a
        // page of 13 rows sets mSize to 13, so the next call only shows the all-loaded message.
        if (sSize>=20&&mSize>=20) {
            mProgressDialogHelper.loading();
            try {
                obj_body.put("page", mPage);
                obj.put("Body", obj_body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mProgressDialogHelper.loading();
            mRequestResponse.verify(3, obj, cmd, new RequestResponse.OnResultListener_two() {
                @Override
                public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                    mProgressDialogHelper.dismiss();
                    switch (responseMode){
                        case 1000:
                            complete("网络连接失败");
                            break;
                        case 9000:
                            complete("请稍后重试");
                            break;
                        case 5000:
                            complete("暂无数据");
                            break;
                        case 5002:
                            complete("暂无数据");
                            break;
                        case 5001:
                            //存入adapter
                            List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get(listKey)));
                            // The size is stored before the zero check, so a short but non-empty
                            // page still has its rows added, yet blocks the next execute.
                            mSize=resultList.size();
                            logger.i("size:"+mSize);
                            if (mSize == 0) {
                                complete("数据全部加载完成！");
                            } else {
                                // The page only advances when rows arrive, so a failed or empty
                                // response leaves the next call on the same page.
                                mPage++;
                                mAdapter.addAll(resultList);
                                complete(null);
                            }
                            break;
                    }
                }
            });
        }else {
            complete("数据全部加载完成！");
        }
    }

    /*
    取消刷新相关工作
     */
    private void complete(final String msg){
        // A blank message ends the refresh directly; otherwise the refresh end and the toast are
        // both posted to run on the list view's thread.
        if (CheckUtil.isBlank(msg)){
            mListView.onRefreshComplete();
        }else{
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    mDialogHelper.toastStr(msg);
                }
            });
        }
    }
}
