/*
 * Loads one Ad Manager interstitial into the static MainActivity.interstitialAd, where the viewer
 * can pick it up, and wraps PRDownloader's cancel-by-id. Loading is asynchronous: the static field
 * is set only when a callback runs. Until then it keeps whatever value it had, and after a failed
 * load it is null.
 */
package app.core.util;

import android.app.Activity;
import android.util.Log;

import com.cyvorio.wallpapersapp.MainActivity;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

/**
 * Loads the interstitial that the viewer shows when a wallpaper is applied, and cancels downloads.
 */
public class AppUtils {
    /**
     * Ad unit id handed to every load; the same unit serves each request.
     */
    public static final String INTERSTITIAL_AD_UNIT = "/6499/example/interstitial";

    public static void loadInterstitialAd(Activity activity) {
        // An empty request built fresh for each call; the ad arrives later through the callback,
        // not as a return value.
        AdManagerInterstitialAd.load(activity, INTERSTITIAL_AD_UNIT, new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // A later successful load replaces the earlier ad in the same static
                        // field.
                        MainActivity.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d("AdInterstitial", error.getMessage());
                        // Cleared so that readers of the field see no ad rather than an older one.
                        MainActivity.interstitialAd = null;
                    }
                });
    }

    public static void cancelDownload(int id) {
        // Only the request with this id is cancelled.
        PRDownloader.cancel(id);
    }
}
