package fonts;

import android.view.WindowManager;

import screen.ScreenUtils;

/** Text sizes scaled to the screen; see ScreenUtils.fontSize. */
public class FontUtils {

    public static float fontSize(WindowManager windowManager, int size) {
        return ScreenUtils.fontSize(windowManager, size);
    }

    public static float sizeFor(WindowManager windowManager, int size) {
        return ScreenUtils.fontSize(windowManager, size);
    }
}
