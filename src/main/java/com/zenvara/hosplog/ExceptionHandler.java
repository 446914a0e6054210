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
        Thread report = HospLog.sendException("Unexpected crash", exception);
        // The earlier handler usually ends the process, so the report is given up to 10 s (the
        // default config's connect and read timeouts) to be sent before the crash is passed on.
        try {
            report.join(10000);
        } catch (InterruptedException ignored) {
        }
        defaultHandler.uncaughtException(thread, exception);
    }
}
