package com.dralavia.wordmixrussian;

import android.view.WindowManager;

import screen.ScreenUtils;

/** Screen sizes under the names RateDialog uses; see ScreenUtils. */
public class SizeUtil {

    public static int screenW() {
        return ScreenUtils.screenWidth();
    }

    public static int screenH() {
        return ScreenUtils.screenHeight();
    }

    public static int relativeH(int percent) {
        return ScreenUtils.scaleHeight(percent);
    }

    public static int relativeW(float percent) {
        return ScreenUtils.scaleWidth(percent);
    }

    public static float getTextSize(WindowManager windowManager, int size) {
        return ScreenUtils.fontSize(windowManager, size);
    }
}
