package screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen metrics for sizing views: sizes are given as percentages of the screen, text sizes are
 * scaled from a 360 dp wide reference screen. Reads the system metrics until initScreen is called.
 */
public class ScreenUtils {

    private static final float REFERENCE_WIDTH_DP = 360f;
    private static DisplayMetrics metrics;

    public static void initScreen(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        } else {
            displayMetrics.setTo(Resources.getSystem().getDisplayMetrics());
        }
        metrics = displayMetrics;
    }

    private static DisplayMetrics metrics() {
        if (metrics == null) {
            initScreen(null);
        }
        return metrics;
    }

    public static int screenWidth() {
        return metrics().widthPixels;
    }

    public static int screenHeight() {
        return metrics().heightPixels;
    }

    public static int scaleWidth(float percent) {
        return (int) (screenWidth() * percent / 100f);
    }

    public static int scaleHeight(float percent) {
        return (int) (screenHeight() * percent / 100f);
    }

    public static int percentOf(int value, int percent) {
        return value * percent / 100;
    }

    /** A text size in dp: size on the reference screen, grown or shrunk with the shorter side. */
    public static float fontSize(WindowManager windowManager, int size) {
        DisplayMetrics m = metrics();
        float shortSideDp = Math.min(m.widthPixels, m.heightPixels) / m.density;
        return size * shortSideDp / REFERENCE_WIDTH_DP;
    }
}
