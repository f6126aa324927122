/*
 * A modal message dialog with a title, an info text, an optional icon and cancel and confirm
 * buttons. The constructor builds the view once and keeps references to each part; the setters
 * then change text, colour or visibility before or after showing. Button taps only call the
 * registered listener and never close the dialog, so the listener must dismiss it. Because the
 * dialog is not cancelable, back presses and outside touches do not close it.
 */
package com.renmelio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import baidu.com.matedemo.R;

public class InfoDialog extends Dialog {

    public interface ILinkWarningListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    private View cView;
    private TextView vTitle;
    private TextView vCancel;
    private TextView vConfirm;
    private TextView v_info;
    private ImageView icon;
    private ILinkWarningListener linkWarningListener;


    public InfoDialog(Activity ctx) {
        super(ctx);
        // requestFeature has to run before setContentView, so the window setup comes first.
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // An empty ColorDrawable replaces the default window frame, so only the inflated
            // layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        // The width is read once here; the dialog keeps this width even if the display size
        // changes later.
        int width = ctx.getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCancelable(false);
        cView = LayoutInflater.from(ctx).inflate(R.layout.dialog_info, null);
        setContentView(cView, params);
        vTitle = (TextView) cView.findViewById(R.id.v_title);
        vCancel = (TextView) cView.findViewById(R.id.v_cancel);
        vConfirm = (TextView) cView.findViewById(R.id.v_confirm);
        v_info = (TextView) cView.findViewById(R.id.v_info);
        icon = (ImageView) cView.findViewById(R.id.icon);
        // Each button reads the listener field at click time, so it can be set or replaced after
        // construction.
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkWarningListener != null)
                    linkWarningListener.onCancel(InfoDialog.this);
            }
        });

        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkWarningListener != null)
                    linkWarningListener.onConfirm(InfoDialog.this);
            }
        });
    }

    public void setBtnText(String cancel, String confirm) {
        vCancel.setText(cancel);
        vConfirm.setText(confirm);
    }

    public void setBtnText(int cancel, int confirm) {
        vCancel.setText(cancel);
        vConfirm.setText(confirm);
    }

    /**
     * Returns this so text and visibility calls can be chained before show().
     */
    public InfoDialog setCancelText(String cancel) {
        vCancel.setText(cancel);
        return this;
    }

    public InfoDialog setConfirmText(String confirm) {
        vConfirm.setText(confirm);
        return this;
    }

    public void setTitleColor(int color) {
        vTitle.setTextColor(color);
    }

    public void hideCancelButton() {
        vCancel.setVisibility(View.GONE);
    }

    public void hideConfirmButton() {
        vConfirm.setVisibility(View.GONE);
    }

    public void setShowIcon() {
        icon.setVisibility(View.VISIBLE);
    }

    public void setInfo(String info) {
        v_info.setText(info);
    }

    public void setInfo(int resId) {
        v_info.setText(resId);
    }

    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence), so
     * the text goes to the layout's own title view.
     */
    public void setTitle(String title) {
        vTitle.setText(title);
        vTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        vTitle.setText(resId);
        vTitle.setVisibility(View.VISIBLE);
    }

    public void setInfoGravity(int gravity) {
        v_info.setGravity(gravity);
    }

    public void setLinkWarningListener(ILinkWarningListener linkWarningListener) {
        this.linkWarningListener = linkWarningListener;
    }


    /**
     * Unlike hideCancelButton, this can also make the button visible again.
     */
    public InfoDialog showCancelButton(boolean enable ){
        if(enable){
            vCancel.setVisibility(View.VISIBLE);
        }else {
            vCancel.setVisibility(View.GONE);
        }
        return this;
    }

    public InfoDialog  showConfirmButton(boolean enable ){
        if(enable){
            vConfirm.setVisibility(View.VISIBLE);
            return this;
        }else {
            vConfirm.setVisibility(View.GONE);
        }

        return this;
    }

}
