package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The circle / JC entries of the NPA home spinner, each shown in the given TextView layout.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int layoutId, List<String> entries) {
        super(context, layoutId, entries);
    }
}
