/*
 * Config preset with a fixed report endpoint and 5000 ms read and connect timeouts; the app
 * package and version still come from the context.
 */
package com.zenvara.hosplog;

import android.content.Context;

public class HospLogConfigDefault extends HospLogConfig {

    public HospLogConfigDefault(Context context) {
        super(context);

        setUrl("http://logger.reports.example/api");
        setReadTimeout(5000);
        setConnectTimeout(5000);
    }

}
