/*
 * Shows the app's "about" screen: it loads the about-us layout, displays the installed version
 * name and offers a dialog for calling a contact. The overridden hooks do the setup: they look up
 * the two text views, register this activity as the click listener of the phone view, and fill the
 * version view from the package manager. Tapping the phone view opens a two-entry dialog. The
 * chosen entry's index selects a matching label, name and number from three parallel arrays, which
 * are passed to DialUtil.call.
 */
package com.belmelio.fireproof.ui.newinterface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.util.DialUtil;

public class AboutUsActivity extends RootActivity implements View.OnClickListener{
    
    private TextView tv_about_us_versionsName;
    private TextView tv_about_us_phone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout id to the base class's two-argument onCreate rather than calling
        // setContentView here.
        super.onCreate(savedInstanceState, R.layout.activity_about_us);
    }
    
    @Override
    protected void initData() {
        
    }
    
    @Override
    protected boolean receiveData() {
        return true;
    }
    
    @Override
    protected void findView() {
        tv_about_us_versionsName = (TextView) findViewById(R.id.tv_about_us_versionsName);
        tv_about_us_phone = (TextView) findViewById(R.id.tv_about_us_phone);
    }
    
    @Override
    protected void addListener() {
        tv_about_us_phone.setOnClickListener(this);
    }
    
    @Override
    protected void initView() {
        mActionBar.setTitle("关于我们");
        // getAppVersions returns an empty string when the package lookup fails, so the label is
        // then blank.
        String versionName = getAppVersions().trim();
        tv_about_us_versionsName.setText(versionName);
        
    }
    
    /**
     * 获取自身版本号
     */
    public String getAppVersions() {
        // 获取packagemanager的实例
        String pName = this.getPackageName();
        // Kept as the result if the package lookup throws NameNotFoundException.
        String versionName = "";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flag 0 requests no extra package details; only versionName is read.
            packageInfo = packageManager.getPackageInfo(pName, 0);
            versionName = packageInfo.versionName;
            logger.i("自身版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    @Override
    public void onClick(View v) {
        //联系电话
        call();
    }
    
    /**
     * 联系电话
     */
    private void call() {
        logger.d();
        // personNames, phones and the numbers array in the listener are parallel: the same index
        // in each belongs to one contact, so an entry must be added at the same position in all
        // three.
        final String[] personNames = {"李明", "示例公司"};
        final String[] phones = {"技术支持电话", "企业联系电话"};
        
        AlertDialog dialog = new AlertDialog.Builder(AboutUsActivity.this).setIcon(
                R.drawable.ic_dialog_dial).setTitle("拨打电话").setItems(phones,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        // which is the index of the tapped label in phones. For example, tapping
                        // the second label gives 1, which selects the second name and the second
                        // number.
                        String[] numbers = {"13800000000", "010-00000000"};
                        DialUtil.call(AboutUsActivity.this, phones[which], personNames[which], numbers[which]);
                    }
                })
                .create();
        // Forces the inverted background style on the dialog's content area.
        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }
}
