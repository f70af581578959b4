/*
 * Nine int constants whose values run from 2130969404 to 2130969412 in steps of one, in the text
 * order of their names; the private constructor blocks instances.
 */
package puzzle.game.find.differences;

public final class R$attr {
    public static final int mbridge_click = 2130969404;
    public static final int mbridge_data = 2130969405;
    public static final int mbridge_effect = 2130969406;
    public static final int mbridge_effect_strategy = 2130969407;
    public static final int mbridge_imageEffect = 2130969408;
    public static final int mbridge_radius = 2130969409;
    public static final int mbridge_report = 2130969410;
    public static final int mbridge_strategy = 2130969411;
    public static final int mbridge_visible = 2130969412;
    private R$attr() {
    }
}
