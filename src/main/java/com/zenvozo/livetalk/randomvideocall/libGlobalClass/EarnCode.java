/*
 * Appends a banner view to the given layout, then starts loading it with a default request.
 */
package com.zenvozo.livetalk.randomvideocall.libGlobalClass;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class EarnCode {

    public static void loadGoogleBannerAds(Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity);
        linearLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
