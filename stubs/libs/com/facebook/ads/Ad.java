/* Stand-in for Facebook Audience Network's Ad: the common type of the ads handed to an AdListener. */
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
