/*
 * Abstract base whose subclasses report whether they are active and return child views by index;
 * createFragment builds a fragment from a class name.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHost {

    public abstract boolean isActive();
    public abstract View getChildView(int index);

    @Deprecated
    public Fragment createFragment(Context context, String className, Bundle arguments) {
        return Fragment.instantiate(context, className, arguments);
    }

}
