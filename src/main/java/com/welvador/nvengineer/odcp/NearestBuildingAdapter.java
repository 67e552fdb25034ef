/*
 * List adapter that shows nearby buildings by name, reading counts and items straight from the
 * list it was given. The collapsed view draws the name in white and drop-down rows in black, each
 * time reusing the TextView the base ArrayAdapter inflates.
 */
package com.welvador.nvengineer.odcp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class NearestBuildingAdapter extends ArrayAdapter<NearestBuildingHolder> {

    private Context context;
    /**
     * The same list handed to the superclass; edits to it show after notifyDataSetChanged.
     */
    private List<NearestBuildingHolder> values;

    public NearestBuildingAdapter(Context context, int textViewResourceId,
                                  List<NearestBuildingHolder> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    public NearestBuildingHolder getItem(int position) {
        return values.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout passed as textViewResourceId to be a TextView, as
        // ArrayAdapter requires for this constructor.
        TextView label = (TextView) super.getDropDownView(position, convertView,
                parent);
        label.setTextColor(Color.BLACK);
        // Replaces the text the base class set from toString with the building name.
        label.setText(values.get(position).getBuildingName());
        return label;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.WHITE);
        label.setText(values.get(position).getBuildingName());
        return label;
    }
}
