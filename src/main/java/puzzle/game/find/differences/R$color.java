/*
 * Sixty int constants whose values climb by one, from 2131100444 to 2131100503, in the same order
 * as their names sorted as text. They are static final ints set from literals, so they are
 * compile-time constants: code that reads them gets the value copied in when that code is
 * compiled. A changed value here therefore takes effect only after the using code is recompiled.
 */
package puzzle.game.find.differences;

public final class R$color {
    public static final int mbridge_black = 2131100444;
    public static final int mbridge_black_66 = 2131100445;
    public static final int mbridge_black_alpha_50 = 2131100446;
    public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 2131100447;
    public static final int mbridge_cm_feedback_rb_text_color_color_list = 2131100448;
    /**
     * The digit suffix is simply part of the name; the value 2131100449 is the first field's
     * 2131100444 plus this field's position 5, the same rule that gives every other field its
     * value.
     */
    public static final int mbridge_color_999999 = 2131100449;
    /**
     * This field and the next differ only by a trailing 1 in the name, yet they are separate
     * constants, 2131100450 and 2131100451, so picking the wrong name silently yields a different
     * value.
     */
    public static final int mbridge_color_cc000000 = 2131100450;
    public static final int mbridge_color_cc0000001 = 2131100451;
    public static final int mbridge_common_white = 2131100452;
    public static final int mbridge_cpb_blue = 2131100453;
    public static final int mbridge_cpb_blue_dark = 2131100454;
    public static final int mbridge_cpb_green = 2131100455;
    public static final int mbridge_cpb_green_dark = 2131100456;
    public static final int mbridge_cpb_grey = 2131100457;
    public static final int mbridge_cpb_red = 2131100458;
    public static final int mbridge_cpb_red_dark = 2131100459;
    public static final int mbridge_cpb_white = 2131100460;
    public static final int mbridge_dd_grey = 2131100461;
    public static final int mbridge_ee_grey = 2131100462;
    public static final int mbridge_interstitial_black = 2131100463;
    public static final int mbridge_interstitial_white = 2131100464;
    public static final int mbridge_more_offer_list_bg = 2131100465;
    /**
     * Suffix pairs such as _nor and _pre here, or _default and _pressed further down, are
     * independent constants; each variant must be referenced by its own name.
     */
    public static final int mbridge_nativex_cta_txt_nor = 2131100466;
    public static final int mbridge_nativex_cta_txt_pre = 2131100467;
    public static final int mbridge_nativex_land_cta_bg_nor = 2131100468;
    public static final int mbridge_nativex_por_cta_bg_nor = 2131100469;
    public static final int mbridge_nativex_por_cta_bg_pre = 2131100470;
    /**
     * Same name as a field in R$drawable, but this one is 2131100471 while that one is 2131231401,
     * so the class qualifier decides which value is used.
     */
    public static final int mbridge_nativex_sound_bg = 2131100471;
    public static final int mbridge_purple_200 = 2131100472;
    public static final int mbridge_purple_500 = 2131100473;
    public static final int mbridge_purple_700 = 2131100474;
    public static final int mbridge_reward_black = 2131100475;
    public static final int mbridge_reward_cta_bg = 2131100476;
    public static final int mbridge_reward_desc_textcolor = 2131100477;
    public static final int mbridge_reward_endcard_hor_bg = 2131100478;
    public static final int mbridge_reward_endcard_land_bg = 2131100479;
    public static final int mbridge_reward_endcard_line_bg = 2131100480;
    public static final int mbridge_reward_endcard_vast_bg = 2131100481;
    public static final int mbridge_reward_kiloo_background = 2131100482;
    public static final int mbridge_reward_layer_text_bg = 2131100483;
    public static final int mbridge_reward_minicard_bg = 2131100484;
    /**
     * Three fields share this stem and differ only by no suffix, 1 or 2, taking 2131100485,
     * 2131100486 and 2131100487 in that order.
     */
    public static final int mbridge_reward_six_black_transparent = 2131100485;
    public static final int mbridge_reward_six_black_transparent1 = 2131100486;
    public static final int mbridge_reward_six_black_transparent2 = 2131100487;
    public static final int mbridge_reward_title_textcolor = 2131100488;
    public static final int mbridge_reward_white = 2131100489;
    public static final int mbridge_splash_count_time_skip_text_color = 2131100490;
    public static final int mbridge_teal_200 = 2131100491;
    public static final int mbridge_teal_700 = 2131100492;
    public static final int mbridge_video_common_alertview_bg = 2131100493;
    public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131100494;
    public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131100495;
    public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131100496;
    public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131100497;
    public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131100498;
    public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131100499;
    public static final int mbridge_video_common_alertview_content_textcolor = 2131100500;
    public static final int mbridge_video_common_alertview_feedback_rb_bg = 2131100501;
    public static final int mbridge_video_common_alertview_title_textcolor = 2131100502;
    /**
     * Last field: 2131100444 + 59 = 2131100503, so the class holds 60 constants with no gaps.
     */
    public static final int mbridge_white = 2131100503;
    private R$color() {
    }
}
