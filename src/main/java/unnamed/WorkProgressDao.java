/*
 * Declares a DAO returning a set of Encoding values for work progress.
 */
package unnamed;

import java.util.Set;

public interface WorkProgressDao extends Dao {
    Set<Encoding> getWorkProgressSet();
}
