// Stand-in for the StartApp ad SDK, which is not rebuilt here: no network, no ad is shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd() {
    }

    public void loadAd() {
    }

    public void onBackPressed() {
    }
}
