/*
 * The two outcomes an OnResponseStatusListener can receive for a report.
 */
package com.zenvara.hosplog;

public enum ResponseStatus {
    OK,
    ERROR
}
