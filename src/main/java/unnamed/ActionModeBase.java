/*
 * Abstract base for a contextual action mode. Subclasses supply the title, subtitle, custom view,
 * menu and the finish and invalidate behaviour, while ActionModeCallback lets callers react to
 * creation, preparation, item clicks and destruction. The base class only stores a caller-defined
 * tag object and a selected flag.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionModeBase {
    /**
     * Each callback method receives the mode it belongs to. The create and prepare methods also
     * get that mode's Menu to fill or update.
     */
    public interface ActionModeCallback {
        boolean onActionItemClicked(ActionModeBase mode, MenuItem item);

        void onDestroyActionMode(ActionModeBase mode);

        boolean onCreateActionMode(ActionModeBase mode, Menu menu);

        boolean onPrepareActionMode(ActionModeBase mode, Menu menu);
    }

    /**
     * Plain public fields. The accessors below read and write them directly, with no checks or
     * synchronisation.
     */
    public Object tag;
    public boolean selected;

    public ActionModeBase() {
    }

    public abstract void setTitle(CharSequence title);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitleResource(int resId);

    public abstract void setSubtitleResource(int resId);

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();

    public abstract Menu getMenu();

    public abstract void finish();

    public abstract void invalidate();

    public Object getTag() {
        return this.tag;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
