package app.download;

import com.cyvorio.wallpapersapp.FullSizeImageViewActivity;
import com.cyvorio.wallpapersapp.MainActivity;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Drops the interstitial once it is closed: it is shown only once.
 */
public class InterstitialListener extends FullScreenContentCallback {
    public final FullSizeImageViewActivity activity;

    public InterstitialListener(FullSizeImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared so the same ad is never shown twice. A new one comes only from another
        // loadInterstitialAd.
        MainActivity.interstitialAd = null;
    }
}
