// Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings (ad service, not available here).
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    // Test devices only matter to the ad server, which an offline device never reaches.
    public static void addTestDevice(String deviceIdHash) {
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
    }
}
