/*
 * Eleven int constants, 2131165877 through 2131165887 with no gaps, all sharing one name stem; as
 * compile-time constants their values are copied into the code that uses them, so changing one
 * here needs that code recompiled.
 */
package puzzle.game.find.differences;

public final class R$dimen {
    public static final int mbridge_video_common_alertview_bg_padding = 2131165877;
    public static final int mbridge_video_common_alertview_button_height = 2131165878;
    public static final int mbridge_video_common_alertview_button_margintop = 2131165879;
    public static final int mbridge_video_common_alertview_button_radius = 2131165880;
    public static final int mbridge_video_common_alertview_button_textsize = 2131165881;
    public static final int mbridge_video_common_alertview_button_width = 2131165882;
    public static final int mbridge_video_common_alertview_content_margintop = 2131165883;
    public static final int mbridge_video_common_alertview_content_size = 2131165884;
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165885;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165886;
    /**
     * Last of the run: 2131165877 + 10 = 2131165887.
     */
    public static final int mbridge_video_common_alertview_title_size = 2131165887;
    private R$dimen() {
    }
}
