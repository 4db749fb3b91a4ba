/* Stand-in for Facebook Audience Network's AdSettings: there is no ad network to tell about test devices. */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
