/*
 * A dialog without a system title that shows a title, a message, a progress bar and up to two
 * buttons, reports the pressed button to an OnDialogClickListener, then dismisses itself. Only the
 * five-argument constructor calls init, which inflates the layout and binds the views. With the
 * other constructors the view fields stay unset, and only showProgress checks for that. In init,
 * blank text hides the message or a button. The setters ignore blank strings and resource ids of
 * zero or less, keeping the current text.
 */
package com.ld.android.efb.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ld.android.efb.util.StringUtils;
import com.ld.android.fyj.rizhao.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView txtTitle;
    private TextView txtContent;
    private Button btnPositive;
    private Button btnNegtive;
    private ProgressBar progressBar;
    /**
     * Optional; when null, a button press only dismisses the dialog.
     */
    private OnDialogClickListener listener;

    private String title;
    private String okString;
    private String cancelString;
    private String msg;

    /**
     * @param context    上下文
     * @param title      标题
     * @param msg        文本信息
     * @param ok         确认按钮文字
     * @param cancelable 取消按钮文字
     */
    public CustomDialog(Context context, String title, String msg, String ok, String cancelable) {
        super(context);
        this.mContext = context;
        this.msg = msg;
        this.title = title;
        this.okString = ok;
        this.cancelString = cancelable;
        // init runs inside the constructor, so the views exist before any setter is called.
        init();
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public CustomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public void showProgress(boolean isShow) {
        // progressBar is null unless init has run.
        if (progressBar == null) return;
        if (isShow)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void init() {
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(R.drawable.ap_transparent);
        setContentView(R.layout.dialog_update_layout);
        // The title view is found by the support library's title id, so the layout must use that
        // id.
        txtTitle = findViewById(android.support.v4.R.id.title);
        txtContent = findViewById(R.id.alert_message);
        btnNegtive = findViewById(R.id.btn_cancel);
        btnPositive = findViewById(R.id.btn_ok);
        progressBar = findViewById(R.id.progress);
        // A blank message hides its view, while a blank title leaves the layout's own title text.
        if (StringUtils.isNotBlank(msg)) {
            txtContent.setText(msg);
        } else {
            txtContent.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(title)) {
            txtTitle.setText(title);
        }
        if (StringUtils.isNotBlank(okString)) {
            btnPositive.setText(okString);
        } else {
            btnPositive.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(cancelString)) {
            btnNegtive.setText(cancelString);
        } else {
            btnNegtive.setVisibility(View.GONE);
        }
        btnNegtive.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTitle(String title) {
        if (StringUtils.isBlank(title)) return;
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    @Override
    @SuppressLint("ResourceType")
    public void setTitle(int titleId) {
        // Ids of zero or less are treated as absent; the lint suppression covers comparing a
        // resource id with a number.
        if (titleId <= 0) return;
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(titleId);
    }

    public void setContent(String ctx) {
        // The message view is not made visible again, so after a blank message in the constructor
        // it stays hidden.
        if (StringUtils.isBlank(ctx)) return;
        txtContent.setText(ctx);
    }

    public void setHtmlContent(String ctx) {
        if (StringUtils.isBlank(ctx)) return;
        // Html.fromHtml turns the markup into styled text before it is shown.
        txtContent.setText(Html.fromHtml(ctx));
    }

    public void setContent(int ctxId) {
        if (ctxId <= 0) return;
        txtContent.setText(ctxId);
    }

    public void setNegtiveButtonText(String text) {
        if (StringUtils.isBlank(text)) return;
        btnNegtive.setText(text);
    }

    public void setNegtiveButtonText(int negtId) {
        if (negtId <= 0) return;
        btnNegtive.setText(negtId);
    }

    public void setPositiveButtonText(String text) {
        if (StringUtils.isBlank(text)) return;
        btnPositive.setText(text);
    }

    public void setPositiveButtonText(int positiveId) {
        if (positiveId <= 0) return;
        btnPositive.setText(positiveId);
    }

    public void setOnDialogButtonClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two buttons are ignored; the listener runs before the
        // dialog dismisses.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (this.listener != null)
                    this.listener.onDialogClick(DialogInterface.BUTTON_NEGATIVE);
                dismiss();
                break;
            case R.id.btn_ok:
                if (this.listener != null)
                    this.listener.onDialogClick(DialogInterface.BUTTON_POSITIVE);
                dismiss();
                break;
        }
    }

    /**
     * 点击事件回调接口
     *
     * @see DialogInterface OnClickListener
     */
    public interface OnDialogClickListener {
        /**
         * which is DialogInterface.BUTTON_NEGATIVE for the cancel button or BUTTON_POSITIVE for
         * the ok button.
         */
        void onDialogClick(int which);
    }
}
