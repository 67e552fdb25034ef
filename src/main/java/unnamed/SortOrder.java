package unnamed;

/**
 * Sort direction, ascending or descending. A switch over it must handle both constants.
 */
public enum SortOrder {
    ASC,
    DESC,
}
