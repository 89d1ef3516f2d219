// Stand-in for the ads SDK's Ad Manager interstitial (ads are not rebuilt here): a load always
// answers that no ad is available.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public abstract class AdManagerInterstitialAd extends InterstitialAd {
    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            AdManagerInterstitialAdLoadCallback callback) {
        // Always fails, and at once, on the caller's thread; the real SDK answers later.
        callback.onAdFailedToLoad(new LoadAdError("No ad to show."));
    }
}
