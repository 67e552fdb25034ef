/*
 * Caches one wrapper per wrapped menu item and per submenu, so asking again for the same object
 * returns the same wrapper instance. Both maps are created lazily on first use. Items that are not
 * MenuItemWrapperKey, and submenus that are not MenuWrapper, are returned unchanged. Clearing
 * empties both caches, while group and id removal touch only the item cache.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

public abstract class BaseMenuWrapper {
    public final Context context;
    public ArrayMap<MenuItemWrapperKey, MenuItem> menuItems;
    public ArrayMap<MenuWrapper, SubMenu> subMenus;

    public BaseMenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * Example: wrapping the same key item twice builds a MenuItemWrapper on the first call and
     * returns that same instance on the second.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof MenuItemWrapperKey) {
            MenuItemWrapperKey menuItemWrapperKey = (MenuItemWrapperKey) menuItem;
            if (this.menuItems == null) {
                this.menuItems = new ArrayMap<>();
            }
            menuItem = this.menuItems.get(menuItem);
            if (menuItem == null) {
                menuItem = new MenuItemWrapper(this.context, menuItemWrapperKey);
                this.menuItems.put(menuItemWrapperKey, menuItem);
            }
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof MenuWrapper) {
            MenuWrapper menuWrapper = (MenuWrapper) subMenu;
            if (this.subMenus == null) {
                this.subMenus = new ArrayMap<>();
            }
            SubMenu subMenu2 = this.subMenus.get(menuWrapper);
            if (subMenu2 == null) {
                subMenu2 = new SubMenuWrapper(this.context, menuWrapper);
                this.subMenus.put(menuWrapper, subMenu2);
            }
            return subMenu2;
        }
        return subMenu;
    }

    public final void clearWrappers() {
        if (this.menuItems != null) {
            this.menuItems.clear();
        }
        if (this.subMenus != null) {
            this.subMenus.clear();
        }
    }

    /**
     * Decrementing i after removeAt keeps the index on the entry that slid into the removed slot,
     * so every wrapper in the group is removed rather than every other one.
     */
    public final void removeGroup(int groupId) {
        if (this.menuItems != null) {
            int i = 0;
            while (i < this.menuItems.size()) {
                if (this.menuItems.valueAt(i).getGroupId() == groupId) {
                    this.menuItems.removeAt(i);
                    i--;
                }
                i++;
            }
        }
    }

    /**
     * Stops at the first match, so only one cached wrapper is removed even if several share the
     * id.
     */
    public final void removeItem(int id) {
        if (this.menuItems != null) {
            int i = 0;
            while (i < this.menuItems.size()) {
                if (this.menuItems.valueAt(i).getItemId() == id) {
                    this.menuItems.removeAt(i);
                    return;
                }
                i++;
            }
        }
    }
}
