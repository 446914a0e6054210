/*
 * Maps the integer codes 0 through 8 to named billing-response constants and back. The static
 * block fills byValue once, after every constant has been built, and throws if two constants share
 * a value, which makes loading the class fail.
 */
package com.zalrodor.daemonsync.commons;

import java.util.HashMap;
import java.util.Map;

public enum BillingResponseCode {

    BILLING_RESPONSE_RESULT_OK(0),
    BILLING_RESPONSE_RESULT_USER_CANCELED(1),
    BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE(2),
    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE(3),
    BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE(4),
    BILLING_RESPONSE_RESULT_DEVELOPER_ERROR(5),
    BILLING_RESPONSE_RESULT_ERROR(6),
    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED(7),
    BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED(8);

    private static final Map<Integer, BillingResponseCode> byValue = new HashMap<Integer, BillingResponseCode>();
    static {
        for (BillingResponseCode type : BillingResponseCode.values()) {
            if (byValue.put(type.getValue(), type) != null) {
                throw new IllegalArgumentException(
                        "duplicate id: " + type.getValue());
            }
        }
    }

    /**
     * Returns null for a value with no constant; for example getById(7) gives
     * BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED and getById(9) gives null.
     */
    public static BillingResponseCode getById(int id) {
        return byValue.get(id);
    }
    private final int value;
    BillingResponseCode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
