package com.welvador.passivesdk.indoorOutdoorDetection;

public interface IndoorOutdoorAppConstant {

    /**
     * Each TIME_STAMP_n pairs with Alarm_ID_n by suffix: 7 to 11 map to values 19 to 23 and ids 1
     * to 5.
     */
    Integer TIME_STAMP_7 = 19;
    Integer TIME_STAMP_8 = 20;
    Integer TIME_STAMP_9 = 21;
    Integer TIME_STAMP_10 = 22;
    Integer TIME_STAMP_11 = 23;


    Integer Alarm_ID_7 = 1;
    Integer Alarm_ID_8 = 2;
    Integer Alarm_ID_9 = 3;
    Integer Alarm_ID_10 = 4;
    Integer Alarm_ID_11 = 5;

    String ALARM_PREFERENCE = "AlarmPreference";
    String ALARM_INITIALIZED = "AlarmInitialized";

    String TEXT_WIFI = "Wifi";

    /**
     * The product and the location name are fixed in the query, along with the app_id and app_code
     * parameters.
     */
    String WEATHER_API_URL = "https://weather.cit.api.here.com/weather/1.0/report.json?product=forecast_astronomy&name=Indore&app_id=YOUR_APP_ID&app_code=YOUR_APP_CODE";

    String SLASH = "/";
    String INDOOR_OUTDOOR_DIRECTORY = "IndoorOutdoorData";
    String DIRECTORY_NAME = "IndoorOutdoorDetection";

    String INDOOR_OUTDOOR_TRACKING_DATA = "tracking_data";
    String INDOOR_OUTDOOR_CELLS_DATA = "cell_list_data";

    String FILE_EXTENSION_CSV = ".csv";
    String CSV_SEPARATOR = ",";
    String UNDER_SCORE = "_";

}
