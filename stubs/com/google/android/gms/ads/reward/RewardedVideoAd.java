// Stand-in for the ads library (com.google.android.gms.ads), an ad service that is not rebuilt
// here: no video can be had, so every load fails and nothing is ever shown.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /**
     * The ads library's error code for a request that got no ad.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    private RewardedVideoAdListener mListener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        if (mListener != null) {
            // Fails at once and inside loadAd, where the library reports asynchronously; with no
            // listener set, nothing happens.
            mListener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
