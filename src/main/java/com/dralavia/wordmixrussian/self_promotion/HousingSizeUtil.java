package com.dralavia.wordmixrussian.self_promotion;

import android.view.WindowManager;

import screen.ScreenUtils;

/**
 * Screen sizes for the self-promotion dialogs. relativeH and relativeValue take pixels of a
 * 1080 x 1920 design and scale them to this screen's height and width.
 */
public class HousingSizeUtil {

    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;

    public static void initScreenSize(WindowManager windowManager) {
        ScreenUtils.initScreen(windowManager);
    }

    public static int screenW() {
        return ScreenUtils.screenWidth();
    }

    public static int screenH() {
        return ScreenUtils.screenHeight();
    }

    public static int relativeH(int designPixels) {
        return (int) (designPixels * screenH() / DESIGN_HEIGHT);
    }

    public static int relativeValue(float designPixels) {
        return (int) (designPixels * screenW() / DESIGN_WIDTH);
    }

    public static float getTextSize(WindowManager windowManager, int size) {
        return ScreenUtils.fontSize(windowManager, size);
    }
}
