/*
 * Two int constants with consecutive values, in a holder class that cannot be instantiated.
 */
package puzzle.game.find.differences;

public final class R$anim {
  public static final int mbridge_reward_activity_open = 2130772013;

  public static final int mbridge_reward_activity_stay = 2130772014;

  private R$anim() {}
}
