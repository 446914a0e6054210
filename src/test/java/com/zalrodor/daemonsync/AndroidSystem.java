/*
 * Drives Robolectric by hand. Launched activities sit on a stack whose head is current, and each
 * started service runs through one ServiceRunner per class. idle is the loop that advances the
 * main looper and drains everything the app started since the last call. Tests set up Wi-Fi and
 * billing with wifiConnected and playStore, then call launch, back, fireAlarms, waitUntil or
 * runFor. Each of these ends in idle, so the app's reactions have happened before it returns.
 * IntentService workers share their runner with the test thread, so queue and done are guarded by
 * the runner's lock.
 */
package com.zalrodor.daemonsync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app under Robolectric, for the start and the tests: Wi-Fi
 * reported connected on 127.0.0.1, started services' intents delivered to the services (an
 * IntentService's onHandleIntent on a thread of its own), alarms fired and started activities
 * launched. Everything else is the app's own code.
 */
public class AndroidSystem {
    public static final String SSID = "TestNet";
    public static final String BSSID = "02:00:00:00:00:01";

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * One runner per service class, added on first delivery and removed by destroyIfDone.
     * isRunning answers from this map.
     */
    private final Map<Class<?>, ServiceRunner> services = new HashMap<>();
    /**
     * The head is the top, resumed activity. launch pushes onto it and destroyFinished removes
     * from it.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Time of the previous idle. Each idle advances the main looper by the real time elapsed since
     * then.
     */
    private long lastTick = System.currentTimeMillis();

    /** Wi-Fi is up, associated with SSID/BSSID, and the phone's address is 127.0.0.1. */
    public AndroidSystem wifiConnected() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The quotes match how WifiInfo.getSSID reports an SSID that decodes as UTF-8.
        shadowOf(info).setSSID("\"" + SSID + "\"");
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setMacAddress("02:00:00:00:00:02");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        // Both the per-type lookup and the active network report connected Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return this;
    }

    /** The broadcast Android sends when the Wi-Fi supplicant connects. */
    public void reportWifiConnected() {
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, true));
        // idle lets the broadcast's receivers run and then delivers whatever they started.
        idle();
    }

    /**
     * The old top is paused and stopped before the new activity is set up, which runs its create,
     * start and resume. idle then handles whatever the new activity started.
     */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        if (!activities.isEmpty()) activities.peek().pause().stop();
        activities.push(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** Back: the top activity handles it; a finished one is destroyed and the one below resumes. */
    public void back() {
        // onBackPressed only finishes the activity. idle then destroys it through destroyFinished
        // and resumes the one below.
        current().onBackPressed();
        idle();
    }

    /**
     * One round of the system: the main looper (its clock kept in step with real time, so that
     * delayed posts and animations run), started activities and services, finished activities.
     */
    public void idle() {
        long now = System.currentTimeMillis();
        // Example: previous idle at 1000 ms and now 1250 ms, so the looper clock moves 250 ms and
        // posts due in that span run. The max keeps a backward clock step from going negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastTick)));
        lastTick = now;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) deliver(started);
        // Iterates over a copy, because startActivity pushes onto activities while this loop runs.
        for (Activity a : new ArrayList<Activity>(allActivities())) {
            while ((started = shadowOf(a).getNextStartedActivity()) != null) startActivity(started);
        }
        while ((started = shadowOf(app).getNextStartedActivity()) != null) startActivity(started);
        destroyFinished();
        for (ServiceRunner runner : new ArrayList<>(services.values())) runner.destroyIfDone();
        // A last idle, without advancing the clock, runs whatever the lifecycle calls above
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Activity> allActivities() {
        List<Activity> out = new ArrayList<>();
        for (ActivityController<? extends Activity> c : activities) out.add(c.get());
        return out;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        try {
            // Only an explicit intent names a class. An implicit one has no component, which
            // causes the NullPointerException caught below.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            launch(cls, intent);
        } catch (ClassNotFoundException | NullPointerException e) {
            // An implicit intent for another app (gallery, browser): nothing on this device takes it.
        }
    }

    /** Runs the system until the condition holds, or fails after timeoutMs. */
    public void waitUntil(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked after each idle, every 20 ms. The failure message lists the
            // current screen's texts.
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what
                    + "\nOn screen: " + (current() == null ? "" : screenTexts(current())));
            Thread.sleep(20);
        }
    }

    /**
     * Keeps the system running for ms of real time with an idle every 20 ms, and waits for no
     * condition.
     */
    public void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /** Fires every alarm that is set, as the alarm manager does when their time comes: with the alarm count. */
    public int fireAlarms() throws Exception {
        List<ShadowAlarmManager.ScheduledAlarm> due = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Trigger times are not compared with the clock. The count returned is the number of
        // alarms read before idle runs.
        for (ShadowAlarmManager.ScheduledAlarm alarm : due) alarm.operation.send(app, 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1));
        idle();
        return due.size();
    }

    /**
     * True from the first delivery until destroyIfDone removes the runner. Only IntentService
     * runners ever set done, so other services stay listed.
     */
    public boolean isRunning(Class<? extends Service> cls) {
        return services.containsKey(cls);
    }

    private void deliver(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceRunner runner = services.get(cls);
            // offer refuses once the worker has drained its queue and stopped. A new instance is
            // then built and takes the map slot.
            if (runner == null || !runner.offer(intent)) {
                runner = new ServiceRunner(cls, intent);
                services.put(cls, runner);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One service instance; an IntentService handles its intents in turn on a worker thread. */
    private final class ServiceRunner implements Runnable {
        final ServiceController<? extends Service> controller;
        final Deque<Intent> queue = new ArrayDeque<>();
        boolean done;

        ServiceRunner(Class<? extends Service> cls, Intent intent) {
            controller = Robolectric.buildService(cls, intent).create();
            // An IntentService gets the first intent on its queue and a worker thread named after
            // the class. Any other service gets one onStartCommand with flags 0 and start id 1.
            if (controller.get() instanceof IntentService) {
                queue.add(intent);
                new Thread(this, cls.getSimpleName()).start();
            } else {
                controller.startCommand(0, 1);
            }
        }

        /**
         * Shares the runner's lock with the worker's poll, so an intent is either queued before
         * the worker finds the queue empty, or refused after done is set.
         */
        synchronized boolean offer(Intent intent) {
            if (done) return false;
            queue.add(intent);
            return true;
        }

        @Override
        public void run() {
            try {
                // Looked up on IntentService because it is protected; invoke still calls the
                // subclass's override.
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                while (true) {
                    Intent next;
                    synchronized (this) {
                        next = queue.poll();
                        if (next == null) { done = true; return; }
                    }
                    try {
                        handle.invoke(controller.get(), next);
                    } catch (Exception e) {
                        // An exception from a handler is printed, and the worker goes on to the
                        // next intent.
                        e.printStackTrace();
                    }
                }
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }

        void destroyIfDone() {
            boolean finished;
            synchronized (this) { finished = done; }
            // The identity check keeps a newer runner for the same class from being removed.
            // destroy runs here on the test thread, not on the worker.
            if (finished && services.get(controller.get().getClass()) == this) {
                services.remove(controller.get().getClass());
                controller.destroy();
            }
        }
    }

    /** The texts of the visible TextViews (buttons included) of the activity's window, in order. */
    public static String screenTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree. Texts are collected depth first,
        // parent before children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    /** A PNG of the activity's window (needs Robolectric's native graphics). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view can measure 0 by 0, and createBitmap rejects a zero size,
        // hence the floor of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A new app process: no animations left running by an earlier test (they would stall nineoldandroids' frame loop). */
    public AndroidSystem() {
        // Runs for each new instance, so every test that builds a system starts with no
        // animations.
        ValueAnimator.clearAllAnimations();
    }

    /**
     * Destroys the finished activities, as the system does: one below the top once the one started
     * in its place shows; a finished top after pausing, and then the one below it resumes.
     */
    private void destroyFinished() {
        // Example: with B on top of A and A finishing, A is destroyed directly, since launch
        // already paused and stopped it, and nothing resumes. With B finishing, B is paused,
        // stopped and destroyed, the head changes, and A is restarted and resumed.
        ActivityController<? extends Activity> top = activities.peek();
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing()) {
                activities.remove(c);
                (c == top ? c.pause().stop() : c).destroy();
            }
        }
        // The head differs from top only when the top itself was removed.
        if (top != activities.peek() && !activities.isEmpty()) activities.peek().restart().resume();
    }

    /** The Play Store's billing service, played by the stand-in (which answers unpaid). */
    public AndroidSystem playStore() {
        // A bindService call whose intent matches this action and package connects to the given
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new IInAppBillingService.Stub());
        return this;
    }
}
