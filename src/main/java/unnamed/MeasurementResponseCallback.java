/*
 * Bridges an HTTP response callback to a zzki target: each result's status, error and body, plus
 * the name fixed at construction, go to target.f, while the URL and headers are dropped.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzki;

import java.util.List;
import java.util.Map;

public final class MeasurementResponseCallback implements HttpResponseCallback {
   public final zzki target;
   public final String name;

   public MeasurementResponseCallback(zzki target, String name) {
      this.target = target;
      this.name = name;
   }

   @Override
   public final void onResult(String url, int status, Throwable error, byte[] _responseBody, Map<String, List<String>> headers) {
      this.target.f(status, error, _responseBody, this.name);
   }
}
