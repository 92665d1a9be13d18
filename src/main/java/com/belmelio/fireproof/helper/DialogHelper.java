/*
 * Wraps Android Toast and AlertDialog creation around one Context given at construction, so a
 * screen can show a message, a confirm, input or dial prompt, a list picker or a loading spinner
 * with one call. The toast methods either build their own TextView or wrap a caller's view in a
 * RelativeLayout on a dark background, then show it at once. The dialog methods inflate app
 * layouts through the shared LayoutInflater, show the dialog, and then look up its buttons and
 * wire each one to the caller's listener before dismissing. No toast or dialog is kept after it is
 * shown, so each call is independent. Results reach the caller only through the listener
 * interfaces declared here or through a TextView passed in.
 */
package com.belmelio.fireproof.helper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.DensityUtil;

import java.util.List;
import java.util.Map;

/**
 * 对话框工具
 *
 */
public class DialogHelper {


    /**
     * Log tag used only by the showDialog warnings; its text is not the class name, so search logs
     * for it exactly as written.
     */
    private static final String TAG = "DialogUtil";

    /**
     * Shared by every toast and dialog this helper builds; the dialog methods need a context that
     * can host a window, such as an Activity.
     */
    private Context mContext;

    /**
     * Built once from mContext; the dialog layouts are inflated with a null parent, so the root
     * element's own layout_ attributes are not applied.
     */
    private LayoutInflater mInflater;

    public DialogHelper(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 简单的显示提示消息语句，长度为Toast.LENGTH_SHORT
     *
     * @param text 提示的内容
     */
    public void toastStr(String text) {

        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();

    }

    /**
     * 简单的显示提示消息语句，长度自定义
     *
     * @param text     提示消息
     * @param duration 时常：Toast.LENGTH_LONG
     */
    public void toastStr(String text, int duration) {

        Toast.makeText(mContext, text, duration).show();

    }

    /**
     * 显示在中间，可自定义长度
     * @param text
     * @param duration
     */
    @SuppressLint("InflateParams")
    public void toastCenter(String text, int duration){

        Toast toast = new Toast(mContext);

        toast.setGravity(Gravity.CENTER, 0, 0);

        TextView tv = new TextView(mContext);

        tv.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // dp2px turns 20dp of horizontal and 10dp of vertical padding into pixels for the current
        // screen density; setTextSize(20) is read as scaled pixels.
        tv.setPadding(DensityUtil.dp2px(mContext, 20), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 20), DensityUtil.dp2px(mContext, 10));
        tv.setBackgroundColor(mContext.getResources().getColor(R.color.btn_logon_one));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);
        tv.setText(text);

        toast.setView(tv);
        toast.show();

    }


    /**
     * 显示一个自定隐退时间的Toast消息，可选择是否居中显示
     *
     * @param text     提示消息
     * @param duration 时常：Toast.LENGTH_LONG、Toast.LENGTH_SHORT
     */
    public void toastStr(String text, int duration, boolean isCenter) {
        // Toast.LENGTH_SHORT is 0, so this check lets both LENGTH_SHORT and LENGTH_LONG through.
        // Empty text, as judged by CheckUtil.isEmptyForJson, shows nothing.
        if (CheckUtil.isEmptyForJson(text) || duration < 0) {
            return;
        }
        Toast mToast = new Toast(mContext);

        if (isCenter) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setDuration(duration);

        TextView tv = new TextView(mContext);
        tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));
        tv.setText(text);

        // The wrap-content container carries the same dark background as the TextView, so the
        // toast's size follows the text.
        RelativeLayout rLayout = new RelativeLayout(mContext);
        rLayout.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));
        rLayout.addView(tv);

        mToast.setView(rLayout);
        mToast.show();
    }

    /**
     * 显示一个自定隐退时间的Toast消息，可灵活调整显示的位置。
     *
     * @param text     提示消息
     * @param duration 时常：Toast.LENGTH_LONG、Toast.LENGTH_SHORT
     * @param xOffset  距离中心点偏移的X距离（可以为负值，表示偏向左方）
     * @param yOffset  距离中心点偏移的Y距离（可以为负值，表示偏向上方）
     */
    public void toastStr(String text, int duration, int xOffset, int yOffset) {
        // Same guard as the centered variant: empty text returns without
        // showing anything.
        if (CheckUtil.isEmptyForJson(text) || duration < 0) {
            return;
        }
        Toast mToast = new Toast(mContext);
        // The offsets are pixels from screen centre; for example xOffset 0 and yOffset -100 place
        // the toast 100 pixels above the centre.
        mToast.setGravity(Gravity.CENTER, xOffset, yOffset);
        mToast.setDuration(duration);

        TextView tv = new TextView(mContext);
        tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));
        tv.setText(text);

        RelativeLayout rLayout = new RelativeLayout(mContext);
        rLayout.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));
        rLayout.addView(tv);

        mToast.setView(rLayout);
        mToast.show();
    }

    /**
     * 显示一个自定隐退时间的Toast消息，可选择是否日居中显示，可添加自定义的View
     *
     * @param view     View
     * @param duration 时常：Toast.LENGTH_LONG、Toast.LENGTH_SHORT
     */
    public void toastView(View view, int duration, boolean isCenter) {
        // A null view or a negative duration shows nothing.
        if (view == null || duration < 0) {
            return;
        }
        Toast mToast = new Toast(mContext);

        if (isCenter) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setDuration(duration);

        RelativeLayout rLayout = new RelativeLayout(mContext);
        rLayout.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));
        // The view must not already have a parent, because addView rejects a view that is attached
        // elsewhere.
        rLayout.addView(view);

        mToast.setView(rLayout);
        mToast.show();
    }

    /**
     * 显示一个自定隐退时间的Toast消息，可灵活调整显示的位置。
     *
     * @param view     View
     * @param duration 时常：Toast.LENGTH_LONG、Toast.LENGTH_SHORT
     * @param xOffset  距离中心点偏移的X距离（可以为负值，表示偏向左方）
     * @param yOffset  距离中心点偏移的Y距离（可以为负值，表示偏向上方）
     */
    public void toastView(View view, int duration, int xOffset, int yOffset) {
        if (view == null || duration < 0) {
            return;
        }
        Toast mToast = new Toast(mContext);
        // Same pixel offsets from the centre as the text variant; only the content differs.
        mToast.setGravity(Gravity.CENTER, xOffset, yOffset);
        mToast.setDuration(duration);

        RelativeLayout rLayout = new RelativeLayout(mContext);
        rLayout.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.background_dark));
        rLayout.addView(view);

        mToast.setView(rLayout);
        mToast.show();
    }

    /**
     * Extends OnCancelListener so one object takes both button clicks and the cancel raised by the
     * back key or an outside touch; a cancel calls onCancel, not doDismiss.
     */
    public interface OnButtonClickListener extends DialogInterface.OnCancelListener {
        public void doCommit();

        public void doDismiss();
    }

    /**
     * Same contract as OnButtonClickListener, except that the commit callback receives the text
     * typed into the dialog.
     */
    public interface OnButtonClickListener2 extends DialogInterface.OnCancelListener {
        public void doCommit(String content);

        public void doDismiss();
    }

    /**
     * 弹出显示信息（仅显示内容）
     *
     * @param content
     */
    @SuppressLint("InflateParams")
    public void showDisplayDialog(String title, String content, final OnButtonClickListener onButtonClickListener) {
        // The title goes on the AlertDialog itself, and the layout's own title TextView is hidden
        // further down so it does not show twice.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(title);
        builder.setOnCancelListener(onButtonClickListener);
        View view = mInflater.inflate(R.layout.dialog_universal, null);
        final AlertDialog dialog = builder.setView(view).create();
        // The dialog is shown before the buttons are wired; the lookups still work because they
        // search the inflated view, and the dialog is final so the click handlers can dismiss it.
        dialog.show();

        TextView tvTile = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvTile.setVisibility(View.GONE);
        TextView content_string = (TextView) view.findViewById(R.id.tv_dialog_content);
        content_string.setText(content);

        Button btnDismiss = (Button) view.findViewById(R.id.btn_dialog_dismiss);
        // onButtonClickListener must not be null: both handlers call it without a check, before
        // they close the dialog.
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.doDismiss();
                dialog.dismiss();
            }
        });
        Button btnCommit = (Button) view.findViewById(R.id.btn_dialog_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.doCommit();
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出输入框，点击确定返回输入内容
     *
     * @param title
     */
    @SuppressLint("InflateParams")
    public void showCommitDialog(String title, final OnButtonClickListener2 onButtonClickListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = mInflater.inflate(R.layout.dialog_commit, null);
        builder.setTitle(title);
        builder.setOnCancelListener(onButtonClickListener2);
        final AlertDialog dialog = builder.setView(view).create();
        dialog.show();
        // Captured by the commit handler, which reads the text only when the button is pressed; an
        // untouched field passes an empty string.
        final EditText etContent = (EditText) view.findViewById(R.id.et_dialog_suggestion);
        Button btnDismiss = (Button) view.findViewById(R.id.btn_dialog_dismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener2.doDismiss();
                dialog.dismiss();
            }
        });
        Button btnCommit = (Button) view.findViewById(R.id.btn_dialog_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener2.doCommit(etContent.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出拨打电话的提示窗
     *
     * @param context
     * @param title
     * @param person
     * @param phone
     */
    @SuppressLint("InflateParams")
    public void showDialDialog(final Context context, String title, String person, final String phone) {
        // No cancel listener is set here, so the back key or the dismiss button simply closes the
        // dialog with no callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = mInflater.inflate(R.layout.dialog_dial, null);
        builder.setTitle(title);
        final AlertDialog dialog = builder.setView(view).create();
        dialog.show();

        TextView tvPerson = (TextView) view.findViewById(R.id.tv_dialog_person);
        tvPerson.setText(person);
        TextView tvPhone = (TextView) view.findViewById(R.id.tv_dialog_phone);
        tvPhone.setText(phone);

        Button btnDismiss = (Button) view.findViewById(R.id.btn_dialog_dismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnCommit = (Button) view.findViewById(R.id.btn_dialog_commit);

        // With no phone number, only the dismiss button remains.
        if (CheckUtil.isEmptyForJson(phone)) {
            btnCommit.setVisibility(View.GONE);
        } else {
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly, which on Android needs the CALL_PHONE
                    // permission; the intent is started from the context argument, not mContext.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 创建一个可定制的Dialog
     *
     * @param title       标题
     * @param message     内容
     * @param pbtnText    确定钮的内容
     * @param nbtnText    取消钮的内容
     * @param onClickList 按钮的点击事件监听器
     */
    public void showDialog(String title, String message, String pbtnText, String nbtnText,
                           DialogInterface.OnClickListener onClickList) {

        // This check only logs; the dialog is still built and shown, even with no title, message
        // or buttons.
        if (CheckUtil.isEmptyForJson(title) && CheckUtil.isEmptyForJson(message)
                && CheckUtil.isEmptyForJson(pbtnText) && CheckUtil.isEmptyForJson(nbtnText)) {
            Log.e(TAG, "[DialogHelper] showDialog(): 参数不能全部为空");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (!CheckUtil.isEmptyForJson(title)) {
            builder.setTitle(title);
        }
        if (!CheckUtil.isEmptyForJson(message)) {
            builder.setMessage(message);
        }
        if (!CheckUtil.isEmptyForJson(pbtnText)) {
            // Both buttons share onClickList; it tells them apart by the which argument,
            // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
            builder.setPositiveButton(pbtnText, onClickList);
        }
        if (!CheckUtil.isEmptyForJson(nbtnText)) {
            builder.setNegativeButton(nbtnText, onClickList);
        }

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }


    /**
     * 创建一个可定制的Dialog，添加一个取消时的回调监听
     *
     * @param title       标题
     * @param message     内容
     * @param pbtnText    确定钮的内容
     * @param nbtnText    取消钮的内容
     * @param onClickList 按钮的点击事件监听器
     * @param onCaceList  取消事件监听器
     */
    public void showDialog(String title, String message, String pbtnText, String nbtnText,
                           DialogInterface.OnClickListener onClickList, DialogInterface.OnCancelListener onCaceList) {

        // Same all-empty check as the other overload: it logs and carries on.
        if (CheckUtil.isEmptyForJson(title) && CheckUtil.isEmptyForJson(message)
                && CheckUtil.isEmptyForJson(pbtnText) && CheckUtil.isEmptyForJson(nbtnText)) {
            Log.e(TAG, "[DialogHelper] showDialog(): 参数不能全部为空");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (!CheckUtil.isEmptyForJson(title)) {
            builder.setTitle(title);
        }
        if (!CheckUtil.isEmptyForJson(message)) {
            builder.setMessage(message);
        }
        if (!CheckUtil.isEmptyForJson(pbtnText)) {
            builder.setPositiveButton(pbtnText, onClickList);
        }
        if (!CheckUtil.isEmptyForJson(nbtnText)) {
            builder.setNegativeButton(nbtnText, onClickList);
        }

        // Kept separate from the buttons: pressing the negative button calls onClickList, while
        // the back key or an outside touch calls onCaceList.
        builder.setOnCancelListener(onCaceList);

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * 弹出一个挑选列表的编辑框
     *
     * @param title       标题
     * @param list        选项的列表数据
     * @param shownKey    用于显示字段的键值
     * @param returnKey   用于点击后返回的键值
     * @param et          返回内容的EditText
     */
    public void showListDialog(String title, List<Map<String, Object>> list,
                               final String shownKey, final String returnKey,
                               final TextView et) {
        // Shows a plain item list built from shownKey values; choosing an item writes its text
        // into et, and the cancel button clears et.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (!CheckUtil.isBlank(title)) {
            builder.setTitle(title);
        }

        ListView listView = new ListView(mContext);
        listView.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(new ListAdapter(list, shownKey, returnKey));

        // Built once and captured, so a click at index which reads the same label the user saw; et
        // receives the shownKey text, not the returnKey value.
        final CharSequence[] charArr = extract(list, shownKey);
        builder.setItems(charArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                et.setText(charArr[which].toString());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel blanks the target rather than leaving its earlier value.
                        et.setText("");
                    }
                })
                .create().show();
    }

    /**
     * Returns one label per map in list order; a missing or null value becomes the text "null"
     * through String.valueOf, so [{name=A}, {}] with key "name" gives ["A", "null"].
     */
    public static CharSequence[] extract(List<Map<String, Object>> list, String key) {
        CharSequence[] temp = new CharSequence[list.size()];

        for (int i = 0; i < list.size(); i++) {
            temp[i] = String.valueOf(list.get(i).get(key));
        }
        return temp;
    }

    public void showProgress(DialogInterface.OnCancelListener onCancelListener) {
        // An indeterminate "加载中" dialog that the back key can cancel, which calls
        // onCancelListener. No reference to it is kept here.
        ProgressDialog.show(mContext, null, "加载中", false, true, onCancelListener);
    }

    public interface ItemClick {

        void onItemClick(String item);
    }


    /**
     * Adapter over the same list of maps: each row shows the shownKey value as text, while getItem
     * and getItemId use returnKey when it is set.
     */
    private class ListAdapter extends BaseAdapter {

        private List<Map<String, Object>> data;
        private Context mContext;
        private LayoutInflater mInflater;
        private String shownKey;
        private String returnKey;

        public ListAdapter(List<Map<String, Object>> list, String shownKey, String returnKey) {
            this.data = list;
            this.mContext = DialogHelper.this.mContext;
            this.shownKey = shownKey;
            this.returnKey = returnKey;
            // Gets its own inflater from the system service rather than reusing the outer one;
            // both come from the same context.
            this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            // With no returnKey the whole map is the item; otherwise it is that key's value, which
            // may be null if the map lacks the key.
            if (CheckUtil.isEmpty(returnKey))
                return data.get(position);
            else
                return data.get(position).get(returnKey);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused as it is; the platform row layout's root is a
                // TextView, which the cast below relies on.
                convertView = mInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            Map<String, Object> map = data.get(position);
            TextView tv = (TextView) convertView;
            tv.setText(String.valueOf(map.get(shownKey)));
            return convertView;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is a hash, so two rows with equal maps or equal returnKey values get the same
            // id.
            if (CheckUtil.isBlank(returnKey)) {
                return data.get(position).hashCode();
            } else {
                return data.get(position).get(returnKey).hashCode();
            }

        }
    }

}
