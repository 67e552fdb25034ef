/*
 * Binds each ODCPEResponseWrapper5G to a RecyclerView card showing place name, SINR, RSRP with a
 * minus sign in front, a Yes or No criteria label, direction, distance and serving cell. The label
 * and colours come from comparing the item's readings with RSRP and SINR thresholds, which are
 * read from the ODCPSharedPreference singleton on every bind. Tapping a card reveals its cell
 * details.
 */
package com.welvador.nvengineer.odcp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {


    /**
     * Held by reference, not copied, so getItemCount and binding always see the caller's current
     * list; it must not be null.
     */
    public List<ODCPEResponseWrapper5G> items;
    public Context context;


    public ResultAdapter(List<ODCPEResponseWrapper5G> signalValues,Context context) {

        items = signalValues;
        this.context = context;
    }


    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.odcp_result_cardlayout, parent, false);
        ResultViewHolder holder = new ResultViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        Log.e("Place Name "," "+items.get(position).getPlaceName());
        holder.placeName.setText(items.get(position).getPlaceName());
        holder.txtSinr.setText(items.get(position).getSinr());
        holder.txtRsrp.setText("-"+items.get(position).getRsrp());
        // Both thresholds are read from preferences on each bind and must be numeric strings,
        // since Double.parseDouble throws on null or other text.
        String sinrThreshold = ODCPSharedPreference.getInstance(context).getSinr();
        String rsrpThreshold = ODCPSharedPreference.getInstance(context).getRsrp();

        // Yes needs both readings present, the RSRP value at most the RSRP threshold, and SINR at
        // least the SINR threshold. Example: RSRP value 95 with threshold "100" and SINR "12" with
        // threshold "10" gives Yes, with all three texts green.
        if (items.get(position).getRsrpValue() != null
                && items.get(position).getSinr() != null
                && items.get(position).getRsrpValue() <= Double.parseDouble(rsrpThreshold)
                && Double.parseDouble(items.get(position).getSinr()) >= Double.parseDouble(sinrThreshold)) {
            holder.txtCriteria.setText("Yes");
            holder.txtCriteria.setTextColor(context.getColor(R.color.chatbot_green));
            holder.txtRsrp.setTextColor(context.getColor(R.color.chatbot_green));
            holder.txtSinr.setTextColor(context.getColor(R.color.chatbot_green));
        } else {
            holder.txtCriteria.setText("No");
            // On No, each reading is coloured on its own, so one can be green while the label is
            // red; a null SINR is red.
            if (items.get(position).getSinr() != null && Double.parseDouble(items.get(position).getSinr()) >= Double.parseDouble(sinrThreshold)){
                holder.txtSinr.setTextColor(context.getColor(R.color.chatbot_green));
            }else{
                holder.txtSinr.setTextColor(context.getColor(R.color.red));
            }
            // Example: RSRP value 105 against threshold "100" fails 105 <= 100 and turns red.
            if (items.get(position).getRsrpValue() <= Double.parseDouble(rsrpThreshold)){
                holder.txtRsrp.setTextColor(context.getColor(R.color.chatbot_green));
            }else{
                holder.txtRsrp.setTextColor(context.getColor(R.color.red));
            }

            holder.txtCriteria.setTextColor(context.getColor(R.color.red));
        }


        // Hidden when missing or exactly the text "0.0"; otherwise it is rounded, so "123.456"
        // shows as 123.46°.
        if(items.get(position).getDirection()!=null && !items.get(position).getDirection().equals("0.0"))
        holder.txtDirection.setText(roundToTwoDecimals(Double.parseDouble(items.get(position).getDirection())) + "\u00B0");
        else holder.txtDirection.setText("");

        if(items.get(position).getDistance()!=null) {
            // Locale.US keeps "." as the decimal separator so Double.parseDouble can read the text
            // back. Example: distance 1234 becomes 1.234, formats as "1.23" and shows "1.23 km ",
            // while 2000 shows "2.0 km ".
            DecimalFormat df1 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            double tempDistanceInKm = items.get(position).getDistance() / 1000.0;
            String formatD = df1.format(tempDistanceInKm);
            double formatDistance  = Double.parseDouble(formatD);
            holder.txtDistance.setText(String.valueOf(formatDistance) + " km ");
        } else {
            holder.txtDistance.setText("");
        }
        if(items.get(position).getCellId()!=null) {
            // Only cellId is checked; a null sapId prints as "null" on the second line.
            holder.txtServingCell.setText(items.get(position).getCellId() + "\n" + items.get(position).getSapId());
        } else {
            holder.txtServingCell.setText("");
        }

    }

    /**
     * Formats with at most two decimals and parses the text back, so trailing zeros drop: 90.0
     * formats as "90" and returns 90.0. DecimalFormat's default half-even rounding turns 0.125
     * into 0.12.
     */
    public double roundToTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutSignal,cardView,layoutCell;
        public TextView placeName,txtDistance,txtDirection;
        public TextView txtServingCell;
        public TextView txtRsrp,txtSinr,txtCriteria;
        public TextView border2;

        public ResultViewHolder(View view) {
            super(view);

            layoutSignal = view.findViewById(R.id.layout_signal);
            layoutCell = view.findViewById(R.id.layout_cell);
            placeName = view.findViewById(R.id.placeName);
            txtServingCell = view.findViewById(R.id.txt_servingcell);
            txtRsrp = view.findViewById(R.id.txt_rsrp);
            txtSinr = view.findViewById(R.id.txt_sinr);
            txtCriteria = view.findViewById(R.id.txt_criteria);
            txtDistance = view.findViewById(R.id.txt_distence);
            txtDirection = view.findViewById(R.id.txt_direction);
            border2 = view.findViewById(R.id.border2);
            cardView = view.findViewById(R.id.card_view);
            // Tapping a card shows the cell row and the second border; nothing in this adapter
            // hides them again.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                layoutCell.setVisibility(View.VISIBLE);
                border2.setVisibility(View.VISIBLE);
                }
            });

        }
    }
}
