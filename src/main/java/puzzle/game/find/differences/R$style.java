/*
 * Four int constants, 2132018429 to 2132018432 in name order; they are compile-time constants in a
 * class that cannot be instantiated.
 */
package puzzle.game.find.differences;

public final class R$style {
    public static final int mbridge_common_activity_style = 2132018429;
    public static final int mbridge_reward_theme = 2132018430;
    public static final int mbridge_transparent_common_activity_style = 2132018431;
    public static final int mbridge_transparent_theme = 2132018432;
    private R$style() {
    }
}
