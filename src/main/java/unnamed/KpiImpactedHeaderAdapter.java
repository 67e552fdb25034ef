package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.beans.KpiImpactedHeader;

import java.util.List;

/**
 * The impacted-KPI tiles of a task screen, each its icon and count. While the grid is at its
 * narrow two columns ("see less") a tile also shows the KPI name.
 */
public class KpiImpactedHeaderAdapter extends RecyclerView.Adapter<KpiImpactedHeaderAdapter.KpiViewHolder> {

    public Context context;
    public GridLayoutManager layoutManager;
    public List<KpiImpactedHeader> kpiHeaders;

    public KpiImpactedHeaderAdapter(Context context, GridLayoutManager layoutManager, List<KpiImpactedHeader> kpiHeaders) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.kpiHeaders = kpiHeaders;
    }

    @Override
    public KpiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KpiViewHolder(LayoutInflater.from(context).inflate(R.layout.npa_kpi_header_item, parent, false));
    }

    @Override
    public void onBindViewHolder(KpiViewHolder holder, int position) {
        KpiImpactedHeader header = kpiHeaders.get(position);
        holder.kpiText.setCompoundDrawablesWithIntrinsicBounds(0, header.getKpiDrawable(), 0, 0);
        holder.kpiText.setText(layoutManager.getSpanCount() == 2
                ? header.getKpiName() + "\n" + header.getCount() : "" + header.getCount());
    }

    @Override
    public int getItemCount() {
        return kpiHeaders == null ? 0 : kpiHeaders.size();
    }

    public class KpiViewHolder extends RecyclerView.ViewHolder {
        public TextView kpiText;

        public KpiViewHolder(View itemView) {
            super(itemView);
            kpiText = itemView.findViewById(R.id.tv_npa_kpi_header);
        }
    }
}
