/*
 * Exposes a MenuWrapper through the SubMenu interface by forwarding header and icon calls to it.
 * Each setter returns this wrapper rather than the wrapped menu's own result, so chained calls
 * keep going through the wrapper. getItem passes the wrapped item through the base class's
 * wrapMenuItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends BaseMenuWrapper implements SubMenu {
    public final MenuWrapper subMenu;

    /**
     * Creates a new wrapper instance.
     *
     * @param wrappedView The menu to be wrapped.
     */
    public SubMenuWrapper(Context context, MenuWrapper wrappedView) {
        super(context, wrappedView);
        // The same object goes to the base class and is also kept here under its MenuWrapper type,
        // which the forwarding methods call.
        subMenu = wrappedView;
    }

    @Override
    public void clearHeader() {
        subMenu.clearHeader();
    }

    @Override
    public MenuItem getItem() {
        return wrapMenuItem(subMenu.getItem());
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        subMenu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(int title) {
        subMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        subMenu.setHeaderView(view);
        return this;
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        subMenu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        subMenu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        subMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        subMenu.setIcon(icon);
        return this;
    }

}
