package fenvaro.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * "Starts the app" as a user would: resolves the LAUNCHER activity from the manifest, runs it to RESUMED under
 * Robolectric, writes screenshots and prints what is on screen. Not part of the normal test run.
 *
 *   mvn test -Dtest=StartApp                                   (after a build: add -o to stay offline)
 *   mvn test -Dtest=StartApp -Dapp.clicks=show_dialog          (click views by id name or number, one screenshot each)
 *   mvn test -Dtest=StartApp -Dapp.qualifiers=w411dp-h891dp-xxhdpi
 *   mvn test -Dtest=StartApp -Dapp.activity=some.Activity     (start that activity instead of the launcher)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static ShadowActivity.PermissionsRequest answered;
    private static ActivityController<? extends Activity> controller;
    /** The activities under the front one that wait for its result, and the intents that started it. */
    private static final Deque<ActivityController<? extends Activity>> callers = new ArrayDeque<>();
    private static final Deque<Intent> requests = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi");
        RuntimeEnvironment.setQualifiers(qualifiers);
        TestServer.start();
        // the device's media library: a few sample tracks, with their files
        TestMedia media = TestMedia.install();
        media.addSong("Blue Harbour", "Mira Lane", "Tides", "Pop", 214, 2018);
        media.addSong("Copper Sky", "The Quiet Hours", "Northbound", "Rock", 187, 2016);
        media.addSong("Evening Train", "Mira Lane", "Tides", "Pop", 242, 2018);
        media.addSong("Small Hours", "Jonah Reed", "Lanterns", "Jazz", 305, 2021);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        String activityName = System.getProperty("app.activity", "").trim();
        if (activityName.isEmpty()) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            assertEquals("one launcher activity in the manifest", 1, found.size());
            activityName = found.get(0).activityInfo.name;
        }
        System.out.println("[start] package " + pkg + ", activity " + activityName + ", qualifiers " + qualifiers);
        // the system runs the services of the manifest, which the app's screens bind
        for (ServiceInfo service : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(service.name);
            Robolectric.buildService(serviceClass).create();
        }

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activityName);
        launcher.setClassName(pkg, activityName);
        controller = Robolectric.buildActivity(cls, launcher).setup();
        Activity activity = controller.get();
        settle();
        activity = device(activity);

        File dir = new File(System.getProperty("app.out", "target/start"));
        int shot = 0;
        shot(activity.getWindow().getDecorView(), new File(dir, String.format("%02d-launch.png", shot++)));
        dumpTexts(activity.getWindow().getDecorView(), "");
        dumpNotifications();

        String clicks = System.getProperty("app.clicks", "").trim();
        for (String idName : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            // a resource id name, or a number (views made in code, e.g. 0x00ff0003)
            int id = idName.trim().matches("0x\\p{XDigit}+|\\d+") ? Integer.decode(idName.trim())
                    : activity.getResources().getIdentifier(idName.trim(), "id", pkg);
            View v = id == 0 ? null : find(id);
            assertNotNull("no view with id " + idName, v);
            System.out.println("[start] click " + idName);
            tap(v);
            settle();
            activity = device(activity);
            View top = windows().get(windows().size() - 1);
            shot(top, new File(dir, String.format("%02d-after-%s.png", shot++, idName.trim())));
            dumpTexts(top, "");
            dumpNotifications();
        }
    }

    /**
     * The system's part after each step: it answers "allowed" to a permission request; when the activity
     * finished after starting another one, that one comes to the front; an app screen started for a result
     * comes to the front, and once it finishes its answer goes back to the one that started it.
     */
    private static Activity device(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            System.out.println("[start] permission asked and allowed: " + String.join(", ", request.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            settle();
        }
        Intent next = shadowOf(activity).peekNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
        if (activity.isFinishing() && !callers.isEmpty()) {
            ActivityController<? extends Activity> caller = callers.pop();
            System.out.println("[start] " + activity.getClass().getSimpleName() + " finished, back to "
                    + caller.get().getClass().getSimpleName());
            controller.pause().stop().destroy();
            controller = caller.restart();
            shadowOf(caller.get()).receiveResult(requests.pop(), shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
            caller.resume();
            settle();
            return device(caller.get());
        }
        if (!activity.isFinishing() && forResult != null && forResult.intent == next && forResult.requestCode >= 0
                && next.getComponent() != null) {
            shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).getNextStartedActivityForResult();
            System.out.println("[start] " + activity.getClass().getSimpleName() + " starts "
                    + next.getComponent().getClassName() + " for a result");
            callers.push(controller.pause().stop());
            requests.push(next);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            controller = Robolectric.buildActivity(cls, next).setup();
            settle();
            return device(controller.get());
        }
        if (activity.isFinishing() && next != null && next.getComponent() != null) {
            shadowOf(activity).getNextStartedActivity();
            System.out.println("[start] " + activity.getClass().getSimpleName() + " finished, starting "
                    + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            controller.pause().stop().destroy();  // the system ends the finished activity
            controller = Robolectric.buildActivity(cls, next).setup();
            Activity started = controller.get();
            settle();
            return device(started);
        }
        return activity;
    }

    /** The windows on screen (activities, dialogs, popups), the front one last. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        return (List<View>) views.get(global);
    }

    /** The view with this id in the front-most window that holds one. */
    private static View find(int id) throws Exception {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** A tap: a view's click, or on a list row (or a plain view in it) the list's item click. */
    private static void tap(View v) {
        for (View row = v; !v.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /** Lets the app run for a second, so what it loads in the background (e.g. from the local server) shows. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shot(View root, File png) throws Exception {
        if (root.getWidth() == 0) {  // a dialog window may not be laid out by its own: measure it
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot " + png.getAbsolutePath() + " (" + root.getWidth() + "x"
                + root.getHeight() + ")");
    }

    private static void dumpTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[start]   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpTexts(g.getChildAt(i), indent + " ");
        }
    }

    /** What the notification manager holds: each notification's title and text. */
    private static void dumpNotifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification n = shown.getNotification();
            System.out.println("[start]   notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** Same thing from a plain JVM with the test class path: java -cp ... fenvaro.music.player.StartApp */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
