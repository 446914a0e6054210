/*
 * Checks a new device name before the preference accepts it, and starts the sync service when the
 * accepted name differs from the stored one. The value is trimmed, then tested in order for
 * emptiness, forbidden characters and a length over 32; the first failure shows a long toast and
 * returns false, so nothing is stored.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.SyncService;
import com.zalrodor.daemonsync.activities.PreferencesActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceNameChangeListener
        implements Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;

    public DeviceNameChangeListener(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        String name = newValue.toString().trim();
        // Characters that are not allowed in a device name
        Matcher matcher = Pattern.compile("[\\\\/:*?\"<>|.%]").matcher(name);
        if (name.isEmpty())
        {
            Toast.makeText(this.activity.getApplicationContext(), R.string.device_name_cant_be_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        if (matcher.find())
        {
            Toast.makeText(this.activity.getApplicationContext(), R.string.device_name_cant_contain_illegal_characters, Toast.LENGTH_LONG).show();
            return false;
        }
        // Length is measured after trimming, so "  abc  " counts as 3 characters; 32 passes and 33
        // fails.
        if (name.length() > 32)
        {
            Toast.makeText(this.activity.getApplicationContext(), R.string.device_name_exceeded_length, Toast.LENGTH_LONG).show();
            return false;
        }
        // The comparison uses the trimmed name, so adding only spaces to the stored name does not
        // start the service.
        if (!Settings.getDeviceName(this.activity.getApplicationContext()).equals(name))
        {
            this.activity.startService(new Intent(this.activity.getApplicationContext(), SyncService.class));
        }
        return true;
    }
}
