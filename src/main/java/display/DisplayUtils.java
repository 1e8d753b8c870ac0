package display;

import android.view.WindowManager;

import screen.ScreenUtils;

/** Screen sizes under the names the rate dialog uses; see ScreenUtils. */
public class DisplayUtils {

    public static int getScreenHeight() {
        return ScreenUtils.screenHeight();
    }

    public static int getScreenWidth() {
        return ScreenUtils.screenWidth();
    }

    public static int percentOfHeight(float percent) {
        return ScreenUtils.scaleHeight(percent);
    }

    public static int percentOfWidth(float percent) {
        return ScreenUtils.scaleWidth(percent);
    }

    public static float scaledTextSize(WindowManager windowManager, int size) {
        return ScreenUtils.fontSize(windowManager, size);
    }
}
