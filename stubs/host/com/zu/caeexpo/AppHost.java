// Stand-in for the Android device that hosts the app (run by `mvn -B -Papp test`): starts the stand-in server,
// launches the app from its launcher activity, lets time pass, and prints and saves each screen the app opens.
package com.zu.caeexpo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {
    private static final String READY = "stub server listening on ";
    /** Longer than the start screen's wait (4 s an advert). */
    private static final long QUIET_MS = 15000;
    private static final int MAX_SCREENS = 10;

    @Test
    public void run() throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StubServer.java", "--port", "0").redirectErrorStream(true).start();
        try {
            final BufferedReader out = new BufferedReader(
                    new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith(READY)) {
                System.out.println("server: " + line);
            }
            if (line == null) {
                throw new IllegalStateException("the stand-in server did not start");
            }
            String root = line.substring(READY.length()).trim();
            System.out.println("server: " + line);
            System.setProperty("caeexpo.server", root);
            System.setProperty("caeexpo.wechat", root);
            Thread echo = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String line; (line = out.readLine()) != null; ) {
                            System.out.println("server: " + line);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
            echo.setDaemon(true);
            echo.start();
            host();
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    private void host() throws Exception {
        File screens = new File(System.getProperty("buildDir", "target"), "screens");
        screens.mkdirs();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ActivityController<? extends Activity> screen = open(intent);
        int count = 1;
        show(screen.get(), count, screens);
        long quiet = 0;
        // A device runs until the user leaves; this host stops after 15 s without a new screen, or
        // once ten screens have opened. quiet counts looper time in 100 ms steps, not wall time.
        while (quiet < QUIET_MS && count < MAX_SCREENS) {
            // Time passes only in these 100 ms steps of the main looper, not steadily as on a
            // device; the 20 ms sleep gives other threads a chance to run between steps.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            intent = shadowOf(screen.get()).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent == null) {
                quiet += 100;
                continue;
            }
            ActivityController<? extends Activity> previous = screen;
            screen = open(intent);
            // The screen left behind is paused and stopped, and destroyed only if it is finishing.
            // Unlike on a device, it is never shown again, since the host has no back navigation.
            previous.pause().stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
            show(screen.get(), ++count, screens);
            quiet = 0;
        }
        System.out.println("no new screen for " + QUIET_MS / 1000 + " s: stopped");
    }

    /** The activity the manifest resolves the intent to, created and shown with that intent. */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity in the manifest for " + intent);
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void show(Activity activity, int count, File screens) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + count + ": " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        texts(decor);
        // The decor view may have no size here; it is then laid out at 1080x1920 pixels, the
        // 360x640 dp of the config at xxhdpi (3x).
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", count, name));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("   saved " + file.getPath());
    }

    /** The texts of the visible text views (buttons and edit boxes too), in the order of the view tree. */
    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("   " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("   [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }
}
