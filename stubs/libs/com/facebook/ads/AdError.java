/* Stand-in for Facebook Audience Network's AdError: the error a failed ad request reports. */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
