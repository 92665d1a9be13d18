/*
 * Fragment base that creates dialog, progress, preference and request helpers for the host
 * activity in onCreate. It calls lazyLoad whenever a visibility hint reports the fragment as
 * visible to the user. Subclasses implement lazyLoad and may override onVisible or onInvisible,
 * and the isVisible flag mirrors the last hint received. The helpers are only assigned in init, so
 * they stay null until onCreate has run.
 */
package com.belmelio.fireproof.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.ProgressDialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.AdLog;

/**
 * 根据用户真正可见才加载数据
 */
public abstract class LazyFragment extends Fragment {
    /**
     * This field is static, so each fragment's onCreate overwrites it. It holds the activity of
     * the most recently created fragment until that fragment is destroyed.
     */
    public static Context mContext;
    protected DialogHelper mDialogHelper;
    protected ProgressDialogHelper mProgressDialogHelper;
    protected SharedPrefHelper mPrefHelper;
    protected RequestResponse mRequestResponse;

    public AdLog logger = AdLog.clog();
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        // Clears the shared context only if it still belongs to this fragment's activity, so a
        // value set by a newer fragment is kept.
        if (mContext == getActivity()) {
            mContext = null;
        }
        super.onDestroy();
    }

    private void init() {
        // The fragment must already be attached here, because every helper is built from
        // getActivity.
        mContext = getActivity();
        mDialogHelper = new DialogHelper(mContext);
        mProgressDialogHelper = new ProgressDialogHelper(mContext);
        mPrefHelper = new SharedPrefHelper(mContext);
        mRequestResponse = new RequestResponse(mContext);
    }

    protected void startActivity(Class<?> toClass) {
        Intent intent = new Intent(getActivity(), toClass);
        // Each variant puts the calling fragment class under the from key for the started screen.
        intent.putExtra("from", getClass());
        startActivity(intent);
    }

    protected void startActivity(String strKey, String str, Class<?> toClass) {
        Intent intent = new Intent(getActivity(), toClass);
        intent.putExtra("from", getClass());
        intent.putExtra(strKey, str);
        startActivity(intent);
    }

    protected void startActivity(String strKey, String str, String strKey1, String str1, Class<?> toClass) {
        Intent intent = new Intent(getActivity(), toClass);
        intent.putExtra("from", getClass());
        intent.putExtra(strKey, str);
        intent.putExtra(strKey1, str1);
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 当前fragment真正可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lazyLoad runs on every hint that becomes true, not just the first, so a page brought
        // back into view loads again.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Called from onVisible each time the fragment becomes visible; implementations decide whether
     * to reload.
     */
    protected abstract void lazyLoad();

    /**
     * 不可见
     */
    protected void onInvisible() {
    }

    /**
     * 显示圈圈
     */
    protected void showLoading() {
        mProgressDialogHelper.loading();
    }

    /**
     * 显示圈圈
     */
    protected void showLogging() {
        mProgressDialogHelper.logging();
    }

    /**
     * 取消圈圈
     */
    protected void dismissProgressDialog() {
        mProgressDialogHelper.dismiss();
    }

}
