/*
 * Holds fixed integer ids for strings as public static final int fields; nothing here computes or
 * checks them.
 */
package com.facebook.ads;

/**
 * Class giving access to strings included in the SDK.
 */
public final class ai {

    /**
     * These are compile-time constants, so callers compiled against this class keep the old number
     * until they are recompiled after a change.
     */
    public static final int abc_action_bar_home_description = 2131230720;
    /**
     * Fields follow name order, not value order. This 2131230846 sits between 2131230720 and
     * 2131230721, so code must not assume the fields are numerically sorted.
     */
    public static final int abc_action_bar_home_description_format = 2131230846;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230847;
    public static final int abc_action_bar_up_description = 2131230721;
    public static final int abc_action_menu_overflow_description = 2131230722;
    public static final int abc_action_mode_done = 2131230723;
    public static final int abc_activity_chooser_view_see_all = 2131230724;
    public static final int abc_activitychooserview_choose_application = 2131230725;
    public static final int abc_search_hint = 2131230848;
    public static final int abc_searchview_description_clear = 2131230726;
    public static final int abc_searchview_description_query = 2131230727;
    public static final int abc_searchview_description_search = 2131230728;
    public static final int abc_searchview_description_submit = 2131230729;
    public static final int abc_searchview_description_voice = 2131230730;
    public static final int abc_shareactionprovider_share_with = 2131230731;
    public static final int abc_shareactionprovider_share_with_application = 2131230732;
    public static final int abc_toolbar_collapse_description = 2131230849;
    public static final int accept = 2131230850;
    public static final int auth_google_play_services_client_facebook_display_name = 2131230852;
    public static final int auth_google_play_services_client_google_display_name = 2131230853;
    public static final int com_facebook_ads_learn_more = 2131230743;
    public static final int com_facebook_skip_ad = 2131230744;
    public static final int com_facebook_skip_ad_in = 2131230745;
    public static final int common_google_play_services_unknown_issue = 2131230874;
    public static final int create_calendar_message = 2131230887;
    public static final int create_calendar_title = 2131230888;
    public static final int decline = 2131230889;
    public static final int status_bar_notification_info_overflow = 2131230902;
    public static final int store_picture_message = 2131230903;
    /**
     * Every value listed is distinct, so each name maps to its own id, and the highest,
     * 2131230904, is on this last field.
     */
    public static final int store_picture_title = 2131230904;
}
