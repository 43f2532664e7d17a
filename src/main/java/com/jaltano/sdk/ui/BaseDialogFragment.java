/*
 * Base of the Bn dialogs: the view comes from getLayoutId, init binds it once it is inflated (the
 * dialog exists by then) and onClose dismisses the dialog.
 */
package com.jaltano.sdk.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;

    protected abstract int getLayoutId();

    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        init();
        return contentView;
    }

    protected void onClose() {
        dismissAllowingStateLoss();
    }
}
