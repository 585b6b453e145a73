/*
 * Shows a Facebook in-stream video ad inside a fragment that a live or on-demand player opens,
 * then gives control back to that player. Fragment arguments pick the player type, the ad slot and
 * the layout. The ad is built only after its container has been laid out, so it can be sized to
 * fit. When the ad errors or finishes, the listener picks a player action from the player type and
 * the ad slot, and reaches the player through its static getThis() instance. For a live mid-roll,
 * a server URL is polled every two seconds from ad load until back or view teardown. The class
 * shares static state in EvvolinConstants: it writes customHeight and reads the slot and
 * interstitial flags.
 */
package com.evvolin.vidlibrary.views;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.backend.ApiClient;
import com.evvolin.vidlibrary.backend.RestApi;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.player.LivePlayerView;
import com.evvolin.vidlibrary.player.VodPlayerView;
import com.evvolin.vidlibrary.spotview.SpotView;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;
import com.evvolin.vidlibrary.utils.MyLog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstreamVideo extends Fragment {

    private final String TAG = InstreamVideo.class.getSimpleName();
    /**
     * These are the argument strings read in onCreateView. Each use pairs a null check with a
     * case-insensitive match, so a missing argument fails every match. For example, a null
     * PlayerType takes the on-demand branches in the ad callbacks.
     */
    String PlayerType,AdType,Fb_Id,custom;
    private LinearLayout adContainer;
    private InterstitialAd interstitial;
    Context context;
    /**
     * Cached when the view is created and updated in onConfigurationChanged. The ad callbacks
     * write customHeight only while this is portrait, so a landscape height never replaces the
     * saved portrait one.
     */
    int orientation;
    private SpotView mSpotView = null;
    private RestApi mRestApi;
    private Call<ResponseBody> mPollCall;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * poll runnable runs on that thread.
     */
    private Handler mHandler= new Handler();
    /**
     * Each run sends a request and then posts itself again 2000 ms later, so polling repeats until
     * removeCallbacks is called. Every run makes a new call without waiting for the last one, and
     * mPollCall holds only the newest call.
     */
    private Runnable mPollRequestRunnable= new Runnable(){
        @Override
        public void run(){
            requestPollStatus();
            mHandler.postDelayed( mPollRequestRunnable,2000);
        }
    };
    // The InstreamVideoAdView class represents the ad view to be shown.
    private InstreamVideoAdView adView;

    /**
     * getArguments() must be non-null because all four values are read from it. Both layouts must
     * provide banner_container as a LinearLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        PlayerType = getArguments().getString("playerType");
        AdType = getArguments().getString("adType");
        Fb_Id = getArguments().getString("fb_ad_id");
        custom = getArguments().getString("customView");
        View view;
        MyLog.d("package id",context.getPackageName());
        if(custom != null && custom.equalsIgnoreCase("Yes")){
            view = inflater.inflate(R.layout.fragment_instream_custom, container, false);
            adContainer = (LinearLayout) view.findViewById(R.id.banner_container);
            // The container has not been measured yet inside onCreateView, so this logged height
            // is usually 0.
            MyLog.d("VID","height of fb ad--->1 "+adContainer.getHeight());
            // The return value is unused. The call matters for its side effect of seeding
            // EvvolinConstants.customHeight with 275 dp in pixels, which is the portrait height
            // used later if no ad callback captures a real one.
            convertDpToPixel(275,context);

            orientation = getResources().getConfiguration().orientation;
            // In landscape the custom container is stretched to fill the parent.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The cast holds only if the container's parent is a LinearLayout, since
                // getLayoutParams returns the parent's params type.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                Log.e("On Config Change","LANDSCAPE");
            } else{
                Log.e("On Config Change", "PORTRAIT");
            }
        }else{
            view = inflater.inflate(R.layout.activity_instream, container, false);
            adContainer = (LinearLayout) view.findViewById(R.id.banner_container);
        }
        // Being offline only shows an alert. The ad load is still attempted, once the container
        // is laid out and has its size.
        if (!Connectivity.isConnected(getActivity())) {
            AppUtils.ErrorAlert("Problem Connecting to Network. Please retry after sometime", getActivity());
        }
        // The post runs after the container's layout pass, so loadInstreamAd reads its measured
        // width and height instead of the zeros it would read here.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadInstreamAd();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // To handle the back key operations.

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the down event of back is consumed and handled. The matching up event
                // returns false, so onBackPressedListeners runs once per press.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        onBackPressedListeners();
                        return true;
                    }
                }

                return false;
            }
        } );
    }
    /**
     * Divides by density and truncates. For example, 301 px at density 2.0 gives 150 dp.
     */
    private int pxToDP(int pixel){
        return (int)(pixel / getResources().getDisplayMetrics().density);
    }

    /**
     * Builds the ad with Fb_Id as placement and the container's pixel size. For example, a 1080 by
     * 825 container asks for AdSize(1080, 825). The listener is attached before loadAd, so no
     * callback can arrive before it is set.
     */
    private void loadInstreamAd() {
        // Instantiate an InstreamVideoAdView view class
        int adHeight = adContainer.getHeight();
        int adWidth = adContainer.getWidth();

        adView = new InstreamVideoAdView(
                getActivity(),
                Fb_Id,
                new AdSize(adWidth,adHeight));
        if (adView.isAdLoaded()) {
            adView.show();
        }

        // Set a listener to get notified on changes or when the user interact with the ad.
        adView.setAdListener(new InstreamVideoAdListener() {
            // The portrait custom height is saved before routing. Live pre-roll closes the
            // fragment, flags the error and starts live TV. Live mid-roll with
            // LIVE_TV_MID_ROLL_ADS_PROMO_END set closes and schedules the next mid-roll; without
            // it, it closes, flags the error and moves to the promo. On-demand pre-roll closes,
            // flags the error and loads the player; on-demand mid-roll closes and calls
            // resumeLiveTv. Any other ad type does nothing.
            @Override
            public void onError(Ad ad, AdError adError) {
                MyLog.d("VID", "FB Video Ads Error "+ adError.getErrorMessage());
                MyLog.d("VID","height of fb ad--->onError "+adContainer.getHeight());
                if(custom != null && custom.equalsIgnoreCase("Yes")){
                    if(orientation == Configuration.ORIENTATION_PORTRAIT){
                        EvvolinConstants.customHeight = adContainer.getHeight();
                    }
                }
                // Instream video ad failed to load.
                Log.e(TAG, "Instream video ad failed to load: " + adError.getErrorMessage());
                if(PlayerType != null && PlayerType.equalsIgnoreCase("LivePlayerView")){
                    if(AdType != null && AdType.equalsIgnoreCase("LivePreRoll")){
                        if(LivePlayerView.getThis() !=null) {
                            LivePlayerView.getThis().closeInstreamVideoFragment("onError -> if -> LivePreRoll");
                            LivePlayerView.getThis().isFbVidAdsError(true);
                            LivePlayerView.getThis().startLiveTv();
                        }
                    }else if(AdType != null && AdType.equalsIgnoreCase("LiveMidRoll")) {
                        if(EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END) {
                            if(LivePlayerView.getThis() !=null) {
                                LivePlayerView.getThis().closeInstreamVideoFragment("onError -> else if -> LiveMidRoll");
                                LivePlayerView.getThis().updateNextMidRollAds();
                            }
                        } else {
                            if(LivePlayerView.getThis() !=null) {
                                LivePlayerView.getThis().closeInstreamVideoFragment("onError -> else -> No LivePreRoll, No LiveMidRoll");
                                LivePlayerView.getThis().isFbVidAdsError(true);
                                LivePlayerView.getThis().movefromfbtoPromo();
                            }
                        }
                    }
                } else {
                    if (AdType != null && AdType.equalsIgnoreCase("VodPreRoll")) {
                            if(VodPlayerView.getThis() !=null) {
                            VodPlayerView.getThis().closeInstreamVideoFragment();
                            VodPlayerView.getThis().isFbVidAdsError(true);
                            VodPlayerView.getThis().loadVodPlayer();
                        }
                    } else if (AdType != null && AdType.equalsIgnoreCase("VodMidRoll")) {
                        if (VodPlayerView.getThis()!=null) {
                            VodPlayerView.getThis().closeInstreamVideoFragment();
                            VodPlayerView.getThis().resumeLiveTv();
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Instream video ad has loaded successfully.
                if (AdType != null && AdType.equalsIgnoreCase("LiveMidRoll")) {
                    // Polling starts here, with its first request 2 s after the ad loads. It is
                    // gated only on AdType being LiveMidRoll, whatever PlayerType is.
                    mHandler.postDelayed( mPollRequestRunnable,2000);
                }
                Log.d(TAG, "Instream video ad is loaded and ready to be displayed!");
                // Show the ad when it's loaded
                if (adView != null && adView.isAdLoaded()) {
                    MyLog.d("VID","height of fb ad--->2 "+adContainer.getHeight());
                    if(custom != null && custom.equalsIgnoreCase("Yes")){

                        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                            EvvolinConstants.customHeight = adContainer.getHeight();
                        }
                    }
                    // Clears whatever the layout placed in the container, so it holds only the ad
                    // view before show() is called.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    adView.show();
                }
            }

            // Routes the same way as onError, but the flags are passed false, or
            // isFbVidAdsComplete(true) for live mid-roll with no promo end. In the live branches
            // the player action runs before the fragment is closed, the reverse of onError's
            // order.
            @Override
            public void onAdVideoComplete(Ad ad) {
                // Instream video ad playback is completed.
                Log.d(TAG, "Instream video completed!");
                if(custom != null && custom.equalsIgnoreCase("Yes")){
                    if(orientation == Configuration.ORIENTATION_PORTRAIT){
                        EvvolinConstants.customHeight = adContainer.getHeight();
                    }
                }

                // Any PlayerType other than LivePlayerView, null included, falls to the on-demand
                // branch below.
                if(PlayerType != null && PlayerType.equalsIgnoreCase("LivePlayerView")){
                    if(AdType != null && AdType.equalsIgnoreCase("LivePreRoll")){
                        if(LivePlayerView.getThis() !=null) {
                            LivePlayerView.getThis().isFbVidAdsError(false);
                            LivePlayerView.getThis().startLiveTv();
                            LivePlayerView.getThis().closeInstreamVideoFragment("onAdVideoComplete -> if -> LivePreRoll");
                        }
                    }else if(AdType != null && AdType.equalsIgnoreCase("LiveMidRoll")) {
                        if(EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END) {
                            if(LivePlayerView.getThis() !=null) {
                                LivePlayerView.getThis().updateNextMidRollAds();
                                LivePlayerView.getThis().closeInstreamVideoFragment("onAdVideoComplete -> if -> LiveMidRoll");
                            }
                        } else {
                            if(LivePlayerView.getThis() !=null) {
                                LivePlayerView.getThis().isFbVidAdsComplete(true);
                                LivePlayerView.getThis().movefromfbtoPromo();
                                LivePlayerView.getThis().closeInstreamVideoFragment("onAdVideoComplete -> if -> No LivePreRoll, No LiveMidRoll");
                            }
                        }
                    }
                }else{
                    if (AdType != null && AdType.equalsIgnoreCase("VodPreRoll")) {
                        if(VodPlayerView.getThis() !=null) {
                            VodPlayerView.getThis().closeInstreamVideoFragment();
                            VodPlayerView.getThis().isFbVidAdsError(false);
                            VodPlayerView.getThis().loadVodPlayer();
                        }
                    } else if (AdType != null && AdType.equalsIgnoreCase("VodMidRoll")) {
                        if(VodPlayerView.getThis() !=null) {
                            VodPlayerView.getThis().closeInstreamVideoFragment();
                            VodPlayerView.getThis().resumeLiveTv();
                        }
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Instream video ad clicked callback.
                Log.d(TAG, "Instream video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Instream video ad impression logged.
                Log.d(TAG, "Instream video ad impression logged!");
            }
        });

        // Request an ad
        adView.loadAd();

    }

    /**
     * For each player type, both branches of the admob preference check make the same call. Only
     * interstitial_on_livescreen_back or interstitial_on_vod_back decides whether an interstitial
     * is requested.
     */
    public void onBackPressedListeners(){
        Log.d(TAG, "Instream onBackPressed");

        if(PlayerType != null && PlayerType.equalsIgnoreCase("LivePlayerView")){
            if (EvvolinConstants.live_interstitial_ads_pref != null && EvvolinConstants.live_interstitial_ads_pref.equalsIgnoreCase("admob")) {
                if(EvvolinConstants.interstitial_on_livescreen_back){
                    displayInterstitial();
                }
            } else {
                if(EvvolinConstants.interstitial_on_livescreen_back){
                    displayInterstitial();
                }
            }
        }else{
            if (EvvolinConstants.vod_interstitial_ads_pref != null && EvvolinConstants.vod_interstitial_ads_pref.equalsIgnoreCase("admob")) {
                if(EvvolinConstants.interstitial_on_vod_back){
                    displayInterstitial();
                }
            } else {
                if(EvvolinConstants.interstitial_on_vod_back){
                    displayInterstitial();
                }
            }
        }
        // Polling, a poll in flight and the ad are stopped before leaving, so no poll can close or
        // advance the player afterwards.
        mHandler.removeCallbacks(mPollRequestRunnable);
        if (mPollCall != null) {
            mPollCall.cancel();
        }
        // adView is set only once the load posted in onCreateView has run, so this assumes the
        // container has already been laid out.
        adView.destroy();
        // Relaunches this app's launcher activity. getLaunchIntentForPackage returns null when the
        // package has no launcher entry. CLEAR_TOP with SINGLE_TOP brings an existing instance in
        // the task forward and clears the activities above it, rather than stacking a new one.
        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * Tears down the same poll timer, newest call and ad as the back path, so no poll response can
     * act on the player once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // To destroy/remove the Instream video from container.
        mHandler.removeCallbacks(mPollRequestRunnable);
        if (mPollCall != null) {
            mPollCall.cancel();
        }
        adView.destroy();
        AppUtils.CancelAlert();

    }

    /**
     * A new API client is fetched on every tick, and the call is stored in mPollCall so teardown
     * can cancel it. The response body is read as a plain string and handed to stopPollURL.
     */
    private void requestPollStatus(){
        mRestApi = ApiClient.getApiClient().getApi();
        MyLog.d(TAG," EvvolinConstants.poll_url "+EvvolinConstants.poll_url);
        mPollCall = mRestApi.pollRequestStatus(EvvolinConstants.poll_url);
        mPollCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful response body() is null. The resulting exception, like a
                    // null value inside stopPollURL, is caught and logged below, and polling
                    // continues on the next tick.
                    String stopPollURL = response.body().string();
                    MyLog.d(TAG," stopPollURL "+stopPollURL);
                    stopPollURL(stopPollURL);
                }catch (Exception ex){
                    MyLog.e(TAG,"ERROR", ex);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.e(TAG,"ERROR",t);
            }
        });

    }

    /**
     * Only a case-insensitive match of "s=ad_e" acts. It closes the ad fragment, schedules the
     * next mid-roll and passes the same string to computeResponse; any other reply is ignored.
     * This method does not remove the poll runnable.
     */
    public void stopPollURL(String value){
        if(value.equalsIgnoreCase("s=ad_e")){
            if(LivePlayerView.getThis() !=null) {
                LivePlayerView.getThis().closeInstreamVideoFragment("stopPollURL -> s=ad_e");
                LivePlayerView.getThis().updateNextMidRollAds();
                LivePlayerView.getThis().computeResponse(value);
            }

        }
    }

    /**
     * Builds a new interstitial on every call, using the live ad unit id for both player types.
     * The ad loads asynchronously and is shown from onAdLoaded, which may be after the relaunch
     * started by the back handler.
     */
    public void displayInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(EvvolinConstants.live_admob_interstitial_adunit_id);

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener () {
            @Override
            public void onAdLoaded() {
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * Runs only if the host activity declares it handles configuration changes; otherwise the
     * fragment is recreated and onCreateView sets the layout again. Landscape, or a portrait
     * non-custom layout, fills the parent. A portrait custom layout restores customHeight, which
     * is either the height captured by an ad callback or the 275 dp seed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            Log.e("On Config Change","LANDSCAPE");
        } else if (custom != null && custom.equalsIgnoreCase("Yes")) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            lp.height = EvvolinConstants.customHeight;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            MyLog.d("VID","height of fb ad--->3 "+adContainer.getHeight());
            Log.e("On Config Change","PORTRAIT");
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    /**
     * Scales by densityDpi / 160. For example, 275 dp at 480 dpi gives 275 × 3 = 825 px. The int
     * cast truncates the value stored in customHeight, while the returned float keeps any
     * fraction. Each call overwrites customHeight as a side effect.
     */
    public static float convertDpToPixel(float dp, Context context){
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        Log.d("VID","pixel is ---> "+px);
        EvvolinConstants.customHeight = (int) px;
        return px;
    }

}
