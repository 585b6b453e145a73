// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (ad service, not available here).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
