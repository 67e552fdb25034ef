/*
 * Three priority levels; ordinals follow declaration order, with DEFAULT as 0.
 */
package unnamed;

public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
