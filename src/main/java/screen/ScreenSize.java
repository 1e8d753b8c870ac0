package screen;

import android.view.WindowManager;

/** The screen width under the name the notification code uses; see ScreenUtils. */
public class ScreenSize {

    public static void init(WindowManager windowManager) {
        ScreenUtils.initScreen(windowManager);
    }

    public static int getWidth() {
        return ScreenUtils.screenWidth();
    }
}
