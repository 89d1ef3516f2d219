// Stand-in for the ads SDK's full-screen callback (ads are not rebuilt here; no ad is ever shown).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
