package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.SettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Default-location picker of the settings screen: "Auto Detect", or a place searched by name
 * (typed, or spoken through the settings screen's speech request). A picked place is stored as
 * "User Specified" with its coordinates and address in the "Settings" preferences, where the
 * coverage screen reads them.
 */
public class DefaultLocationDialog {

    public static EditText searchText;
    /** The dialog on screen; SearchTask fills its result list. */
    public static DefaultLocationDialog current;

    public final Context context;
    public Dialog dialog;
    public TextView locationText;
    public ArrayAdapter<String> resultAdapter;
    public final List<Address> results = new ArrayList<>();

    public DefaultLocationDialog(Context context) {
        this.context = context;
    }

    public void show(TextView locationText) {
        this.locationText = locationText;
        current = this;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_default_location);
        searchText = dialog.findViewById(R.id.et_location_search);
        resultAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView resultList = dialog.findViewById(R.id.list_location_results);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener((parent, view, position, id) -> save(results.get(position)));
        dialog.findViewById(R.id.tv_auto_detect).setOnClickListener(v -> save(null));
        dialog.findViewById(R.id.img_location_search).setOnClickListener(v ->
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchText.getText().toString()));
        dialog.findViewById(R.id.img_speech_search).setOnClickListener(v -> {
            SettingActivity settings = (SettingActivity) context;
            settings.startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
                    settings.speechRequestCode);
        });
        dialog.show();
    }

    /** Stores the picked place, or Auto Detect for null, and shows the choice. */
    public void save(Address address) {
        String choice = address == null ? "Auto Detect" : "User Specified";
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString("keyDefaultLocation", choice);
        if (address != null) {
            editor.putString("default latitute", String.valueOf(address.getLatitude()))
                    .putString("default longitute", String.valueOf(address.getLongitude()))
                    .putString("default address", addressLine(address));
        }
        editor.apply();
        locationText.setText(choice);
        dialog.dismiss();
    }

    public static String addressLine(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    }

    /** Looks the typed or spoken name up with the platform geocoder and lists the places found. */
    public static class SearchTask extends AsyncTask<String, Void, List<Address>> {

        public final DefaultLocationDialog target = current;

        @Override
        public List<Address> doInBackground(String... names) {
            try {
                return new Geocoder(target.context).getFromLocationName(names[0], 5);
            } catch (Exception e) {
                AppLogger.log("DefaultLocationDialog", "search " + e.getMessage());
                return new ArrayList<>();
            }
        }

        @Override
        public void onPostExecute(List<Address> found) {
            target.results.clear();
            target.resultAdapter.clear();
            if (found != null) {
                for (Address address : found) {
                    target.results.add(address);
                    target.resultAdapter.add(addressLine(address));
                }
            }
        }
    }
}
