/*
 * Loads rewarded videos from both AdMob and Unity Ads and shows whichever is ready, trying Unity
 * first. onStart calls setContext(this), which runs init: it gets the AdMob instance, attaches a
 * listener, requests an ad and initializes Unity Ads. If Unity Ads is already initialized, init
 * only registers a new listener. Both listeners grant the reward by casting mContext to
 * OnRewardedVideoClosed. The AdMob ad follows this activity's resume, pause and destroy, and a new
 * one is requested after each close.
 */
package com.dralavia.wordmixrussian;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class RewardedVideoAds extends Activity {

  private Context mContext;
  private RewardedVideoAd mAd;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * The context must be an Activity, since init casts it for Unity Ads. Each call re-runs init,
   * creating new listeners and a new load request.
   */
  public void setContext(Context context) {
    System.out.println("AD___ set context");
    this.mContext = context;
    init();
  }

  @Override
  protected void onStart() {
    super.onStart();
    setContext(this);
  }

  private void init() {
    System.out.println("AD___ INIT");
    Log.i("wmxrus", "INIT");
    /// AD MOB
    mAd = MobileAds.getRewardedVideoAdInstance(mContext);
    mAd.setRewardedVideoAdListener(new RewardedAdListener());
    mAd.loadAd(getString(R.string.ADMOB_REWARDED_ID), new AdRequest.Builder().build());

    /// UnityAds
    if (!UnityAds.isInitialized()) {
      UnityAds.initialize((Activity) mContext, getString(R.string.unity_app_id), new MyUnityAdsListener());
    } else {
      UnityAds.setListener(new MyUnityAdsListener());
    }
  }

  /**
   * onStart always runs before onResume, so mAd has already been created here.
   */
  @Override
  protected void onResume() {
    super.onResume();
    mAd.resume(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mAd.destroy(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mAd.pause(this);
  }

  public boolean hasRewardedVideo() {
    return UnityAds.isReady() || mAd.isLoaded();
  }

  /**
   * Unity is preferred when both are ready; when neither is, nothing is shown and only a log line
   * is written.
   */
  public void showRewordedVideo() {
    if (UnityAds.isReady()) {
      UnityAds.show((Activity) mContext);
    } else if (mAd.isLoaded()) {
      mAd.show();
    } else {
      Log.i("wmxrus", "no video to show");
    }
  }

  private class RewardedAdListener implements RewardedVideoAdListener {

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
      // Request the next ad right away so that hasRewardedVideo can be true again later.
      mAd.loadAd(mContext.getString(R.string.ADMOB_REWARDED_ID), new AdRequest.Builder().build());
    }

    /**
     * mContext must implement OnRewardedVideoClosed, or this cast throws.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
      ((OnRewardedVideoClosed)mContext).onRewardedVideoClosed();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
      System.out.println("AD__ adMob  onRewardedVideoAdFailedToLoad " + i);
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
  }

  private class MyUnityAdsListener implements IUnityAdsListener {
    @Override
    public void onUnityAdsReady(String s) {
      System.out.println("UNITY_AD__ onUnityAdsReady");
      System.out.println("UNITY_AD__ ready = " + UnityAds.isReady());
    }

    @Override
    public void onUnityAdsStart(String s) {
      System.out.println("UNITY_AD__ onUnityAdsStart");
    }

    /**
     * Unity calls back on every finish state, including skipped and error, so the reward is only
     * granted for a completed video.
     */
    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
      if (finishState == UnityAds.FinishState.COMPLETED) {
        ((OnRewardedVideoClosed)mContext).onRewardedVideoClosed();
      }
      System.out.println("UNITY_AD__ onUnityAdsFinish");
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
      System.out.println("UNITY_AD__ onUnityAdsError");
    }
  }


}
