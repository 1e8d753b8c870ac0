package com.dralavia.wordmixrussian.self_promotion;

import screen.ScreenUtils;

/**
 * Sizes for the self-promotion dialogs: relativeH and relativeValue take pixels of a 1080 x 1920
 * design and scale them to this screen's height and width.
 */
public class HousingSizeUtil {

    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;

    public static int relativeH(int designPixels) {
        return (int) (designPixels * ScreenUtils.screenHeight() / DESIGN_HEIGHT);
    }

    public static int relativeValue(float designPixels) {
        return (int) (designPixels * ScreenUtils.screenWidth() / DESIGN_WIDTH);
    }
}
