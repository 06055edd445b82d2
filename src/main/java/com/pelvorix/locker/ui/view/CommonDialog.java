/*
 * Builds an alert-style dialog from one inflated layout with a title, a message, optional content
 * or a single-choice list, and up to two buttons. Each setter changes the inflated views in place.
 * show should come last because it sizes the message from whether any content view was set. Button
 * and list clicks go through small listener classes that read the listener fields stored here.
 * dismiss is forwarded to the constructing thread through the handler.
 */
package com.pelvorix.locker.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvorix.locker.R;
import com.pelvorix.locker.support.AndroidUtils;
import com.pelvorix.locker.support.ScreenUtils;
import com.pelvorix.locker.support.SdkVersion;

public class CommonDialog extends AppCompatDialog {
    protected FrameLayout contentContainer;
    protected MaxWidthLinearLayout rootView;
    protected View contentView;
    protected Context context;
    protected ListView listView;
    protected ChoiceAdapter adapter;
    private boolean dismissing = false;
    /**
     * Bound to the looper of the thread that constructs the dialog. dismiss compares against it to
     * decide whether a post is needed.
     */
    private final Handler handler = new Handler();
    private TextView messageView;
    private ProgressBar progressBar;
    /**
     * The setters create these lazily, so repeat calls reuse the same button and only replace its
     * text and listener.
     */
    Button positiveButton;
    Button negativeButton;
    // for list choice
    DialogInterface.OnClickListener itemListener;
    // for buttons
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    boolean showRadio;
    public boolean enabled = true;

    public CommonDialog(Context context) {
        this(context, R.style.common_alert_dialog);
    }

    protected CommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.initView();
    }

    private void initView() {
        this.showRadio = true;
        // Every later lookup in initView searches this inflated tree, so it must be inflated
        // first.
        this.rootView = (MaxWidthLinearLayout)LayoutInflater.from(this.context).inflate(R.layout.common_alert_dialog, null);
        this.messageView = (TextView)this.rootView.findViewById(android.R.id.message);
        LinearLayout background = (LinearLayout)this.rootView.findViewById(R.id.background_common_dialog);
        Rect padding = new Rect(background.getPaddingLeft(), background.getPaddingTop(), background.getPaddingRight(), background.getPaddingBottom());
        background.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // The window shrinks for the soft keyboard rather than being covered by it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Configuration configuration = this.context.getResources().getConfiguration();
        boolean isPortrait;

        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        super.setContentView(this.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The width cap applies only from SDK 14 on. Portrait caps by screen width and landscape
        // by screen height, and large screens take four fifths. Multiplying before dividing keeps
        // integer precision: 1079*4/5 is 863, while 1079/5*4 would give 860.
        if (SdkVersion.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int maxWidth;
            if (isPortrait) {
                maxWidth = this.context.getResources().getDisplayMetrics().widthPixels;
                if (ScreenUtils.isLargeScreen(this.context)) {
                    maxWidth *= 4;
                    maxWidth /= 5;
                }

                this.rootView.setMaxWidth(maxWidth);
            } else {
                // in landscape the dialog is limited by the screen height
                maxWidth = this.context.getResources().getDisplayMetrics().heightPixels;
                if (ScreenUtils.isLargeScreen(this.context)) {
                    maxWidth *= 4;
                    maxWidth /= 5;
                }

                this.rootView.setMaxWidth(maxWidth);
            }
        }

        this.contentContainer = (FrameLayout)this.rootView.findViewById(R.id.content_container_common_dialog);
        // The spinner is added before any content. setContentView inserts at index 0, so the
        // spinner stays the last child and is drawn above the content.
        this.progressBar = new ProgressBar(this.context);
        this.progressBar.setIndeterminateDrawable(this.context.getResources().getDrawable(R.drawable.progress_drawable));
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        this.contentContainer.addView(this.progressBar, progressParams);
        this.progressBar.setVisibility(View.INVISIBLE);
        // Outside taps cancel by default. The builder's setCancelable(false) turns this off.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        // Dismisses directly only on the handler's thread. From any other thread the call is
        // posted so that the window is removed on the creating thread.
        if (Looper.myLooper() == this.handler.getLooper()) {
            this.dismissInternal();
        } else {
            this.handler.post(new DismissRunnable(this));
        }
    }

    /**
     * Any exception from the platform dismiss is caught and dropped, so a failing dismiss returns
     * without propagating.
     */
    final void dismissInternal() {
        try {
            this.dismissing = true;
            super.dismiss();
        } catch (Exception ignored) {
            ;
        }
    }

    /**
     * Shows the two-button group and hides groups 1 and 3. Above SDK 10 the negative button takes
     * slot 21; at 10 and below it takes slot 22, the reverse of setPositiveButton, so together the
     * two buttons fill both slots. A null listener makes the button only dismiss. Otherwise
     * NegativeClickListener calls the stored listener and does not dismiss by itself.
     */
    public Button setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        LinearLayout group = (LinearLayout)this.rootView.findViewById(R.id.group_common_dialog_1);
        group.setVisibility(View.GONE);
        group = (LinearLayout)this.rootView.findViewById(R.id.group_common_dialog_3);
        group.setVisibility(View.GONE);
        group = (LinearLayout)this.rootView.findViewById(R.id.group_common_dialog_2);
        group.setVisibility(View.VISIBLE);
        if (this.negativeButton == null) {
            if (SdkVersion.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
                this.negativeButton = (Button)group.findViewById(R.id.button_common_dialog_21);
                this.negativeButton.setBackgroundResource(R.drawable.popupbox_button_cancel_left_selector);
            } else {
                this.negativeButton = (Button)group.findViewById(R.id.button_common_dialog_22);
                this.negativeButton.setBackgroundResource(R.drawable.popupbox_button_cancel_right_selector);
            }
        }

        this.negativeButton.setText(text);
        if (listener == null) {
            this.negativeButton.setOnClickListener(new DismissClickListener(this));
        } else {
            this.negativeListener = listener;
            this.negativeButton.setOnClickListener(new NegativeClickListener(this));
        }

        return this.negativeButton;
    }

    /**
     * Uses the same group and slot swap as setNegativeButton. The listener is stored as given and
     * PositiveClickListener is attached in every case, so no dismiss-only listener is installed.
     */
    public Button setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        LinearLayout group = (LinearLayout)this.rootView.findViewById(R.id.group_common_dialog_1);
        group.setVisibility(View.GONE);
        group = (LinearLayout)this.rootView.findViewById(R.id.group_common_dialog_3);
        group.setVisibility(View.GONE);
        group = (LinearLayout)this.rootView.findViewById(R.id.group_common_dialog_2);
        group.setVisibility(View.VISIBLE);
        if (this.positiveButton == null) {
            if (SdkVersion.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
                this.positiveButton = (Button)group.findViewById(R.id.button_common_dialog_22);
                this.positiveButton.setBackgroundResource(R.drawable.popupbox_button_confirm_right_selector);
            } else {
                this.positiveButton = (Button)group.findViewById(R.id.button_common_dialog_21);
                this.positiveButton.setBackgroundResource(R.drawable.popupbox_button_confirm_left_selector);
            }
        }

        this.positiveButton.setText(text);
        this.positiveListener = listener;
        this.positiveButton.setOnClickListener(new PositiveClickListener(this));
        return this.positiveButton;
    }

    /**
     * Inflates with no parent, so the root layout params from the resource are not applied before
     * the view is added.
     */
    public void setContentView(int layoutResId) {
        this.setContentView(LayoutInflater.from(this.context).inflate(layoutResId, null));
    }

    /**
     * Index 0 places the view beneath the spinner. Only this overload adds the 1 dp top padding.
     * Each call adds another child, and contentView tracks only the latest one.
     */
    public void setContentView(View view) {
        this.contentView = view;
        this.contentContainer.setPadding(0, AndroidUtils.dpToPx(this.context, 1.0F), 0, 0);
        this.contentContainer.addView(this.contentView, 0);
    }

    /**
     * Same insertion at index 0, but with the caller's params and no top padding.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
        this.contentContainer.addView(this.contentView, 0, params);
    }

    /**
     * A null message hides the view, which also stops show from giving it a minimum height.
     */
    public void setMessage(CharSequence message) {
        if (message != null) {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        } else {
            this.messageView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when items is null, which leaves any earlier list in place. Otherwise it builds
     * a new ListView and ChoiceAdapter with checkedItem as the checked row. It adds the list
     * through setContentView, so the list gets the 1 dp padding and counts as content for show.
     */
    public void setItems(Drawable[] icons, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        if (items != null) {
            this.itemListener = listener;
            this.listView = new ListView(this.context);
            this.listView.setSelector(R.drawable.popupbox_listview_selector);
            this.adapter = new ChoiceAdapter(this, this.context, icons, items, checkedItem);
            this.listView.setDivider(this.context.getResources().getDrawable(R.drawable.toolbar_search_sp));
            this.listView.setFocusable(true);
            // A cache colour hint of 0 is transparent, so the list paints no solid colour behind
            // rows while scrolling.
            this.listView.setCacheColorHint(0);
            ItemClickListener itemClickListener = new ItemClickListener(this);
            this.listView.setOnItemClickListener(itemClickListener);
            this.listView.setAdapter(this.adapter);
            this.setContentView(this.listView);
        }
    }

    /**
     * Same as the four-argument form without icons, so every row hides its icon view.
     */
    public void setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        this.setItems(null, items, checkedItem, listener);
    }

    public void setTitle(int titleResId) {
        this.setTitle(this.context.getResources().getString(titleResId));
    }

    public void setTitle(CharSequence title) {
        TextView titleView = (TextView)this.rootView.findViewById(R.id.title_common_dialog);
        titleView.setText(title);
        titleView.invalidate();
    }

    /**
     * When only a message is shown and no content view was set, the message gets a 120 dp minimum
     * height. Exceptions from showing are printed and do not reach the caller.
     */
    @Override
    public void show() {
        try {
            if (this.messageView.getVisibility() == View.VISIBLE && this.contentView == null) {
                this.messageView.setMinHeight(AndroidUtils.dpToPx(this.context, 120.0F));
            }
            super.show();
            this.dismissing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
