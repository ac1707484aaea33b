/*
 * A command-line entry point that runs one Robolectric test method as a program. main turns its
 * arguments or -D properties into two system properties, runs Screen.show through JUnitCore,
 * prints any failure traces and exits with 0 or 1. show starts the launcher intent or the
 * deep-link intent, then follows each activity the app starts, up to five, letting the loopers run
 * between them. The last activity that did not finish has its visible texts printed and is drawn
 * to a PNG file.
 */
package com.garvozo.perspective;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric from its launcher activity (or from a URI through DeepLinkActivity),
 * follows the activities it starts, prints the visible text of the screen it reaches and writes a
 * PNG screenshot of it. Run it as the README says:
 * {@code mvn -q -B -ntp test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.garvozo.perspective.StartApp [-Dstart.uri=URI] [-Dstart.png=FILE]}
 */
public final class StartApp {
    private StartApp() {}

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Maven's -Dexec.args would also reach the build's own exec step, so -D properties carry them.
        System.setProperty("startapp.uri", args.length > 0 ? args[0] : System.getProperty("start.uri", ""));
        // The default path target/screen.png is relative to the working directory.
        System.setProperty("startapp.png", args.length > 1 ? args[1] : System.getProperty("start.png", "target/screen.png"));
        // Request.method runs only show, under the Robolectric runner declared on Screen.
        Result result = new JUnitCore().run(Request.method(Screen.class, "show"));
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // System.exit ends the JVM even if application threads are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part: boot, follow the started activities, print and draw the last one. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public static class Screen {
        @Test
        public void show() throws Exception {
            // Android creates the library's content provider at process start; Robolectric leaves it to the host.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Application app = RuntimeEnvironment.getApplication();
            String uri = System.getProperty("startapp.uri", "");
            // With an empty URI, the launcher intent is used; it may be null, in which case
            // nothing starts. Otherwise a VIEW intent is aimed explicitly at DeepLinkActivity.
            Intent intent = uri.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClassName(app, "com.garvozo.perspective.ui.DeepLinkActivity");

            Activity shown = null;
            // At most five activities are started, and the loop ends early once nothing new was
            // started. For example, an activity that finishes in onCreate and starts another uses
            // two of the five, and the second becomes shown.
            for (int started = 0; intent != null && started < 5; started++) {
                Activity activity = start(intent);
                // An activity already finishing after setup is never chosen, so shown is the
                // latest one still open.
                if (!activity.isFinishing()) shown = activity;
                settle(activity, Duration.ofSeconds(2));
                // getNextStartedActivity removes the intent it returns from the queue, and returns
                // null when none is left.
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (shown == null) throw new IllegalStateException("No activity stayed on screen");
            // Extra settling lets work queued after the last start reach the screen before it is
            // read.
            settle(shown, Duration.ofSeconds(3));

            System.out.println("Screen: " + shown.getClass().getName());
            List<String> texts = new ArrayList<>();
            // collect walks the view tree depth-first, so texts print in layout order.
            collect(shown.getWindow().getDecorView(), texts);
            for (String text : texts) System.out.println("  " + text);

            View root = shown.getWindow().getDecorView().getRootView();
            // The bitmap takes the root view's laid-out size, and createBitmap throws when the
            // width or height is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("startapp.png"));
            // Parent directories are created for nested paths. A bare file name has no parent and
            // needs none.
            if (png.getAbsoluteFile().getParentFile() != null) png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }

        @SuppressWarnings("unchecked")
        private static Activity start(Intent intent) throws ClassNotFoundException {
            // The class is read from the intent's component name, so only explicit intents can be
            // started here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // setup drives the activity through create, start, postCreate, resume and visible, so
            // it is laid out when returned.
            return controller.setup().get();
        }

        /** Lets the main looper and the background threads run for a while of real time. */
        private static void settle(Activity activity, Duration time) throws InterruptedException {
            // Each pass advances the main looper by 100 ms of Robolectric time and sleeps 50 ms of
            // real time so background threads make progress. Two seconds give at most about 40
            // passes, or roughly four seconds of looper time.
            long end = System.currentTimeMillis() + time.toMillis();
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        }

        private static void collect(View view, List<String> out) {
            // Hidden subtrees are skipped whole. A TextView counts only when its text is non-empty
            // and some part of it is on screen.
            if (!view.isShown()) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
                // Newlines are flattened so each text prints on one line.
                out.add(((TextView) view).getText().toString().replace('\n', ' '));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
