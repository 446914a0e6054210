/*
 * Callback that a report sender is given to receive OK or ERROR for one report.
 */
package com.zenvara.hosplog;

public interface OnResponseStatusListener {
    void onStatusReceived(ResponseStatus status);
}
