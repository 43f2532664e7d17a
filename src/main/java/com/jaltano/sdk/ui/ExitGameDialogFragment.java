/*
 * Builds the exit-game dialog, which shows either an ad picture or a plain text message. The
 * player can close it, leave the game, or open the ad link in a browser. loadExitAdData must be
 * called before the dialog builds its views, because init decides what to show from exitAd and
 * picPath. setListener supplies the callback that actually exits. Clicks route to onClose,
 * onExitClick or openAdInBrowser.
 */
package com.jaltano.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;

/**
 * Class: ExitGameDialogFragment
 * Description: 退出游戏弹窗
 */

public final class ExitGameDialogFragment extends BaseDialogFragment {
    /**
     * 广告图 - 可点击
     */
    private ImageView adImage;
    /**
     * 无广告提示
     */
    private TextView textView;
    /**
     * 取消
     */
    private Button confirmButton;
    /**
     * 退出
     */
    private Button cancelButton;

    /**
     * 广告配置 + 广告图
     */
    InitEntity.ExitAd exitAd;
    /**
     * Local file path of the ad picture, read from BnSdkData; when it is empty, no image is shown
     * even if the ad is configured.
     */
    private String picPath;
    /**
     * Receives exitGame; while it is null, the exit button does nothing.
     */
    onActionListener listener;

    public static ExitGameDialogFragment newInstance() {
        Bundle args = new Bundle();
        ExitGameDialogFragment fragment = new ExitGameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.layout.exitGame);
    }

    @Override
    protected final void init() {
        super.init();
        adImage = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.adImage));
        textView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.content));
        confirmButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.confirmButton));
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.cancelButton));

        // The ad shows only when exitAd exists, its status is exactly the string "1" and it names
        // an image. For example, status "0" or a null exitAd falls back to the text view.
        if (exitAd == null || !"1".equals(exitAd.status) || StringUtils.isEmpty(exitAd.img)){// 无广告配置
            adImage.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            // A configured ad still needs a local picture path; without one, the text view is
            // shown instead.
            if (!StringUtils.isEmpty(picPath)){
                adImage.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // 加载广告图片
                Uri uri = Uri.fromFile(new File(picPath));
                adImage.setImageURI(uri);
            } else {// 无广告图片
                adImage.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        }
        // 取消
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        // 退出
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitClick();
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openAdInBrowser already catches its own exceptions; this outer catch logs
                // anything still thrown on the click.
                try {
                    openAdInBrowser();
                } catch (Exception e) {
                    BnLog.easyErrorLog("ExitGameDialogFragment", "into browser error: " + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
    }

    private void onExitClick(){
        // With no listener the click is ignored and the dialog stays open; otherwise the dialog
        // closes first and then exitGame runs.
        if (listener != null) {
            onClose();
            listener.exitGame();
        }
    }

    private void openAdInBrowser() {
        // Returns silently when there is no ad or no link, so tapping an ad that has no url does
        // nothing.
        if (exitAd == null || StringUtils.isEmpty(exitAd.url)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(exitAd.url);
            intent.setData(content_url);
            // If no activity can handle the VIEW intent, startActivity throws and the catch only
            // logs it.
            startActivity(intent);
        } catch (Exception e) {
            BnLog.easyErrorLog("ExitGameDialogFragment", "into browser error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void loadExitAdData() {
        // getInitData must already hold a value, because data is dereferenced without a check.
        InitEntity data = BnSdkData.getInstance().getInitData();
        exitAd = data.exit_ad;
        picPath = BnSdkData.getInstance().getExitGamePicPath();
    }

    public final void setListener(onActionListener listener) {
        this.listener = listener;
    }

    public interface onActionListener{
        void exitGame();
    }
}
