/*
 * Keeps one ProgressDialog per helper and shows it with a preset message; the first of logging,
 * loading, loading2 or uploading creates it with its message, and later calls only re-show that
 * same dialog.
 */
package com.belmelio.fireproof.helper;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
    /**
     * Public and shared by every show method, so after loading() and dismiss(), a call to
     * uploading() shows the loading message again.
     */
    public  ProgressDialog mProgressDialog;//加载进度对话框
    private Context mContext;

    public ProgressDialogHelper(Context context) {
        mContext = context;
    }
    public boolean isShowing() {
        return null != mProgressDialog && mProgressDialog.isShowing();
    }

    public boolean isIndeterminate() {
        return null != mProgressDialog && mProgressDialog.isIndeterminate();
    }

    public  ProgressDialog createDialog(Context context, String msg) {
        // Not cancelable by the back key, and it shows at once; this uses the context argument,
        // not mContext.
        ProgressDialog dialog = ProgressDialog.show(context, "", msg, false, false);
        return dialog;
    }

    public void logging() {
        if (mProgressDialog == null) {
            // Unlike the other show methods, this does not enable closing by an outside touch.
            mProgressDialog = createDialog(mContext, "正在努力登录中...");
        } else {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    //设置进度条显示“正在努力加载中...”
    public void loading() {
        if (mProgressDialog == null) {
            mProgressDialog = createDialog(mContext, "正在努力加载中...");
            mProgressDialog.setCanceledOnTouchOutside(true);
        } else {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public void loading2() {
        if (mProgressDialog == null) {
            mProgressDialog = createDialog(mContext, "正在努力定位中...");
            mProgressDialog.setCanceledOnTouchOutside(true);
        } else {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public void uploading() {
        if (mProgressDialog == null) {
            mProgressDialog = createDialog(mContext, "正在上传中，请稍候...");
            mProgressDialog.setCanceledOnTouchOutside(true);
        } else {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }


    /**
     * Only hides the dialog; it is kept for reuse and never cleared to null.
     */
    public void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


}
