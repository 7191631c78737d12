/*
 * Shows a dialog that cannot be cancelled, with a title, two hint lines and a single button,
 * inflated from its own layout. The views are looked up only in onCreate, so the setters work only
 * once the dialog has been created, usually by show(); calling one earlier dereferences a null
 * field.
 */
package com.zaldaza.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldaza.R;

public class CustomDialogUpdate extends Dialog {

    protected TextView hintTv;
    protected TextView hintTvTwo;
    protected Button doubleRightBtn;
    TextView titleTv;

    public CustomDialogUpdate(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps are ignored, so the listener given to setRightButton must
        // dismiss the dialog.
        setCancelable(false);
        setContentView(R.layout.connect_dialog_update);
        titleTv = findViewById(R.id.tv_common_dialog_hint_title);
        hintTv = findViewById(R.id.tv_common_dialog_hint_one);
        hintTvTwo = findViewById(R.id.tv_common_dialog_hint_two);
        doubleRightBtn = findViewById(R.id.btn_common_dialog_double_right);
    }

    public void setRightButton(String rightStr, View.OnClickListener onClickListener) {
        this.doubleRightBtn.setOnClickListener(onClickListener);
        this.doubleRightBtn.setText(rightStr);
    }

    public void setHintText(String hintStr) {
        this.hintTv.setText(hintStr);
        hintTv.setVisibility(View.VISIBLE);
    }

    public void setHintTvTwo(String hintStr) {
        this.hintTvTwo.setText(hintStr);
        // Showing the line here reverses an earlier hintTextTwo call.
        hintTvTwo.setVisibility(View.VISIBLE);
    }

    // Hides the second hint line.
    public void hintTextTwo() {
        this.hintTvTwo.setVisibility(View.GONE);
    }

    public void setTitleText(String titleStr) {
        this.titleTv.setText(titleStr);
        this.titleTv.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the button's label and keeps its current click listener.
     */
    public void setBtnText(String leftStr, String rightStr) {
        this.doubleRightBtn.setText(rightStr);
    }
}
