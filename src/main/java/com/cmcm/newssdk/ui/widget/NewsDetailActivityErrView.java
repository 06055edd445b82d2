/*
 * Full-page placeholder for the news detail screen that holds two sections in one layout, one for
 * no network and one for a content id error. Each display method switches this whole view and its
 * own section together. The refresh and back buttons are NewsItemRootLayout views whose listeners
 * are passed in by the caller.
 */
package com.cmcm.newssdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.newssdk.DrawableIds;
import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.onews.log.SdkLogger;
import com.cmcm.newssdk.ui.wave.NewsItemRootLayout;

/**
 * 资讯详情页未获取到资讯或断网时的统一页面
 */
public class NewsDetailActivityErrView extends RelativeLayout {

    private Context context;

    /*
     * 断网时的图片网络请求全部没有成功，展示预留页面
     */
    private RelativeLayout noNetRoot;
    private LinearLayout loadingLayout;
    private LinearLayout noNetLayout;
    private ImageView noNetIcon;
    private MareriaProgressBar progressBar;

    /*
     * 资讯ID错误时展示的预留页面
     */
    private RelativeLayout contentErrorLayout;

    /*
     * 点击刷新，返回按钮
     */
    private NewsItemRootLayout refreshButton;
    private NewsItemRootLayout backButton;

    private TextView noNetText;
    private TextView noNetSubText;
    private TextView noContentText;
    private ImageView contentErrorImage;

    public NewsDetailActivityErrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // can be found below.
        LayoutInflater.from(context).inflate(LayoutIds.onews__detail_page_err_layout, this, true);
        noNetRoot = (RelativeLayout) findViewById(ViewIds.rl_no_net_root);
        loadingLayout = (LinearLayout) findViewById(ViewIds.ll_loading);
        noNetLayout = (LinearLayout) findViewById(ViewIds.ll_no_net);
        noNetIcon = (ImageView) findViewById(ViewIds.iv_no_net);
        progressBar = (MareriaProgressBar) findViewById(ViewIds.progress);
        contentErrorLayout = (RelativeLayout) findViewById(ViewIds.rl_contentid_error);
        refreshButton = (NewsItemRootLayout) findViewById(ViewIds.news_button_refresh);
        backButton = (NewsItemRootLayout) findViewById(ViewIds.news_button_back);
        noNetText = (TextView) findViewById(ViewIds.tv_no_net);
        noNetSubText = (TextView) findViewById(ViewIds.tv_no_net1);
        noContentText = (TextView) findViewById(ViewIds.tv_no_content);
        // The image is looked up inside the content error section.
        contentErrorImage = (ImageView) contentErrorLayout.findViewById(ViewIds.content_error_img);
    }

    public void setContentIdErrBackBtnListener(OnClickListener listener) {
        // A null listener is ignored and leaves any earlier listener in place; listeners that are
        // set are stored by the button's WaveDrawer.
        if (listener != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setContentIdErrLayoutDisplay(boolean display) {
        // Passing false hides this whole view, even if the no-network section was showing.
        setVisibility(display ? VISIBLE : GONE);

        contentErrorLayout.setVisibility(display ? VISIBLE : GONE);
        if (display) {
            // The image is decoded again on each display call at inSampleSize 2, so a 400 x 400
            // resource loads as 200 x 200, a quarter of the pixels.
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap contentErrBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.onews_sdk_content_confirm,
                        options);
                if (contentErrBitmap != null) {
                    contentErrorImage.setImageBitmap(contentErrBitmap);
                    contentErrorImage.setVisibility(VISIBLE);
                }
            } catch (OutOfMemoryError e) {
               SdkLogger.logStackTrace(e.getStackTrace());
            }
        }

    }

    public void setNewsRefreshBtnListener(OnClickListener listener) {
        // Same null rule as the back button.
        if (listener != null) {
            refreshButton.setOnClickListener(listener);
        }
    }

    public void setNoNetLayoutDisplay(boolean display) {
        // As with the content error method, false hides this whole view; the content error section
        // keeps its own visibility.
        setVisibility(display ? VISIBLE : GONE);
        noNetRoot.setVisibility(display ? VISIBLE : GONE);
    }

}
