// Stand-in for the Google Mobile Ads SDK's listener, which is not rebuilt here: only what
// SettingActivity uses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
