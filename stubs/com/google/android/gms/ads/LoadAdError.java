// Stand-in for the ads SDK's load error (ads are not rebuilt here): every load ends with one.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
