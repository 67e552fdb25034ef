/*
 * Joins AppMenu with Android's SubMenu so one object can serve as both.
 */
package unnamed;

import android.view.SubMenu;

public interface MenuWrapper extends AppMenu, SubMenu {
}
