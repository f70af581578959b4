/*
 * Forty-seven int constants numbered without gaps from 2131951983 to 2131952029 in the
 * character-code order of their names, so each value is 2131951983 plus the field's position. They
 * are compile-time constants, copied into code that uses them when that code is compiled.
 */
package puzzle.game.find.differences;

public final class R$string {
    public static final int mbridge_cm_feedback_btn_text = 2131951983;
    public static final int mbridge_cm_feedback_dialog_close_close = 2131951984;
    public static final int mbridge_cm_feedback_dialog_close_submit = 2131951985;
    /**
     * Six dialog_content fields, 2131951986 to 2131951991, each with a different trailing word;
     * they are independent constants, not an indexed set.
     */
    public static final int mbridge_cm_feedback_dialog_content_fraud = 2131951986;
    public static final int mbridge_cm_feedback_dialog_content_misleading = 2131951987;
    public static final int mbridge_cm_feedback_dialog_content_not_play = 2131951988;
    public static final int mbridge_cm_feedback_dialog_content_other = 2131951989;
    public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131951990;
    public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131951991;
    public static final int mbridge_cm_feedback_dialog_privacy_des = 2131951992;
    public static final int mbridge_cm_feedback_dialog_submit_notice = 2131951993;
    public static final int mbridge_cm_feedback_dialog_title = 2131951994;
    /**
     * The download_notify group spans seventeen fields, 2131951995 to 2131952011; ins precedes
     * ins_progress_des, and open precedes open_progress_des, because a name sorts before any
     * longer name it starts.
     */
    public static final int mbridge_download_notify_cancel = 2131951995;
    public static final int mbridge_download_notify_continue = 2131951996;
    public static final int mbridge_download_notify_download_failed = 2131951997;
    public static final int mbridge_download_notify_download_finish_to_install = 2131951998;
    public static final int mbridge_download_notify_download_interrupt = 2131951999;
    public static final int mbridge_download_notify_downloading = 2131952000;
    public static final int mbridge_download_notify_ins = 2131952001;
    public static final int mbridge_download_notify_ins_progress_des = 2131952002;
    public static final int mbridge_download_notify_network_error = 2131952003;
    public static final int mbridge_download_notify_open = 2131952004;
    public static final int mbridge_download_notify_open_progress_des = 2131952005;
    public static final int mbridge_download_notify_pause = 2131952006;
    public static final int mbridge_download_notify_prefix_download = 2131952007;
    public static final int mbridge_download_notify_prefix_pause = 2131952008;
    public static final int mbridge_download_notify_start_download = 2131952009;
    public static final int mbridge_download_notify_update_finish_to_install = 2131952010;
    public static final int mbridge_download_notify_update_package = 2131952011;
    /**
     * reward_appdesc and reward_apptitle are consecutive, 2131952012 and 2131952013, ordered by
     * the letter after app.
     */
    public static final int mbridge_reward_appdesc = 2131952012;
    public static final int mbridge_reward_apptitle = 2131952013;
    public static final int mbridge_reward_clickable_cta_btntext = 2131952014;
    public static final int mbridge_reward_dialog_close = 2131952015;
    public static final int mbridge_reward_dialog_content = 2131952016;
    public static final int mbridge_reward_dialog_continue = 2131952017;
    public static final int mbridge_reward_dialog_title = 2131952018;
    public static final int mbridge_reward_endcard_ad = 2131952019;
    public static final int mbridge_reward_endcard_vast_notice = 2131952020;
    public static final int mbridge_reward_heat_count_unit = 2131952021;
    public static final int mbridge_reward_install = 2131952022;
    /**
     * Three reward_time fields: complete, then time_left and time_left_skip_time, the last sorting
     * right after its own prefix.
     */
    public static final int mbridge_reward_video_view_reward_time_complete = 2131952023;
    public static final int mbridge_reward_video_view_reward_time_left = 2131952024;
    public static final int mbridge_reward_video_view_reward_time_left_skip_time = 2131952025;
    public static final int mbridge_reward_viewed_text_str = 2131952026;
    /**
     * The count_time_can_skip trio shows prefix ordering: the bare name (2131952027) comes before
     * _not (2131952028) and _s (2131952029), and n comes before s.
     */
    public static final int mbridge_splash_count_time_can_skip = 2131952027;
    public static final int mbridge_splash_count_time_can_skip_not = 2131952028;
    /**
     * Last field: 2131951983 + 46 = 2131952029.
     */
    public static final int mbridge_splash_count_time_can_skip_s = 2131952029;
    private R$string() {
    }
}
