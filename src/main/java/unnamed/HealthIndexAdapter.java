package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvador.nvengineer.beans.TopProvidersWrapper;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the detailed ranking view: rank, provider name with network type, and the network
 * health index the server gives each provider ("-" when it gives none).
 */
public class HealthIndexAdapter extends ArrayAdapter<TopProvidersWrapper> {

    public HealthIndexAdapter(Context context, List<TopProvidersWrapper> providers) {
        super(context, android.R.layout.simple_list_item_1, providers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        TopProvidersWrapper provider = getItem(position);
        Double health = provider.getNetworkHealth();
        row.setText((position + 1) + ". " + provider.getProviderName() + " " + provider.getNetworkType() + "   "
                + (health == null ? "-" : String.format(Locale.US, "%.1f", health)));
        return row;
    }
}
