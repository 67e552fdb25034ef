package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.CellInfoNeighbour;

import java.util.List;

/**
 * Rows of the neighbour cell list: PCI (PSC for 3G), cell id and signal (RSRP, RSCP or RxLevel,
 * whichever the cell has; "-" for a missing value). The adapter keeps its own rows, which the
 * screen adds with addAll after creating it and empties with clear.
 */
public class NeighbourCellAdapter extends ArrayAdapter<CellInfoNeighbour> {
    public final int resource;

    public NeighbourCellAdapter(Context context, int resource, List<CellInfoNeighbour> neighbours) {
        super(context, resource);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        CellInfoNeighbour cell = getItem(position);
        Integer signal = cell.getRsrp() != null ? cell.getRsrp() : cell.getRscp() != null ? cell.getRscp() : cell.getRxLevel();
        ((TextView) view.findViewById(R.id.tv_neighbour_pci)).setText(text(cell.getPci()));
        ((TextView) view.findViewById(R.id.tv_neighbour_ci)).setText(text(cell.getCi()));
        ((TextView) view.findViewById(R.id.tv_neighbour_signal)).setText(text(signal));
        return view;
    }

    private static String text(Integer value) {
        return value == null ? "-" : String.valueOf(value);
    }
}
