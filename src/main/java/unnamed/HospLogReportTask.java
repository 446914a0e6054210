/*
 * Sends one report as a JSON POST to the URL held in HospLog's config and runs as a Runnable. The
 * body combines the report type, app and device details, and the caller's data map. The JSON
 * reply's status field becomes a ResponseStatus, which goes to the optional listener. Failures are
 * logged under the HospLog tag rather than thrown. Any connection that was opened is disconnected
 * in finally.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.zenvara.hosplog.DebugUtils;
import com.zenvara.hosplog.HospLog;
import com.zenvara.hosplog.OnResponseStatusListener;
import com.zenvara.hosplog.ReportType;
import com.zenvara.hosplog.ResponseStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HospLogReportTask implements Runnable {

    final ReportType reportType;
    final Map data;
    final OnResponseStatusListener listener;

    public HospLogReportTask(ReportType reportType, Map data, OnResponseStatusListener listener) {
        this.reportType = reportType;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Without a non-null HospLog.getConfig() and a non-empty URL, nothing is sent and the listener is
        // never called.
        if (HospLog.getConfig() != null && !TextUtils.isEmpty(HospLog.getConfig().getUrl())) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(HospLog.getConfig().getUrl()).openConnection();
                urlConnection.setRequestProperty("Content-Type","application/json");
                urlConnection.setRequestMethod("POST");
                // setDoOutput(true) must be set before getOutputStream can be used to write the
                // body.
                urlConnection.setDoOutput(true);
                // Both timeouts are in milliseconds; zero means no limit.
                urlConnection.setConnectTimeout(HospLog.getConfig().getConnectTimeout());
                urlConnection.setReadTimeout(HospLog.getConfig().getReadTimeout());
                JSONObject json = new JSONObject();
                // Only EXCEPTION and EVENT add an action field. Any other ReportType sends no
                // action.
                switch (reportType) {
                    case EXCEPTION:
                    case EVENT:
                        json.put("action", reportType.toString());
                        break;
                }
                json.put("appPackage", HospLog.getConfig().getAppPackage());
                json.put("appVersion", HospLog.getConfig().getAppVersion());
                json.put("osVersion", android.os.Build.VERSION.RELEASE);
                json.put("deviceManufacturer", android.os.Build.MANUFACTURER);
                String deviceModel = android.os.Build.MODEL;
                // replace removes every occurrence, not only the prefix. Example: MANUFACTURER
                // "Abc" and MODEL "Abc 5" give " 5", with the leading space kept.
                if (deviceModel.startsWith(android.os.Build.MANUFACTURER)) {
                    deviceModel = deviceModel.replace(android.os.Build.MANUFACTURER, "");
                }
                json.put("deviceModel", deviceModel);
                json.put("userId", HospLog.getConfig().getUserId());
                // Caller data is added last, so a map key such as userId or osVersion overwrites
                // the value set above. Every key must be a String, or the cast throws
                // ClassCastException.
                for (Object entry : data.keySet()) {
                    String key = (String) entry;
                    json.put(key, data.get(key));
                }
                // After the body is written, getInputStream sends the request and blocks for the
                // reply, bounded by the read timeout.
                urlConnection.getOutputStream().write(json.toString().getBytes("UTF-8"));
                // An HTTP error status of 400 or above makes getInputStream throw IOException, so
                // the status is never parsed in that case.
                JSONObject response = new JSONObject(DebugUtils.convertStreamToString(urlConnection.getInputStream()));
                // Status text is upper-cased to match ResponseStatus names. An unknown value
                // throws IllegalArgumentException, which is logged like a JSON failure.
                ResponseStatus status = ResponseStatus.valueOf(response.getString("status").toUpperCase());
                // The listener is optional and is called only for a parsed response. I/O, JSON and
                // unknown status failures are only logged.
                if (listener != null) {
                    listener.onStatusReceived(status);
                }
                Log.i("HospLog", "Registering " + reportType.toString() + " status = " + status);
                // The exception field is read only for ERROR. If it is absent, getString throws
                // JSONException, which is caught below after the listener has already been called.
                if (status == ResponseStatus.ERROR) {
                    Log.w("HospLog", "Response error message = " + response.getString("exception"));
                }
            } catch (IOException exception) {
                Log.e("HospLog", exception.getMessage(), exception);
            } catch (JSONException | IllegalArgumentException exception) {
                Log.e("HospLog", exception.getMessage(), exception);
            } finally {
                // urlConnection stays null if building the URL or opening the connection throws,
                // so the null check is needed.
                if (urlConnection != null) urlConnection.disconnect();
            }
        } else {
            Log.e("HospLog", "HospLogConfig and server url should be initialized");
        }
    }
}
