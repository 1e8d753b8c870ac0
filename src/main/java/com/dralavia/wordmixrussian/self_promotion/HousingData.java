package com.dralavia.wordmixrussian.self_promotion;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * This class defines HousingData object entity
 * Implemented {@link Comparable} interface to order items by descending probability
 */

public class HousingData implements Comparable<HousingData>{

    /** some external application icon */
    Bitmap mBitmap;

    /** link for large image */
    String mLargeImageLink;

    /** some external application icon's http link */
    String mSmallImageLink;

    /** some external application link in google play */
    public String mWebUrl;

    /** some external application name */
    public String mAppName;

    /** some probability of showing ad */
    public int mProbability;

    public int mCoinValue;

    public boolean mIsAppWasInstalledBefore = false;

    @Override
    public int compareTo(@NonNull HousingData o) {
        return o.mProbability - mProbability;
    }

    @Override
    public String toString() {
        return mAppName + ", prob = " + mProbability + ", wasInstalled = " + mIsAppWasInstalledBefore;
    }
}
