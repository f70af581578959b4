/*
 * Holds no constants, and its private constructor stops any instance from being created.
 */
package puzzle.game.find.differences;

public final class R$raw {
  private R$raw() {}
}
