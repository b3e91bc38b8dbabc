/*
 * Shows a simple prompt dialog with one message and up to two buttons. It binds its views from one
 * layout, then callers fill in the message and add buttons. Literal escape sequences in the
 * message become real tabs and newlines, and a divider between the buttons appears once both are
 * visible.
 */
package com.melsavex.pay.google.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manga.payment.R;

/**
 * 平台：android sdk
 * 描述：基本的提示框
 */
public class MessageDialog extends BaseDialog {

    private TextView infoText;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout infoLayout;
    private TextView verticalLine;

    /**
     * Constructor
     *
     * @param context context
     */
    public MessageDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * Every field is assigned here, and the setters below dereference them, so setters must run
     * after this.
     */
    @Override
    protected void initViews() {
        infoText = findViewById(R.id.tv_info);
        leftButton = findViewById(R.id.tv_left_btn);
        rightButton = findViewById(R.id.tv_right_btn);
        infoLayout = findViewById(R.id.ll_info);
        verticalLine = findViewById(R.id.tv_v_line);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId(int layoutType) {
        // layoutType is ignored, so every variant uses the same layout.
        return R.layout.dialog_simple;
    }

    public void setInfoText(String text) {
        if (text != null) {
            // Turns literal backslash-t and backslash-n pairs into a tab and a newline, so "a\\nb"
            // shows on two lines. Null keeps the current text.
            text = text.replace("\\t", "\t").replace("\\n", "\n");
            infoText.setText(text);
        }
    }

    public void setLeftButton(String text, View.OnClickListener onClickListener) {
        leftButton.setText(text);
        leftButton.setVisibility(View.VISIBLE);
        // A null listener keeps any listener set earlier rather than clearing it.
        if (onClickListener != null) {
            leftButton.setOnClickListener(onClickListener);
        }
        // The divider shows only when both buttons are visible, whichever setter runs second.
        // Nothing here hides it again.
        if (rightButton.getVisibility() == View.VISIBLE) {
            verticalLine.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButton(String text, View.OnClickListener onClickListener) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            rightButton.setOnClickListener(onClickListener);
        }
        // Same divider check as in setLeftButton, seen from the right button.
        if (leftButton.getVisibility() == View.VISIBLE) {
            verticalLine.setVisibility(View.VISIBLE);
        }
    }
}
