/*
 * Reads a Parcelable array from a Bundle as Bundle[]. When the stored array's runtime type is
 * broader, it converts the array and writes the converted one back under the same key.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Arrays;

public final class BundleArrayUtils {

    public static Bundle[] getBundleArray(Bundle extras, String key) {
        Parcelable[] bundles = extras.getParcelableArray(key);
        Bundle[] bundlesCasted = null;
        // Arrays.copyOf with Bundle[].class throws ArrayStoreException if any element is not a
        // Bundle. A null array falls through and is returned as null.
        if (!(bundles instanceof Bundle[]) && bundles != null) {
            bundlesCasted = Arrays.copyOf(bundles, bundles.length, Bundle[].class);
            extras.putParcelableArray(key, bundlesCasted);
        } else {
            bundlesCasted = (Bundle[]) bundles;
        }
        return bundlesCasted;
    }

}
