/* Stand-in for Facebook Audience Network's AdListener: the three callbacks of a native ad request. */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
