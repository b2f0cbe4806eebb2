/*
 * Shows a spinner progress dialog with its own layout, a message line and an optional cancel
 * button whose taps go to a listener. The message and the button's visibility are kept in fields
 * and only applied in onCreate, so set them before the dialog is first shown. The back key cancels
 * the dialog, but touches outside it do not.
 */
package com.bratara.ota.flutter_ota.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratara.ota.flutter_ota.R;

public class DefineProgressDialog extends ProgressDialog implements View.OnClickListener{

    private TextView define_progress_msg;
    private String mMessage;
    private Button buCancel;
    private boolean isshowCancel=true;
    private DialogListen listen;

    public DefineProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // With no message given, the dialog shows the app's loading string.
        mMessage= context.getResources().getString(R.string.loading);
    }

    public DefineProgressDialog(Context context, String message) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.mMessage=message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        define_progress_msg= findViewById(R.id.define_progress_msg);
        define_progress_msg.setText(mMessage);
        buCancel= findViewById(R.id.bu_cancel);
        // Read once at creation, so later calls to setBuCancelVisibility do not change a dialog
        // that is already built.
        if (isshowCancel){
            buCancel.setVisibility(View.VISIBLE);
        }else {
            buCancel.setVisibility(View.GONE);
        }
        buCancel.setOnClickListener(this);
        // An empty ColorDrawable is transparent, so only the custom layout is drawn and not the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 设置body内容
     *
     * @param message
     */
    @Override
    public void setMessage(CharSequence message) {
        // This only stores the text; once onCreate has run, the visible text stays the same. A
        // null message throws NullPointerException.
        mMessage = message.toString();
    }


    public void setBuCancelVisibility(boolean isshow) {
        this.isshowCancel=isshow;
    }

    @Override
    public void onClick(View view) {
        // The tap is only passed to the listener and does not dismiss the dialog; with no listener
        // set, nothing happens.
        if (view.getId()==R.id.bu_cancel){
            if (listen!=null){
                listen.clickCancel();
            }
        }
    }

    public void setDialogListen(DialogListen listen) {
        this.listen=listen;
    }


    public interface DialogListen{
        void clickCancel();
    }
}
