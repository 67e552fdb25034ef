package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;

import java.util.List;

/**
 * Each item is a String array: element 0 is shown as the question number and element 1 as the
 * answer text. At most one row is tracked as expanded, through expandedView.
 */
public class FaqAdapter extends ArrayAdapter<String[]> {

    public static final String TAG = FaqAdapter.class.getSimpleName();
    public final List<String[]> items;
    public final Context context;
    public View expandedView;
    public LayoutInflater inflater;

    public FaqAdapter(Context context, List<String[]> items) {
        super(context, R.layout.layout_list_faq, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled convertView only ever comes from the
        // same position and keeps that row's expanded or collapsed state.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which here is 0 to getCount() - 1.
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.layout_list_faq, null);
        }
        TextView tv_qus_no = (TextView) v.findViewById(R.id.tv_qus_no);
        TextView tv_qus_description = (TextView) v
                .findViewById(R.id.tv_qus_description);
        ImageView imgview_ans_expand = (ImageView) v
                .findViewById(R.id.imgview_ans_expand);
        LinearLayout layout_expand_row_item = (LinearLayout) v
                .findViewById(R.id.layout_expand_row_item);

        final String[] currentItem = items.get(position);

        // A missing element 0 or 1, or a span offset past the end of the text, throws inside this
        // block. The exception is only printed, and the row keeps whatever text its views already
        // held.
        try {
            tv_qus_no.setText("" + currentItem[0]);

            // Rows 14 to 17 colour the tail of their text green, orange and red, and make it bold
            // from the green start to the end. Offsets are character positions in that exact text,
            // so row 14 needs at least 367 characters or setSpan throws.
            if (position == 14) {

                Spannable wordtoSpan = new SpannableString(
                        currentItem[1]);
                // Row 14: green 308-336, orange 336-367, red 367 to the end; end offsets are
                // exclusive.
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#477C09")),
                        308,
                        336,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F7931E")),
                        336,
                        367,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0624")),
                        367,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD),
                        308,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_qus_description.setText(wordtoSpan);
            } else if (position == 15) {

                Spannable wordtoSpan = new SpannableString(
                        currentItem[1]);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#477C09")),
                        306, 329,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Starts at 330, not 329, so character 329 is bold but keeps the default colour.
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F7931E")),
                        330,
                        357,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0624")),
                        357,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD),
                        306,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_qus_description.setText(wordtoSpan);
            } else if (position == 16) {

                Spannable wordtoSpan = new SpannableString(
                        currentItem[1]);
                // Row 16: green 288-311, orange 311-336, red from 336; row 17 below uses 265, 292
                // and 322.
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#477C09")),
                        288,
                        311,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F7931E")),
                        311,
                        336,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0624")),
                        336,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD),
                        288,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_qus_description.setText(wordtoSpan);
            } else if (position == 17) {

                Spannable wordtoSpan = new SpannableString(
                        currentItem[1]);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#477C09")),
                        265,
                        292,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F7931E")),
                        292,
                        322,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0624")),
                        322,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD),
                        265,
                        wordtoSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_qus_description.setText(wordtoSpan);
            } else {
                tv_qus_description.setText("" + currentItem[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captured so the click handler can record this row as expandedView.
        final View rowView = v;
        layout_expand_row_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Expanding first collapses the previously expanded row, so only one answer shows
                // at a time.
                if (tv_qus_description.getVisibility() == View.GONE) {
                    // expandedView is not cleared when a row collapses itself, so this may reset a
                    // row that is already collapsed.
                    if (expandedView != null) {
                        TextView tv_qus_no = (TextView) expandedView
                                .findViewById(R.id.tv_qus_no);
                        TextView tv_qus_description = (TextView) expandedView
                                .findViewById(R.id.tv_qus_description);
                        ImageView imgview_ans_expand = (ImageView) expandedView
                                .findViewById(R.id.imgview_ans_expand);
                        tv_qus_description.setVisibility(View.GONE);
                        imgview_ans_expand.setImageResource(R.drawable.faq_add);
                        tv_qus_no.setTextColor(Color.WHITE);

                    }

                    // A row whose icon is hidden never expands, even though the previously open
                    // row has already been collapsed.
                    if (imgview_ans_expand.getVisibility() == View.VISIBLE) {
                        tv_qus_description.setVisibility(View.VISIBLE);
                        imgview_ans_expand.setImageResource(R.drawable.faq_close);
                        // Highlight for an open question; collapsing restores white.
                        tv_qus_no.setTextColor(Color.parseColor("#07BFFD"));
                        expandedView = rowView;
                    }
                } else {
                    tv_qus_description.setVisibility(View.GONE);
                    imgview_ans_expand.setImageResource(R.drawable.faq_add);
                    tv_qus_no.setTextColor(Color.WHITE);
                }
            }
        });

        return v;
    }
}
