package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.StubApiServer;

/**
 * Stand-in for the Android host (the device that runs the app): starts the stub content API,
 * launches the launcher activity under Robolectric, lets the start sync, follows the screens the
 * app opens (pressing the tutorial's Next, then Start), prints the visible texts of each and saves a
 * screenshot of the last one to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        // frames come only as the clock moves: HomeScreen's trailer icon pulses without end
        ShadowChoreographer.setPaused(true);
        StubApiServer server = StubApiServer.start(new URL(System.getProperty("swyft.endpoint")).getPort());
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int screen = 0; screen < 3; screen++) {
                Intent next = waitForNextActivity(activity);
                if (next == null) {
                    break;
                }
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                System.out.println("== " + activity.getClass().getSimpleName());
                printTexts(activity.getWindow().getDecorView());
                View start = activity.findViewById(R.id.textViewStart);
                if (start == null) {
                    break;
                }
                // the tutorial: Next until its last page shows Start, then Start
                for (int page = 0; page < 10 && start.getVisibility() != View.VISIBLE; page++) {
                    activity.findViewById(R.id.nextTextView).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                start.performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            screenshot(activity.getWindow().getDecorView(), new File("target/screen.png"));
        } finally {
            server.stop();
        }
    }

    /** Real time passes while the SDK's threads talk to the server; the main looper runs meanwhile. */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(View decor, File out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
