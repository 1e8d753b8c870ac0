package screen;

import android.view.WindowManager;

/** Percent-of-screen sizes under the names the more-games screen uses; see ScreenUtils. */
public class ScreenScale {

    public static int scaleHeight(int percent) {
        return ScreenUtils.scaleHeight(percent);
    }

    public static int scaleWidth(int percent) {
        return ScreenUtils.scaleWidth(percent);
    }

    public static float scaleTextSize(WindowManager windowManager, int size) {
        return ScreenUtils.fontSize(windowManager, size);
    }
}
