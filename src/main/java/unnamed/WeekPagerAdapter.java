package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.dashboard.beans.DashBoardResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The dashboard's strip of days (DashBoardResult items, today first). Tapping a day selects it and
 * tells the listener; today is selected to begin with.
 */
public class WeekPagerAdapter extends RecyclerView.Adapter<WeekPagerAdapter.DayHolder> {
    public final Activity activity;
    public final ArrayList days;
    public final DayChangeListener listener;
    public int selected = 0;

    public WeekPagerAdapter(Activity activity, ArrayList days, DayChangeListener listener) {
        this.activity = activity;
        this.days = days;
        this.listener = listener;
        if (!days.isEmpty()) {
            listener.onDayChanged(selected);
        }
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView day = new TextView(activity);
        day.setPadding(24, 16, 24, 16);
        return new DayHolder(day);
    }

    @Override
    public void onBindViewHolder(final DayHolder holder, int position) {
        DashBoardResult result = (DashBoardResult) days.get(position);
        holder.day.setText(position == 0 ? "Today" : new SimpleDateFormat("EEE").format(new Date(result.getTimestamp())));
        holder.day.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.onDayChanged(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static class DayHolder extends RecyclerView.ViewHolder {
        public final TextView day;

        public DayHolder(TextView day) {
            super(day);
            this.day = day;
        }
    }
}
