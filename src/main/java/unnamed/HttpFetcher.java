package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Fetches a URL with GET and returns the body as text.
 */
public class HttpFetcher {

    public static final String TAG = "id0";
    /**
     * Returns null on any failure. HttpURLConnection.getInputStream throws for error statuses, so
     * those also return null.
     */
    public String fetch(String url) {

        // Initialize HttpURLConnection instance
        HttpURLConnection urlConnection = null;

        // Initialize our result as null
        String result = null;

        try {

            // Create a URL object using passed string url
            URL uri = new URL(url);

            // Open a http connection on the URL object
            urlConnection = (HttpURLConnection) uri.openConnection();

            // Set the request method/ request type to GET
            urlConnection.setRequestMethod(HttpFetcher.this.REQUEST_TYPE);

            // Create an InputStream object
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());

            // Convert the InputStream into a string
            result = readStream(is);

        } catch (MalformedURLException exception) {

            // MalformedURLException is a subclass of IOException so this catch clause must be above the IOException catch clause.
            Log.e(TAG, "MalformedURLException: " + exception.getMessage());

        } catch (ProtocolException exception) {

            //  If the HTTP method is not supported
            Log.e(TAG, "ProtocolException: " + exception.getMessage());

        } catch (IOException exception) {

            // Catch an IOException in case the request failed for any reason
            Log.e(TAG, "IOException: " + exception.getMessage());

        } catch (Exception exception) {

            // Catch a generic exception
            Log.e(TAG, "Exception: " + exception.getMessage());

        } finally {

            // Release the connection in all cases
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        return result;
    }



    // Set the HTTP request method
    private static final String REQUEST_TYPE = "GET";



    /**
     * Decodes with the platform default charset. Every line gets a '\n' after it, including the
     * last, and "\r\n" endings become "\n". A read error returns the text read so far.
     */
    public final String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = null;

        // Initialize a new StringBuilder instance
        StringBuilder result = new StringBuilder();

        try {
            // Read response until the end
            while ((line = reader.readLine()) != null)
            {
                // Append each line to the result
                result.append(line).append('\n');
            }


        } catch (IOException iOException) {

            // Catch IOException
            iOException.printStackTrace();

        } finally {
            // The stream is closed in all cases, even after a read error.
            try{
                // Close the InputStream
                is.close();

            } catch (IOException closeException) {

                // Catch the 'close()' IOException
                closeException.printStackTrace();
            }
        }

        return result.toString();
    }


}
