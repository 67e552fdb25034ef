/*
 * Lists the relationship kinds FRIENDS, FAMILY, AWAITING, PENDING and ME.
 */
package unnamed;

public enum RelationshipType {

    FRIENDS,

    FAMILY,

    AWAITING,

    PENDING,

    ME

}
