/*
 * A SimpleDateFormat for the given pattern that formats and parses in UTC rather than the device's
 * default time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class UtcDateFormat extends SimpleDateFormat {
    public UtcDateFormat(String formatPattern) {
        super(formatPattern);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
