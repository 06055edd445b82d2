/*
 * Holds named int identifiers as public static final fields, read by other code through the class
 * name; nothing here computes anything. Most fields carry a constant-expression initializer, which
 * makes them compile-time constants that callers copy into their own compiled code. A smaller set
 * of yahoo_ fields are blank finals filled in by the static block at the end, so reading one goes
 * through this class at run time and first triggers its initialization. Which group a field is in
 * decides whether callers can use it as a switch label and whether an edit here reaches callers
 * without recompiling them.
 */
package com.daldato.resources;

/**
 * Final only blocks subclassing. With no constructor declared, the language still supplies a
 * public no-argument one, so instances can be created, though they hold no state of their own.
 */
public final class DimenIds {

    /**
     * Values are not ordered by name: this one is 2131361824 while
     * abc_alert_dialog_button_bar_height below is 2131361792, so a name's place in the list says
     * nothing about its number, and code should not expect neighbouring names to have neighbouring
     * ids.
     */
    public static final int abc_action_bar_content_inset_material = 2131361824;

    public static final int abc_action_bar_default_height_material = 2131361812;

    public static final int abc_action_bar_default_padding_material = 2131361813;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131361828;

    public static final int abc_action_bar_navigation_padding_start_material = 2131361825;

    public static final int abc_action_bar_overflow_padding_end_material = 2131361826;

    public static final int abc_action_bar_overflow_padding_start_material = 2131361829;

    public static final int abc_action_bar_progress_bar_size = 2131361814;

    public static final int abc_action_bar_stacked_max_height = 2131361830;

    public static final int abc_action_bar_stacked_tab_max_width = 2131361831;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131361832;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131361833;

    public static final int abc_action_button_min_height_material = 2131361834;

    public static final int abc_action_button_min_width_material = 2131361835;

    public static final int abc_action_button_min_width_overflow_material = 2131361836;

    /**
     * This is the lowest value in the class, 2131361792, and yahoo_search_dialog_width at the end
     * is the highest, 2131362058, which is still 16121589 below Integer.MAX_VALUE (2147483647), so
     * both fit a signed int.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131361792;

    public static final int abc_button_inset_horizontal_material = 2131361837;

    public static final int abc_button_inset_vertical_material = 2131361838;

    public static final int abc_button_padding_horizontal_material = 2131361839;

    public static final int abc_button_padding_vertical_material = 2131361840;

    public static final int abc_config_prefDialogWidth = 2131361817;

    public static final int abc_control_corner_material = 2131361841;

    public static final int abc_control_inset_material = 2131361842;

    public static final int abc_control_padding_material = 2131361843;

    public static final int abc_dialog_list_padding_vertical_material = 2131361844;

    public static final int abc_dialog_min_width_major = 2131361845;

    public static final int abc_dialog_min_width_minor = 2131361846;

    public static final int abc_dialog_padding_material = 2131361847;

    public static final int abc_dialog_padding_top_material = 2131361848;

    /**
     * This field and disabled_alpha_material_dark further down are separate fields with different
     * values (2131361849 versus 2131361930), not aliases, so swapping one name for the other
     * changes which id a caller receives.
     */
    public static final int abc_disabled_alpha_material_dark = 2131361849;

    public static final int abc_disabled_alpha_material_light = 2131361850;

    public static final int abc_dropdownitem_icon_width = 2131361851;

    public static final int abc_dropdownitem_text_padding_left = 2131361852;

    public static final int abc_dropdownitem_text_padding_right = 2131361853;

    public static final int abc_edit_text_inset_bottom_material = 2131361854;

    public static final int abc_edit_text_inset_horizontal_material = 2131361855;

    public static final int abc_edit_text_inset_top_material = 2131361856;

    public static final int abc_floating_window_z = 2131361857;

    public static final int abc_list_item_padding_horizontal_material = 2131361858;

    public static final int abc_panel_menu_list_width = 2131361859;

    public static final int abc_search_view_preferred_width = 2131361860;

    public static final int abc_search_view_text_min_width = 2131361818;

    /**
     * Because this is a compile-time constant it can label a switch case: case
     * DimenIds.abc_switch_padding compiles, whereas case DimenIds.yahoo_search_dialog_margin does
     * not, because that field only receives 2131362057 in the static block.
     */
    public static final int abc_switch_padding = 2131361827;

    public static final int abc_text_size_body_1_material = 2131361861;

    public static final int abc_text_size_body_2_material = 2131361862;

    public static final int abc_text_size_button_material = 2131361863;

    public static final int abc_text_size_caption_material = 2131361864;

    public static final int abc_text_size_display_1_material = 2131361865;

    public static final int abc_text_size_display_2_material = 2131361866;

    public static final int abc_text_size_display_3_material = 2131361867;

    public static final int abc_text_size_display_4_material = 2131361868;

    public static final int abc_text_size_headline_material = 2131361869;

    public static final int abc_text_size_large_material = 2131361870;

    public static final int abc_text_size_medium_material = 2131361871;

    public static final int abc_text_size_menu_material = 2131361872;

    public static final int abc_text_size_small_material = 2131361873;

    public static final int abc_text_size_subhead_material = 2131361874;

    public static final int abc_text_size_subtitle_material_toolbar = 2131361815;

    public static final int abc_text_size_title_material = 2131361875;

    public static final int abc_text_size_title_material_toolbar = 2131361816;

    /**
     * Like the other inline fields, the literal 2131361793 is copied into each class that reads
     * ad_grid_item_height when that class is compiled, so those classes keep the old number after
     * an edit here until they are rebuilt.
     */
    public static final int ad_grid_item_height = 2131361793;

    public static final int ad_loading_des_text_size = 2131361876;

    public static final int ad_offer_wall_list_divider_height = 2131361877;

    public static final int ad_offer_wall_loading_height = 2131361878;

    public static final int ad_offer_wall_loading_pb_size = 2131361879;

    public static final int ad_offer_wall_more_footer_right_margin = 2131361880;

    public static final int ad_offer_wall_more_footer_text_size = 2131361881;

    public static final int ad_toolbox_card_margin_boundary = 2131361882;

    public static final int ad_toolbox_card_rating_height = 2131361883;

    public static final int ad_toolbox_empty_refresh_btn_height = 2131361884;

    public static final int ad_toolbox_empty_refresh_btn_margin_top = 2131361885;

    public static final int ad_toolbox_empty_refresh_btn_width = 2131361886;

    public static final int ad_toolbox_empyt_refresh_btn_text_size = 2131361887;

    public static final int ad_toolbox_empyt_tips_line_space = 2131361888;

    public static final int ad_toolbox_empyt_tips_margin_right = 2131361889;

    public static final int ad_toolbox_empyt_tips_margin_top = 2131361890;

    public static final int ad_toolbox_empyt_tips_text_size = 2131361891;

    public static final int ad_toolbox_empyt_title_drawable_padding = 2131361892;

    public static final int ad_toolbox_empyt_title_text_size = 2131361893;

    public static final int ad_toolbox_footer_content_height = 2131361894;

    public static final int ad_toolbox_footer_content_loader_img_margin_right = 2131361895;

    public static final int ad_toolbox_footer_content_loader_progress_margin_right = 2131361896;

    public static final int ad_toolbox_footer_content_loader_tips_text_size = 2131361897;

    public static final int ad_toolbox_item_action_btn_height = 2131361898;

    public static final int ad_toolbox_item_action_btn_margin_right = 2131361899;

    public static final int ad_toolbox_item_action_btn_margin_top = 2131361900;

    public static final int ad_toolbox_item_action_btn_padding_left = 2131361901;

    public static final int ad_toolbox_item_action_btn_padding_right = 2131361902;

    public static final int ad_toolbox_item_action_btn_text_size = 2131361903;

    public static final int ad_toolbox_item_action_btn_width = 2131361904;

    public static final int ad_toolbox_item_des_line_spacing_extra = 2131361905;

    public static final int ad_toolbox_item_des_margin_left = 2131361906;

    public static final int ad_toolbox_item_des_margin_right = 2131361907;

    public static final int ad_toolbox_item_des_text_size = 2131361908;

    public static final int ad_toolbox_item_icon_margin_left = 2131361909;

    public static final int ad_toolbox_item_icon_margin_top = 2131361910;

    public static final int ad_toolbox_item_icon_size = 2131361911;

    public static final int ad_toolbox_item_label_width = 2131361912;

    public static final int ad_toolbox_item_name_margin_left = 2131361913;

    public static final int ad_toolbox_item_name_margin_right = 2131361914;

    public static final int ad_toolbox_item_name_margin_top = 2131361915;

    public static final int ad_toolbox_item_padding = 2131361916;

    public static final int ad_toolbox_item_padding_bottom = 2131361917;

    public static final int ad_toolbox_item_rating_height = 2131361918;

    public static final int ad_toolbox_item_rating_margin_left = 2131361919;

    public static final int ad_toolbox_item_rating_margin_top = 2131361920;

    public static final int ad_toolbox_item_title_text_size = 2131361921;

    public static final int ad_toolbox_offerwall_item_name_margin_left = 2131361922;

    public static final int ad_toolbox_offerwall_item_rating_height = 2131361923;

    public static final int ad_toolbox_offerwall_item_rating_margin_top = 2131361924;

    public static final int buzz_item_lock_srceen_text_size = 2131361925;

    /**
     * The four dialog_fixed_ fields take 2131361819 to 2131361822, which sits inside the run of
     * abc_ values around them, so grouping by prefix and grouping by value differ.
     */
    public static final int dialog_fixed_height_major = 2131361819;

    public static final int dialog_fixed_height_minor = 2131361820;

    public static final int dialog_fixed_width_major = 2131361821;

    public static final int dialog_fixed_width_minor = 2131361822;

    public static final int disabled_alpha_material_dark = 2131361930;

    public static final int disabled_alpha_material_light = 2131361931;

    /**
     * Changing a literal such as 2131361999 here does not update classes already compiled against
     * it, since they hold their own copy of the number; every dependant must be rebuilt after an
     * edit to any constant field.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361999;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131362000;

    public static final int item_touch_helper_swipe_escape_velocity = 2131362001;

    public static final int notification_large_icon_height = 2131362002;

    public static final int notification_large_icon_width = 2131362003;

    public static final int notification_subtext_size = 2131362004;

    public static final int place_autocomplete_button_padding = 2131362005;

    public static final int place_autocomplete_powered_by_google_height = 2131362006;

    public static final int place_autocomplete_powered_by_google_start = 2131362007;

    public static final int place_autocomplete_prediction_height = 2131362008;

    public static final int place_autocomplete_prediction_horizontal_margin = 2131362009;

    public static final int place_autocomplete_prediction_primary_text = 2131362010;

    public static final int place_autocomplete_prediction_secondary_text = 2131362011;

    public static final int place_autocomplete_progress_horizontal_margin = 2131362012;

    public static final int place_autocomplete_progress_size = 2131362013;

    public static final int place_autocomplete_separator_start = 2131362014;

    public static final int scene_ad_card_width = 2131361794;

    public static final int swipe_ad_card_width = 2131361795;

    public static final int toolbox_card_dl_icon_margin_top = 2131361796;

    public static final int toolbox_card_fb_image_height = 2131361797;

    public static final int toolbox_card_fb_image_margin_top = 2131361798;

    public static final int toolbox_card_icon_margin_top = 2131361799;

    public static final int toolbox_golden_item_coins_margin_bottom = 2131361800;

    public static final int toolbox_golden_item_horizontal_margin = 2131361801;

    public static final int toolbox_golden_item_image_margin_top = 2131361802;

    public static final int toolbox_golden_item_title_margin_bottom = 2131361803;

    public static final int toolbox_loading_des_text_size = 2131362015;

    public static final int toolbox_loadingdialog_text_margin_top = 2131362016;

    public static final int toolbox_lockscreen_margin_top = 2131361804;

    public static final int toolbox_standard_normal_list_item_free_btn_padding_right = 2131362017;

    public static final int toolbox_standard_normal_list_item_icon_margin_left = 2131361805;

    public static final int toolbox_standard_normal_list_item_icon_margin_top = 2131361806;

    public static final int toolbox_standard_normal_list_item_icon_size = 2131362018;

    public static final int toolbox_standard_normal_list_item_name_margin_left = 2131362019;

    public static final int toolbox_standard_normal_list_item_name_margin_right = 2131362020;

    public static final int toolbox_standard_normal_list_item_name_margin_top = 2131361807;

    public static final int toolbox_standard_normal_list_item_padding = 2131362021;

    public static final int toolbox_standard_normal_list_item_rating_height = 2131362022;

    public static final int toolbox_standard_normal_list_item_rating_margin_left = 2131362023;

    public static final int toolbox_standard_normal_list_item_rating_margin_top = 2131361808;

    public static final int toolbox_topic_item_height = 2131362024;

    public static final int toolbox_topic_item_horizontal_margin = 2131361809;

    public static final int toolbox_topic_item_image_margin_top = 2131361810;

    public static final int toolbox_topic_item_image_size = 2131362025;

    public static final int toolbox_topic_item_margin_top = 2131362026;

    public static final int toolbox_topic_item_ratingbar_height = 2131362027;

    public static final int toolbox_topic_item_ratingbar_margin_bottom = 2131362028;

    public static final int toolbox_topic_item_title_margin_bottom = 2131361811;

    public static final int toolbox_topic_item_title_text_size = 2131362029;

    public static final int toolbox_topic_more_btn_height = 2131362030;

    public static final int toolbox_topic_more_btn_margin_right = 2131362031;

    public static final int toolbox_topic_more_btn_text_size = 2131362032;

    public static final int toolbox_topic_more_btn_width = 2131362033;

    public static final int toolbox_topic_padding_top = 2131362034;

    public static final int toolbox_topic_title_layout_padding_top = 2131362035;

    public static final int toolbox_topic_title_margin_left = 2131362036;

    public static final int toolbox_topic_title_text_size = 2131362037;

    /**
     * Declared without an initializer, this blank static final must be assigned exactly once in
     * the static block below or the class fails to compile, and reading it requires DimenIds to be
     * initialized first.
     */
    public static final int yahoo_ad_card_difference;

    public static final int yahoo_ad_card_image_margin;

    public static final int yahoo_ad_card_margin;

    /**
     * Unlike the yahoo_ neighbours without initializers, this field has its value inline, so the
     * yahoo_ prefix alone does not tell which group a field belongs to; check for an initializer
     * before using a field in a switch or an annotation.
     */
    public static final int yahoo_history_popupwindow_height = 2131362041;

    public static final int yahoo_history_text_offset = 2131362042;

    public static final int yahoo_history_width_offset = 2131362043;

    /**
     * In value order this falls between 2131362043 and 2131362045, yet it only receives 2131362044
     * at class initialization; the number is the same an inline constant would hold, and only the
     * time of binding differs.
     */
    public static final int yahoo_popupwindow_height;

    public static final int yahoo_popupwindow_margin_left = 2131362045;

    public static final int yahoo_popupwindow_margin_top;

    public static final int yahoo_search_bar_padding = 2131362047;

    /**
     * This run of six blank finals is assigned 2131362048 through 2131362053 in the static block.
     * Moving any of them to an inline initializer turns it into a compile-time constant, and
     * callers compiled afterwards then embed the number.
     */
    public static final int yahoo_search_buzz_icon_size;

    public static final int yahoo_search_buzz_item_height;

    public static final int yahoo_search_buzz_item_margin_bottom;

    public static final int yahoo_search_buzz_item_margin_bottom_normal;

    public static final int yahoo_search_buzz_item_margin_right;

    public static final int yahoo_search_buzz_item_padding;

    /**
     * These three buzz fields are inline constants even though the buzz fields just above are not,
     * so a switch over buzz ids can label its cases only with these.
     */
    public static final int yahoo_search_buzz_item_result_margin_right = 2131362054;

    public static final int yahoo_search_buzz_item_result_padding = 2131362055;

    public static final int yahoo_search_buzz_item_text_size = 2131362056;

    public static final int yahoo_search_dialog_margin;

    /**
     * This is the last declared field and the highest value, 2131362058. It is a constant, while
     * yahoo_search_dialog_margin just above, at 2131362057, is not: the two are one apart in value
     * but bound at different times.
     */
    public static final int yahoo_search_dialog_width = 2131362058;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // These assignments run once, when DimenIds is initialized on its first active use, such
        // as the first read of any field assigned here. Reading a compile-time constant field does
        // not by itself trigger that initialization.
        yahoo_ad_card_difference = 2131362038;
        yahoo_ad_card_image_margin = 2131362039;
        yahoo_ad_card_margin = 2131362040;
        yahoo_popupwindow_height = 2131362044;
        yahoo_popupwindow_margin_top = 2131362046;
        yahoo_search_buzz_icon_size = 2131362048;
        yahoo_search_buzz_item_height = 2131362049;
        yahoo_search_buzz_item_margin_bottom = 2131362050;
        yahoo_search_buzz_item_margin_bottom_normal = 2131362051;
        yahoo_search_buzz_item_margin_right = 2131362052;
        yahoo_search_buzz_item_padding = 2131362053;
        // Each of the twelve blank finals declared above is assigned exactly once in this block.
        // Removing a line here, or assigning a field twice, is a compile error rather than leaving
        // a silent zero.
        yahoo_search_dialog_margin = 2131362057;
    }

}
