// Stand-in for Facebook Audience Network's com.facebook.ads.InstreamVideoAdListener (ad service, not available here).
package com.facebook.ads;

public interface InstreamVideoAdListener extends AdListener {
    void onAdVideoComplete(Ad ad);
}
