package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts an app in its host as a phone does: its Application (by Robolectric, from the manifest), then the launcher
 * that the manifest names; then lets the app run on by itself, opening each screen that it starts, and prints each
 * screen it reaches with the text it shows, and a PNG of it beside (target/start/). Not a test: the README's start
 * commands run it through JUnit's runner.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Runs the app until it starts no new screen for {@code quietSeconds}; answers the screen it ended on. */
    public static Activity run(String name, int quietSeconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[" + name + "] application " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        Activity current = open(launch);
        int screen = 0;
        show(name, current, screen);
        long quietUntil = System.currentTimeMillis() + quietSeconds * 1000L;
        Dialog shownDialog = ShadowDialog.getLatestDialog();
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && isActivity(next.getComponent().getClassName())) {
                current = open(next);
                show(name, current, ++screen);
                quietUntil = System.currentTimeMillis() + quietSeconds * 1000L;
            } else if (ShadowDialog.getLatestDialog() != shownDialog) {
                shownDialog = ShadowDialog.getLatestDialog();
                show(name, current, ++screen);
                quietUntil = System.currentTimeMillis() + quietSeconds * 1000L;
            }
        }
        System.out.println("[" + name + "] reached " + current.getClass().getName() + ", as it shows now:");
        show(name, current, ++screen);
        return current;
    }

    private static boolean isActivity(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the screen's name, the text of its views and of a dialog it shows, and writes its picture. */
    private static void show(String name, Activity activity, int screen) {
        System.out.println("[" + name + "] screen " + screen + ": " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        System.out.println("  text: " + texts(decor));
        picture(decor, name + "-" + screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
            picture(dialog.getWindow().getDecorView(), name + "-" + screen + "-dialog");
        }
    }

    /** Draws a window's decor view into target/start/NAME.png. */
    private static void picture(View decor, String file) {
        try {
            int w = decor.getWidth() > 0 ? decor.getWidth() : 1080, h = decor.getHeight() > 0 ? decor.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File dir = new File("target/start");
            dir.mkdirs();
            File png = new File(dir, file + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + png.getPath());
        } catch (Throwable e) {
            System.out.println("  picture: none (" + e + ")");
        }
    }

    /** The text that a view tree shows, in order: each visible TextView's text. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
