/*
 * Builds a login dialog from the layout named "iyh_ysdk_login_activity" with two buttons, QQ and
 * WeChat, whose clicks go to the listeners the caller supplies. Builder collects the listeners and
 * the cancel settings, and create builds the dialog with the "iyh_ysdk_login_bg" style and applies
 * them. Each button click reports to a single DialogInterface.OnClickListener with a distinct
 * button constant, so the caller can tell which login was chosen.
 */
package com.jaltano.channel.ysdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jaltano.sdk.utils.UIManager;

public class YSDK_LoginDialog extends AlertDialog {
    private Button qqLoginButton ;
    private Button wxLoginButton ;

    /**
     * Inflated in the constructor and attached only in onCreate, so the buttons can be given
     * listeners before the dialog is shown.
     */
    private final View view;

    private YSDK_LoginDialog(Context context) {
        super(context);

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(UIManager.getLayout(context, "iyh_ysdk_login_activity"), null);

        qqLoginButton = (Button) view.findViewById(UIManager.getID(context, "iyh_btn_qq_login"));
        wxLoginButton = (Button) view.findViewById(UIManager.getID(context, "iyh_btn_wx_login"));

    }

    protected YSDK_LoginDialog(Context context, int themeResId) {
        super(context, themeResId);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(UIManager.getLayout(context, "iyh_ysdk_login_activity"), null);

        qqLoginButton = (Button) view.findViewById(UIManager.getID(context, "iyh_btn_qq_login"));
        wxLoginButton = (Button) view.findViewById(UIManager.getID(context, "iyh_btn_wx_login"));

    }

    private void setQqLoginListener(View.OnClickListener listener) {
        qqLoginButton.setOnClickListener(listener);
    }

    private void setWxLoginListener(View.OnClickListener listener) {
        wxLoginButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Touching outside the dialog never dismisses it; back-button cancelling depends on the
        // cancelable flag set by the Builder.
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private Context context;
        private View.OnClickListener qqLoginListener;
        private View.OnClickListener wxLoginListener;
        private YSDK_LoginDialog dialog;
        private boolean cancelable;
        private OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Copies the Builder's current settings, so the setters must be called before create.
         * Later changes do not reach a dialog that has already been built.
         */
        public YSDK_LoginDialog create() {
            dialog = new YSDK_LoginDialog(context, UIManager.getStyle(context, "iyh_ysdk_login_bg"));
            dialog.setWxLoginListener(wxLoginListener);
            dialog.setQqLoginListener(qqLoginListener);

            // The cancel listener runs only if the dialog is cancelable; with the default false it
            // is never invoked by the back key.
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(onCancelListener);

            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * The wrapper reads the Builder's dialog field when clicked, not when set, so it reports
         * the dialog most recently returned by create.
         */
        public Builder setQqLoginListener(final DialogInterface.OnClickListener listener) {
            this.qqLoginListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QQ reports BUTTON_NEGATIVE and WeChat reports BUTTON_POSITIVE, which lets
                    // one shared listener branch on the button argument.
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            };
            return this;
        }

        public Builder setWxLoginListener(final DialogInterface.OnClickListener listener) {
            this.wxLoginListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            };
            return this;
        }

    }

}
