package com.dralavia.wordmixrussian;

// called when a rewarded video has been watched
public interface OnRewardedVideoClosed {
  /**
   * RewardedVideoAds casts its context to this type, so that context must implement it.
   */
  void onRewardedVideoClosed();
}
