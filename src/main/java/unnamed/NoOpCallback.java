/*
 * Implements ug0 with an empty body, adding no members of its own.
 */
package unnamed;

public final class NoOpCallback implements ug0 {
}
