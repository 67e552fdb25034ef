package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvador.nvengineer.activity.SettingActivity;

/**
 * The settings popup that is open right now, so that a back press elsewhere can close it: the
 * history-retention choices of the settings screen. A pick is stored as keyHistoryRetention in the
 * "Settings" preferences (the application deletes older history by it) and shown in the row.
 */
public class PopupHolder {
    public static PopupWindow popupWindow;

    public static final String[] historyRetentionOptions = {"Don't Delete", "7 Days", "15 Days", "30 Days"};

    public final Context context;

    public PopupHolder(Context context) {
        this.context = context;
    }

    /** Shows the choices under the row's text; outsideTouchable lets a touch outside close it. */
    public void show(final TextView retentionText, boolean outsideTouchable) {
        ListView choices = new ListView(context);
        choices.setBackgroundColor(Color.WHITE);
        choices.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, historyRetentionOptions));
        popupWindow = new PopupWindow(choices, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setOnDismissListener(() -> {
            SettingActivity.popupShowing = false;
            SettingActivity.historyRetentionShowing = false;
        });
        choices.setOnItemClickListener((parent, view, position, id) -> {
            SharedPreferences.Editor editor = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
            editor.putString("keyHistoryRetention", historyRetentionOptions[position]).apply();
            retentionText.setText(historyRetentionOptions[position]);
            popupWindow.dismiss();
        });
        SettingActivity.popupShowing = true;
        popupWindow.showAsDropDown(retentionText);
    }
}
