/*
 * Builds a dialog in CustomDialogStyle from the customer_progress layout and writes the given
 * message into its tv_progress_msg text.
 */
package com.zaldaza.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zaldaza.R;

/**
 * 加载框：转圈和一行提示
 */
public class CustomerProgress extends Dialog {

    public CustomerProgress(Context context, String msg) {
        super(context, R.style.CustomDialogStyle);
        setContentView(R.layout.customer_progress);
        ((TextView) findViewById(R.id.tv_progress_msg)).setText(msg);
    }
}
