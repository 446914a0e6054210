/*
 * Report kinds, each carrying the string that toString returns in place of the constant name; for
 * example, EVENT gives logger_SubmitEvent.
 */
package com.zenvara.hosplog;

public enum ReportType {
    REGISTER_APP("logger_RegisterApp"),
    EVENT("logger_SubmitEvent"),
    EXCEPTION("logger_SubmitException");

    private String value;

    ReportType(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
