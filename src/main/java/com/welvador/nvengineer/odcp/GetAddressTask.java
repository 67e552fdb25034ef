/*
 * Turns a latitude and longitude into readable address text off the UI thread and hands it back to
 * ODCPActivity. doInBackground joins the first geocoder match's address line, admin area, country
 * and locality into one string and keeps the locality in city; onPostExecute then passes both to
 * the activity's showCity on the UI thread.
 */
package com.welvador.nvengineer.odcp;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddressTask extends AsyncTask<String, Void, String> {

    private ODCPActivity activity;
    private String city;

    public GetAddressTask(ODCPActivity context) {
        super();
        activity = context;
    }

    @Override
    public String doInBackground(String... coords) {
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        String address = "";
        try {
            // Asks for at most one match.
            List<Address> addresses = geocoder.getFromLocation(
                    Double.parseDouble(coords[0]),
                    Double.parseDouble(coords[1]), 1);
            // With no match the address stays empty and city stays null.
            if (null != addresses && addresses.size() > 0) {
                String addressline = addresses.get(0).getAddressLine(0);
                String adminArea = addresses.get(0).getAdminArea();
                String admCountryName = addresses.get(0).getCountryName();
                String locality = addresses.get(0).getLocality();
                this.city = addresses.get(0).getLocality();
                if (addressline != null) {
                    // Every present part except the locality is followed by a comma and space, so
                    // "Main St", "State", "Country", "Town" give "Main St, State, Country, Town".
                    address = addressline + ", ";
                }
                if (adminArea != null) {
                    address = address + adminArea + ", ";
                }
                if (admCountryName != null) {
                    address = address + admCountryName + ", ";
                }
                if (locality != null) {
                    address = address + locality;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A geocoder I/O failure is reported as a single dash.
            address = "-";
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            address="IllegalArgument Exception";
        }
        return address;
    }

    @Override
    public void onPostExecute(String address) {
        // Display the current address in the UI
        activity.showCity(address,city);
    }
}
