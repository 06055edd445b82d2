/*
 * Instant-view guide block inflated from a layout into this vertical LinearLayout. A tap on the
 * guide header, a tap on the auto-open row and an upward swipe on the embedded
 * NewsOnewPageScrollView are each forwarded to a separate optional OnClickListener. The auto-open
 * row is shown only after setInstaViewAutoOpenOption(true), which also looks up the checkbox glyph
 * text that setCheckboxColor later recolours. The define-mode flag is read once at construction
 * and forces the checkbox colour to stay normal.
 */
package com.cmcm.newssdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.newssdk.ColorIds;
import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.StringIds;
import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.util.font.FontManager;

public class NewsOnePageInstaViewGuide extends LinearLayout {
    /**
     * Captured once in the constructor; later changes to the SDK setting do not affect an existing
     * view.
     */
    private boolean defineMode;
    private LinearLayout instaViewLayout;
    private TextView instaViewEnableText;
    private OnClickListener instaViewClickListener;
    private OnClickListener checkboxClickListener;
    private OnClickListener scrollClickListener;
    /**
     * False at construction, so the row starts hidden until setInstaViewAutoOpenOption(true).
     */
    private boolean autoOpen;
    private View guideHeader;
    private NewsOnewPageScrollView scrollView;

    public NewsOnePageInstaViewGuide(Context context) {
        this(context, null);
    }

    public NewsOnePageInstaViewGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Inflation must come before initViews, because every findViewById there looks inside the
        // inflated children.
        LayoutInflater.from(context).inflate(LayoutIds.onews__detail_header_instaview_guide, this);
        defineMode = NewsUISdk.INSTANCE.isEnableDefineMode();
        initViews();
    }

    private void initViews() {
        guideHeader = findViewById(ViewIds.detail_instaview_guide_header);
        instaViewLayout = (LinearLayout) findViewById(ViewIds.instaview_layout);
        scrollView = (NewsOnewPageScrollView) findViewById(ViewIds.scroll_view);
        // The swipe distance is ignored; any qualifying swipe is reported as a click on the scroll
        // view.
        scrollView.setOnCallSuccess(new OnCallSuccessListener() {
            @Override
            public void onSuccess(float distance) {
                onScrollClick(scrollView);
            }
        });

        // With autoOpen still false here, this call only hides the auto-open row.
        refreshInstaViewVisibility();
        guideHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInstaViewClick(v);
            }
        });
    }

    /**
     * Listeners are read at click time, so they may be set after construction; an unset listener
     * makes the event a no-op.
     */
    final void onInstaViewClick(View view) {
        if (instaViewClickListener != null) {
            instaViewClickListener.onClick(view);
        }
    }

    private void refreshInstaViewVisibility() {
        if (autoOpen) {
            instaViewLayout.setVisibility(VISIBLE);
            // The checkbox text view is looked up only on this branch, so setCheckboxColor needs
            // setInstaViewAutoOpenOption(true) to have been called first.
            instaViewEnableText = (TextView) findViewById(ViewIds.instaview_enable);
            Typeface typeface = FontManager.getInstance().getTypeface(getContext());
            instaViewEnableText.setTypeface(typeface);
            // Each refresh with autoOpen true replaces the row's listener and reapplies the
            // typeface, so repeated calls do not stack listeners.
            instaViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckboxClick(v);
                }
            });
        } else {
            instaViewLayout.setVisibility(GONE);
        }
    }

    final void onCheckboxClick(View view) {
        if (checkboxClickListener != null) {
            checkboxClickListener.onClick(view);
        }
    }

    final void onScrollClick(View view) {
        if (scrollClickListener != null) {
            scrollClickListener.onClick(view);
        }
    }

    /**
     * Glyph text follows enable in every mode; colour follows enable only outside define mode,
     * e.g. enable true gives the selected glyph in the selected colour, or in the normal colour
     * when define mode is on.
     */
    public void setCheckboxColor(boolean enable) {
        int normalColor = getContext().getResources().getColor(ColorIds.onews__instaview_guide_checkbox_enable_normal_color);
        int selectedColor = getContext().getResources().getColor(ColorIds.onews__instaview_guide_checkbox_enable_selected_color);
        String selectedCheckBox = getContext().getResources().getString(StringIds.onews__sdk_city_checkbox_selected_icon);
        String checkBox = getContext().getResources().getString(StringIds.onews__sdk_city_checkbox_icon);
        if (defineMode) {
            instaViewEnableText.setTextColor(normalColor);
        } else {
            if (!enable) {
                instaViewEnableText.setTextColor(normalColor);
            } else {
                instaViewEnableText.setTextColor(selectedColor);
            }
        }
        instaViewEnableText.setText(enable ? selectedCheckBox : checkBox);
    }

    public void setInstaViewAutoOpenOption(boolean isOpen) {
        this.autoOpen = isOpen;
        refreshInstaViewVisibility();
    }


    public void setInstaViewGuideGone(boolean isGone) {
        guideHeader.setVisibility(isGone ? GONE : VISIBLE);
    }

    public void setOnClickCheckboxListener(OnClickListener checkClickListener) {
        this.checkboxClickListener = checkClickListener;
    }

    public void setOnClickInstaViewListener(OnClickListener instaViewClickLister) {
        this.instaViewClickListener = instaViewClickLister;
    }

    public void setonClickScrollListener(OnClickListener scrollClickListener) {
        this.scrollClickListener = scrollClickListener;
    }
}
