/*
 * Shows a real-name verification form and sends the entered name and ID number to
 * UserInfoModel.verifyRealName. The fields are configured first through the setters (title, button
 * text, visibility mode, FragmentIntent). init then reads the current login and account data from
 * BnSdkData, fills the views, wires the listeners, then checks the login and prefills saved
 * values last, so neither is undone by the listeners being set. Submitting validates
 * the input, shows a loading dialog and waits for the verification callback. On success it marks
 * BnSdkStateManager as authenticated and navigates back through fragmentIntent.
 */
package com.jaltano.bn.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class RealNameFragment extends BaseFragment {
    /**
     * Used both by the action button and after a successful verification to go back, so it must be
     * set before the user can reach either path.
     */
    FragmentIntent fragmentIntent;
    RealNameListener callback;
    AccountInfoEntity accountInfo;
    private Button submitButton;
    private Button actionButton;
    private TextView gameAccountText;
    private TextView tipText1;
    private TextView tipText2;
    private TextView titleView;
    EditText nameEdit;
    EditText idCardEdit;
    ImageView nameClearIcon;
    ImageView idClearIcon;
    private String buttonText;
    private String title;
    private int reserved;

    // 0: hide the action button and show the account text; otherwise the reverse
    int visibilityMode = 0;

    /**
     * The arguments Bundle is always empty; all configuration reaches the fragment through the
     * setters, not through arguments.
     */
    public static RealNameFragment newInstance() {
        Bundle args = new Bundle();
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout and every view ID are resolved by name through UIManager at runtime, not
        // through a generated R class.
        return UIManager.getLayout(getActivity(), BnR.layout.realName);
    }

    @Override
    protected void init() {
        super.init();

        // Taken once per init, so values saved later are not reflected until the view is built
        // again.
        accountInfo = BnSdkData.getInstance().getAccountInfo();

        gameAccountText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.accountText));
        nameEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.nameEdit));
        idCardEdit = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.idCardEdit));
        submitButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.submitButton));
        actionButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.actionButton));
        nameClearIcon = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.nameClear));
        idClearIcon = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.idClear));
        tipText1 = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.tipText1));
        tipText2 = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.tipText2));
        titleView = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.titleText));

        // Both tip lines are hidden unconditionally, whatever the mode.
        tipText1.setVisibility(View.GONE);
        tipText2.setVisibility(View.GONE);

        // visibilityMode, title and buttonText are read only here, so their setters take effect
        // only when called before init runs.
        if (visibilityMode == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }

        if (visibilityMode == 0) {
            gameAccountText.setVisibility(View.VISIBLE);
        } else {
            gameAccountText.setVisibility(View.GONE);
        }

        // An empty or null title keeps whatever text the layout already holds.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!StringUtils.isEmpty(buttonText)) {
            actionButton.setText(buttonText);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentIntent.backFragment();
            }
        });

        // Toggles the clear icon from the trimmed text, so whitespace-only input such as "   "
        // trims to "" and keeps the icon hidden.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String nameInput = s.toString().trim();
                if (!StringUtils.isEmpty(nameInput)) {
                    nameClearIcon.setVisibility(View.VISIBLE);
                } else {
                    nameClearIcon.setVisibility(View.GONE);
                }
            }
        });

        nameClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which then hides this icon.
                nameEdit.setText("");
            }
        });

        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String idInput = s.toString().trim();
                if (!StringUtils.isEmpty(idInput)) {
                    idClearIcon.setVisibility(View.VISIBLE);
                } else {
                    idClearIcon.setVisibility(View.GONE);
                }
            }
        });

        idClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCardEdit.setText("");
            }
        });

        // The account line depends on the channel login username; if there is no login entity or
        // the username is empty, an error message is shown in the error colour instead.
        if (BnSdkData.getInstance().getChannelLoginEntity() == null ||
                StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)) {
            submitButton.setClickable(false);
            gameAccountText.setText("获取用户信息失败，请重新退出登录");
            // getActivity() can be null once the fragment is detached, so the colour is applied
            // only while an activity and its resources are available.
            if (getActivity() != null && getActivity().getResources() != null) {
                gameAccountText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.errorText)));
            }
        } else {
            submitButton.setClickable(true);
            if (getActivity() != null && getActivity().getResources() != null) {
                gameAccountText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.normalText)));
            }
            gameAccountText.setText("您的游戏账号：" + BnSdkData.getInstance().getChannelLoginEntity().username);
        }

        // The ID number is prefilled only when a saved name exists too; a saved ID without a name
        // leaves both fields empty.
        if (accountInfo != null && !StringUtils.isEmpty(accountInfo.real_name)) {
            nameEdit.setText(accountInfo.real_name);
            if (!StringUtils.isEmpty(accountInfo.real_id)) {
                idCardEdit.setText(accountInfo.real_id);
            }
        }
    }

    /**
     * Hides the keyboard first so the toast or loading dialog is not covered by it.
     */
    private void submit() {
        hideKeyboard();

        String nameInput = nameEdit.getText().toString().trim();
        String idInput = idCardEdit.getText().toString().trim();

        // Checks run name first, then ID, and stop at the first empty one; for example, both empty
        // shows only the name prompt.
        if (StringUtils.isEmpty(nameInput)) {
            ToastUtils.show("请输入姓名");
            return;
        }

        if (StringUtils.isEmpty(idInput)) {
            ToastUtils.show("请输入身份证号码");
            return;
        }

        // The loading dialog is attached to the login context kept in BnSdkStateManager, not to
        // this fragment's activity.
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在认证");
        // The fields are read and trimmed again here, so the values sent match the ones validated
        // above.
        new UserInfoModel().verifyRealName(nameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim(), new RealNameCallback() {
            @Override
            public void callback(int code, String message) {
                // Dismissed before checking the code so the dialog closes on both success and
                // failure.
                BnLoadingDialog.getInstance().dismissDialog();
                // A code of 0 means success; any other code is treated as failure.
                if (code == 0) {
                    ToastUtils.show("实名认证成功");
                    // Marks the session as authenticated before navigating back, so code run on
                    // return already sees isAuth set.
                    BnSdkStateManager.getInstance().isAuth = true;
                    fragmentIntent.backFragment();
                } else {
                    // Falls back to a generic failure text when the callback gives no message.
                    ToastUtils.show(message != null ? message : "认证失败");
                }
            }
        });
    }

    /**
     * Tries to close the soft keyboard for both edit fields; any exception, such as a null
     * activity after detach, is caught and only printed.
     */
    void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(idCardEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the keyboard does not stay open once the form is gone.
        hideKeyboard();
    }

    public void onModeChanged(int newMode) {
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFragmentIntent(FragmentIntent fragmentIntent) {
        this.fragmentIntent = fragmentIntent;
    }

    public void setCallback(RealNameListener callback) {
        this.callback = callback;
    }

    /**
     * Any value other than 0 shows the action button and hides the account line; it only takes
     * effect if set before init.
     */
    public void setVisibilityMode(int mode) {
        visibilityMode = mode;
    }
}
