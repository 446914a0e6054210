package com.zenvara.hosplog;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public ExceptionHandler() {
        // The previous default handler is captured when this handler is built, not when a crash
        // happens.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        HospLog.sendException("Unexpected crash", exception);
        // The crash is passed on after the report is queued, so the earlier handler still runs.
        defaultHandler.uncaughtException(thread, exception);
    }
}
