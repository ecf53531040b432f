package fr.zenberel.run;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import fr.zenberel.app.MainActivity;
import stubs.StandIns;
import stubs.camera.ShadowDeviceCamera;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the stand-in servers and the app under Robolectric, prints the text
 * of each screen and writes a PNG of it; the arguments (system property "taps", texts separated
 * by "|", "<back>" for the back key, "hint=text" to type text in a field, "<allow>" or "<deny>" to
 * answer a permission request) are tapped in order, as a user would. The services a step starts
 * run as the system runs them; the notifications shown are printed after the screen's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = ShadowDeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Deque<Activity> openers = new ArrayDeque<>();
    private final Deque<Intent> requests = new ArrayDeque<>();
    /** The services running, by class name */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // No StAX, as on a device: XML is read with the platform's pull parser (in Maven's JVM the
        // JDK's StAX classes clash with the sandbox's javax.xml)
        System.setProperty("javax.xml.stream.XMLInputFactory", "none");
        int failures = 0;
        for (Failure failure : new JUnitCore().run(Start.class).getFailures()) {
            System.err.println(failure.getTrace());
            failures++;
        }
        // The app's threads (main looper, image loader) never end by themselves
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File out = new File(System.getProperty("screens", "target/screens"));
        out.mkdirs();
        StandIns.startAll(Paths.get(System.getProperty("data", "stubs/servers/data")));
        Screen.follow(RuntimeEnvironment.getApplication());
        ShadowDeviceCamera.install();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, out, 0, "start");
        String taps = System.getProperty("taps", "");
        int step = 1;
        for (String text : taps.isEmpty() ? new String[0] : taps.split("\\|")) {
            if (text.equals("<back>")) {
                activity.onBackPressed();
            } else if (text.contains("=")) {
                Screen.type(activity, text.substring(0, text.indexOf('=')), text.substring(text.indexOf('=') + 1));
            } else if (text.equals("<allow>") || text.equals("<deny>")) {
                Screen.answerPermissions(activity, text.equals("<allow>"));
            } else {
                Screen.tap(activity, text);
            }
            settle(activity);
            runServices();
            Activity shown = Screen.shown();
            activity = onScreen(shown.isFinishing() ? activity : shown);
            show(activity, out, step++, "tap \"" + text + "\"");
        }
    }

    /**
     * @return the activity on screen after {@code activity}'s step: one of the app's that it started
     * for a result, started as the system would, or, once that one is finished, its opener, given
     * the result
     */
    private Activity onScreen(Activity activity) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() != null
                && started.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
            openers.push(activity);
            requests.push(started.intent);
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, started.intent).setup().get();
        }
        if (activity.isFinishing() && !openers.isEmpty()) {
            Activity opener = openers.pop();
            shadowOf(opener).receiveResult(requests.pop(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            return opener;
        }
        return activity;
    }

    /** Runs the services started since the last step and ends those stopped, as the system would */
    private void runServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
                running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, running);
            }
            running.withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
    }

    /**
     * Lets the answers of the stand-ins (on the loopback, fast) reach the screen, waiting while it
     * shows it waits (10 s at most). Meanwhile the device's clock goes on (delayed tasks, such as an
     * image loader's deliveries, run) and the screen is drawn, as on a device (what loads when first
     * drawn, such as the runway map's image, starts).
     */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 10 || i < 200 && Screen.busy(activity); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View screen = Screen.shown().getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static void show(Activity activity, File out, int step, String what) throws Exception {
        File png = new File(out, String.format("screen-%02d.png", step));
        Screen.writePng(activity, png);
        System.out.println("== " + what + " (" + png + ")");
        for (String text : Screen.texts(activity)) {
            System.out.println("  " + text);
        }
        for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("  [notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "]");
        }
        if (Screen.webPage(activity) != null) {
            System.out.println("  [web page " + Screen.webPage(activity) + "]");
        }
    }
}
