package com.ld.android.efb.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ld.android.efb.FyjApp;
import com.ld.android.efb.util.ToastUtil;

/**
 * Base of every screen: opening other screens, toasts, the title bar's back button, and
 * FyjApp.mActivity, the screen that is shown, which the update dialogs need.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        FyjApp.mActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (FyjApp.mActivity == this) {
            FyjApp.mActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Opens cls for a result under requestCode.
     */
    public void open(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void open(Class<? extends Activity> cls, String key, boolean value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void open(Class<? extends Activity> cls, String key, String value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void toast(String text) {
        ToastUtil.centerToast(this, text);
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public String getIntentString(String key) {
        return getIntent().getStringExtra(key);
    }

    /**
     * The title bar's back button.
     */
    public void leftClick(View view) {
        finish();
    }
}
