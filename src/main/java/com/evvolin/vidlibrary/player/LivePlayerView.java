/*
 * Hosts a live TV player together with its advertising. The view inflates its own layout and waits
 * for the SDK's channel data. It then plays the live stream through StreamPlayer as HLS or through
 * a YouTube player, with a VAST pre-roll, an interstitial or an instream video fragment in front
 * of it. Once live content has shown on Wi-Fi or 4G, a poll URL is fetched every 3 s: a start
 * response swaps the stream for downloaded promo videos with mid-roll ads, and any other response
 * returns to live. mStreamType records which of pre-roll ads, live, mid-roll ads or promo owns the
 * screen, and the play/pause button, onPause/onResume and the ad error handler all dispatch on it.
 * Most settings are static EvvolinConstants fields shared with the SDK, and the host must forward
 * onPause and onResume.
 */
package com.evvolin.vidlibrary.player;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evvolin.vidlibrary.Fragment.VideoFragment;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.ads.AdsManager;
import com.evvolin.vidlibrary.ads.AdsManager.AdsNetwork;
import com.evvolin.vidlibrary.ads.AdsManager.AdsType;
import com.evvolin.vidlibrary.ads.OnAdsManagerListener;
import com.evvolin.vidlibrary.backend.ApiClient;
import com.evvolin.vidlibrary.backend.RestApi;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.controller.AppApplication;
import com.evvolin.vidlibrary.controller.EvvolinSDK;
import com.evvolin.vidlibrary.model.EvvolinModel;
import com.evvolin.vidlibrary.spotview.SpotView;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;
import com.evvolin.vidlibrary.utils.DownloadPromoVideos;
import com.evvolin.vidlibrary.utils.MyLog;
import com.evvolin.vidlibrary.utils.PortraitAdsAnimation;
import com.evvolin.vidlibrary.utils.Utils;
import com.evvolin.vidlibrary.views.InstreamVideo;

import java.util.ArrayList;
import java.util.Timer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance per screen, inflated from XML because it has only the attribute-set constructor.
 * The static mThis points at the instance built last, so a second view on screen takes over
 * getThis and the SDK listener. Playback state is spread over many boolean flags plus mStreamType.
 * Change any flag only together with every callback that reads it, since player, ad and poll
 * callbacks arrive asynchronously and interleave.
 */
public class LivePlayerView extends RelativeLayout {

    /**
     * Callbacks to the hosting Activity. The mode callbacks fire before the view swaps its layout
     * params, so the host can hide its own chrome first. onLiveTvStarted can fire from the YouTube
     * paths and from the first live video size change. onLiveTvPaused fires when a promo becomes
     * ready, and onLiveTvResume fires when an ad break ends.
     */
    public interface OnLivePlayerListener {

        void onPortraitMode();

        void onLandscapeMode();

        void onLiveTvStarted();

        void onLiveTvResume();

        void onLiveTvPaused();
    }

    private static final String TAG = LivePlayerView.class.getSimpleName();
    /* view objs */
    private RelativeLayout mPrlYoutubeHolder;
    /**
     * Thumbnail shown only in auto-play mode. A drawable id set through setAutoPlay takes
     * precedence over a URL.
     */
    private ImageView mIvThumbnail;
    private ImageView mIvStartLive;
    /**
     * Overlay holding the thumbnail and start button; it is hidden once playback is requested.
     */
    private RelativeLayout mPrlLivePlayHolder;
    /**
     * Touch surface over the player; any tap re-shows the sub controls for 3 s.
     */
    private RelativeLayout mPrlPlayerControlHolder;
    private RelativeLayout mPrlSubControlHolder;
    /**
     * Surface for the live StreamPlayer. Its size at first layout becomes the portrait size
     * restored when leaving landscape.
     */
    private FrameLayout mFlLiveTvContainer;
    /**
     * Inline error banner that showErrorAlert writes to; no dialog is built in this class.
     */
    private TextView ErrormsgInfo;
    /**
     * Surface for the promo player. It is made visible when a promo becomes ready and hidden again
     * by clearAllPromoVideos when the break ends.
     */
    private FrameLayout mFlPromoContainer;
    /**
     * Container for the InstreamVideo fragment, used for both the pre-roll and the mid-roll
     * variants; closeInstreamVideoFragment empties and hides it.
     */
    private FrameLayout fbAdContainer;
    /**
     * Bottom banner holder. The custom portrait banner cycle animates its height between 0 and
     * mBtmBannerOffset.
     */
    private RelativeLayout mRlBtmHolder;
    private RelativeLayout mRlBtmBannerAdsContainer;
    /**
     * "Ad break" overlay, shown when a promo player is created and hidden when live returns.
     */
    private RelativeLayout mRlBreakInfoHolder;
    private TextView mTvAdBreakInfo;

    private ImageView mIvPlayPause;
    private ImageView mIvFullScreen;

    private Context mContext;
    private Activity mActivity;
    private OnLivePlayerListener mListener;
    /**
     * Selects the branch in the play/pause click, onPause, onResume, onAdStart and onAdError. It
     * moves Live → Promo → MidAds → Promo … → Live during a break, and PreAds → Live around a
     * pre-roll.
     */
    public EvvolinSDK.StreamType mStreamType = EvvolinSDK.StreamType.Live;
    /**
     * Kind of the last ad set up by this view. Once it is BackInterstitial,
     * showPreRollInterstitialAds does nothing, so a pre-roll interstitial can only be shown before
     * the back-press ad is prepared.
     */
    public AdsManager.AdsType adsType;
    long endTime;
    long startTime;
    FragmentManager fragmentManager;
    Runnable runnable;
    /**
     * Only the main YouTube path in setLivePlayer stores its player view here; the other YouTube
     * paths use a local variable.
     */
    YouTubePlayerView youTubePlayerView;
    public VideoFragment youtubeprerollvediofragment;
    private VideoAdPlayer mVideoAdPlayer;
    /**
     * Live content player, which also carries the VAST pre-roll. startLiveTv releases it and
     * builds a new one on each call, and stopLiveTv sets it to null, so every use is null-checked.
     */
    private StreamPlayer mLiveTvPlayer;
    /**
     * Promo player for ad breaks, which also requests and plays the mid-roll ads. It is created by
     * the first break and reused by later ones until stopPromoPlayer releases it.
     */
    private StreamPlayer mPromoPlayer;
    // get screen width / height live content
    private int mWidth = -1;
    /**
     * Together with mWidth, the portrait size of the player in pixels; -1 until the first global
     * layout fills both.
     */
    private int mHeight = -1;
    /**
     * Read from the center_in_parent attribute; updateView adds a CENTER_IN_PARENT rule to every
     * new set of layout params when it is true.
     */
    private boolean mIsCenterInParent;

    /**
     * Shared loading spinner, bound in the constructor and shown or stopped around every load.
     */
    private SpotView mSpotView = null;
    /* handler */
    private Handler mHandler = new Handler();

    /**
     * Copy of the downloaded promo URLs, refreshed on each start response. Entries may be empty
     * strings, and startMidRoll skips those.
     */
    private ArrayList<String> mPromoVideosList = new ArrayList<>();
    /**
     * Seconds into the current promo at which a mid-roll ad starts, in interval mode; loaded per
     * promo index by updatePromoMidRollList.
     */
    private ArrayList<Integer> mPromoMidRollAds = new ArrayList<>();

    /**
     * Index of the next promo to play. It wraps to 0 whenever it reaches the list size, so promos
     * cycle across breaks.
     */
    private int mPromoVideoOffset = 0;
    private String mPromoVideoUrl = null;
    private OrientationEventListener mOrientationListener = null;
    /**
     * Time of the last orientation change handled; -1 until the first sensor event, which only
     * records the time.
     */
    private long mLastOrientationChange = -1;
    /**
     * Last orientation requested through an ActivityInfo constant, -1 until one is set. Banner
     * code and the orientation restore after an ad read it; -1 makes that restore a no-op.
     */
    private int mOrientation = -1;
    public AdsManager mAdsManager = null;
    public AdsManager mPreRollAdsManager = null;
    public AdsManager mBackInterstitialAdsManager = null;
    /**
     * Time of the last live load. contentPlayerError ignores errors in the first 5 s after it, and
     * the back-press interstitial needs the configured duration to have passed since it.
     */
    private long mScreenEnteredTime = 0;
    /**
     * True once live content has first been shown, and false during a promo break.
     * requestAuthTokenLiveTvUrl uses it to choose between a first start and a restart.
     */
    private boolean mIsLiveTvRunning;
    /**
     * Whether live was paused when a break began, so the end of the break re-pauses it instead of
     * playing.
     */
    private boolean mIsLiveTvPauseState;
    /**
     * Set by the pause button and by onPause. While set, player READY and BUFFERING callbacks
     * re-pause live, onAdError returns early, and the periodic duration event is skipped.
     */
    private boolean mIsPause;
    /**
     * Stops the one-second promo progress loop at its next run.
     */
    private boolean mIsPromoVideoStop;
    private boolean mIsDestroy;
    /**
     * Set by the full-screen button so the next portrait sensor reading does not flip the layout
     * straight back; the next landscape reading clears it.
     */
    private boolean mIsFullScreenBtnClick;
    /**
     * Counterpart for the return button: the next landscape reading is ignored, and the next
     * portrait reading clears it.
     */
    private boolean mIsReturnBtnClick;
    private boolean mIsLiveEventEnabled = false;
    private boolean mIsFullScreen = false;
    /**
     * Set when a stream error is shown. While a VAST ad plays, showErrorAlert then blanks the
     * banner, and onAdEnd makes it visible again.
     */
    public boolean Alertinfocheck = false;
    private boolean mIsFullScreenLiveTv = false;
    private boolean mIsAutoPlay = false;
    private String mThumbnailUrl = null;
    /**
     * Drawable resource for the thumbnail; -1 means none, and then mThumbnailUrl is used.
     */
    private Integer mImgDrawable = -1;
    /**
     * Current slide animation of the bottom banner; showBannerAds stops it before fixing the
     * height for landscape.
     */
    private PortraitAdsAnimation mPortraitAnim = null;
    private Timer mTimer = new Timer();
    /**
     * Bottom banner height in pixels, the end value of the slide-in animation. It is 0 until live
     * starts with the custom banner enabled.
     */
    private int mBtmBannerOffset = 0;
    SharedPreferences mPrefs = null;

    private AlertDialog mAlertDialog = null;
    /**
     * Becomes true when a mid-roll is started; from then on onAdStart no longer stops the spinner.
     */
    private boolean mIsstartadstate = false;
    private boolean mIsFromNotification = false;
    private String mNotificationTittle = "";
    /**
     * Set when an instream video ad failed (isFbVidAdsError) or when a mid-roll was handed to the
     * fragment. The next startLiveTv then forces pre-roll ads on and clears it.
     */
    private boolean isFBVid = false;
    /**
     * Instream video failure flag. Unless it is set, instream mode without the interstitial drops
     * the VAST pre-roll, and with it set Prerollinterstitialad can build a fallback interstitial.
     */
    private boolean isFBError = false;
    /**
     * Set when an instream video ad completes. updateNextPromoAds then requests the next mid-roll
     * once, and moveToNextPromo clears it.
     */
    private boolean isFBComp = false;
    /**
     * Set by generateAds when the next mid-roll URL contains "fb"; the progress loop then opens
     * the instream fragment instead of playing an ad on the promo player.
     */
    public boolean isFB = false;
    boolean youtubeprerolladstart = false;
    /**
     * True when the promo was playing as the instream fragment took over, so movefromfbtoPromo
     * resumes it afterward.
     */
    public boolean ispromoplaycheck = false;
    public boolean mIsAdDisplayed = false;
    /**
     * Set when the promo resumes after an instream mid-roll; updateNextPromoAds then syncs
     * mAdsOffset from setoffsetvalues.
     */
    public boolean ispromoendcheck = false;
    /**
     * Set when a network error stops polling; the next live size change clears it and resumes
     * polling.
     */
    public boolean pollingrequest = false;
    /**
     * Forwarded to the instream fragment as "customView" Yes/No.
     */
    private boolean isCustomView = false;
    /**
     * The host must set this to true before onBackPressedInterstitialAd, which consumes it, so
     * each set allows one back-press ad.
     */
    public boolean backpressed = false;
    /**
     * Arms a single fallback from a failed "fb" pre-roll interstitial to the AdMob one; the
     * fallback clears it.
     */
    public boolean fbinterstitialcheck = false;
    private int POOR_BANDWIDTH = 150;
    private int AVERAGE_BANDWIDTH = 550;
    private int GOOD_BANDWIDTH = 2000;
    private String mLiveEventTittleFromApp = "";
    Timer timer = new Timer();
    /**
     * Set by the first live content error. From then on, interstitial failure and click callbacks
     * no longer start or resume live. Only onDestroy clears it.
     */
    private boolean isLiveTvError=false;

    /**
     * Hides the sub controls. The touch handler removes and re-posts it, so the controls stay up
     * for 3 s after the last tap.
     */
    private Runnable mPlayControlRunnable = new Runnable() {

        @Override
        public void run() {
            mPrlSubControlHolder.setVisibility(GONE);
        }
    };

    private DownloadPromoVideos mDownloadPromoVideos = null;
    /**
     * True after the first poll run. Pause and play only stop or re-post polling once polling has
     * actually begun.
     */
    private boolean mIsPollRequestStarted = false;
    /**
     * True while a promo break is active. Repeated start responses are ignored while it is set,
     * and any other response ends the break.
     */
    private boolean mIsAdStatusStart = false;
    /**
     * Set when a break ends under token auth. The new stream's first READY state then removes the
     * break overlay and the promo player.
     */
    private boolean mIsRequestAuthLiveTv = false;
    /**
     * Set just before a pre-roll interstitial is shown. The first live size change then pauses and
     * hides live behind the ad instead of counting as the start.
     */
    private boolean mIsPreInterstitialLoaded = false;
    /**
     * Posted 1000 ms after initLive picks the interstitial path, and 2000 ms after a VAST pre-roll
     * error.
     */
    public Runnable mPreRollAdsRunnable = new Runnable() {

        @Override
        public void run() {
            showPreRollInterstitialAds();
        }
    };
    /**
     * When set, the next live size change re-posts the poll loop.
     */
    private boolean mIsContentPlayerError;
    private boolean mIsAdError = false;
    /**
     * Time of the last mid-roll request; two requests less than 500 ms apart collapse into one.
     */
    private long mLastUpdateMidRoll = -1;

    /**
     * True once the end-of-promo ad has started; when that ad ends or is skipped, the next promo
     * begins.
     */
    private boolean mIsEndMidRollStarted = false;
    /**
     * Makes the end-of-promo trigger fire once per promo; reset when a promo is loaded.
     */
    private boolean mIsEndStateEntered = false;
    /**
     * Separate from mHandler so that updateProgressBar can clear its own queue with
     * removeCallbacksAndMessages(null) without dropping polls or other runnables.
     */
    private Handler mProgressHandler = new Handler();
    private String mAdVideoUrl = null;
    /**
     * Index into live_tv_mid_roll of the next mid-roll URL; it wraps to 0 at the array length.
     */
    private Integer mAdsOffset = 0;
    /**
     * Counts finished or reported mid-roll ads and is copied into mAdsOffset in interval mode; it
     * wraps in generateAds.
     */
    public Integer setoffsetvalues = 0;
    /**
     * One tick of the promo progress loop; updateProgressBar re-posts it every second.
     */
    private final Runnable mPromoRunnable = new Runnable() {

        @Override
        public void run() {
            updateProgressBar();
        }
    };
    /**
     * Posted 4 s after the promo starts buffering. It requests the first mid-roll for the promo
     * and starts the progress loop.
     */
    private Runnable mGenerateAdsRunnable = new Runnable() {

        @Override
        public void run() {
                generateAds();
                updateProgressBar();
        }
    };
    private RestApi mRestApi;
    public SampleVideoPlayer videoview;
    /**
     * Poll loop body. In live mode it skips the request while the player is paused or null but
     * still reschedules, so the loop keeps ticking until stopPolling removes it.
     */
    private Runnable mPollRequestRunnable = new Runnable() {

        @Override
        public void run() {
            mIsPollRequestStarted = true;
            if (mStreamType == EvvolinSDK.StreamType.Live) {
                if (mLiveTvPlayer != null) {
                    if (mLiveTvPlayer.isPlaying()) {
                        requestPollStatus();
                    }
                }
            } else {
                requestPollStatus();
            }

            // Self-reposting keeps the loop alive: removing the pending run is the only way to
            // stop it.
            mHandler.postDelayed(mPollRequestRunnable, POLL_REQUEST_INTERVAL);

        }
    };
    /**
     * Second of the promo at which the end-of-promo ad starts, computed in updateProgressBar.
     */
    public long offset;
    /**
     * The first poll runs 20 s after live starts.
     */
    private static final int POLL_START_INTERVAL = 20000;
    /**
     * Gap between polls, and the delay before polling resumes after play.
     */
    private static final int POLL_REQUEST_INTERVAL = 3000;
    /**
     * Promo downloads start 20 s after polling is armed.
     */
    private static final int PROMO_DOWNLOAD_TIME = 20000;

    private static LivePlayerView mThis;
    /**
     * Returns the view constructed last, which may be one whose onDestroy has already run.
     */
    public static LivePlayerView getThis() {
        return mThis;
    }

    /**
     * Sends the periodic play-duration analytics event. The label is the notification title when
     * opened from a notification, otherwise the secondary or primary live event title for live
     * events, otherwise the channel name. The value is 5, matching the 5 s send period, except for
     * the secondary event, which sends 0. Failures are logged and swallowed.
     */
    private void sentGaEventTotalPlayDuration() {
        try {
            if (mIsFromNotification) {
                if (mIsLiveEventEnabled) {
                    AppApplication.getThis().sendGAEvent("Live", "total play duration", mNotificationTittle, 5L);
                } else {

                    if (EvvolinConstants.mIsYoutubeEnabled) {
                        AppApplication.getThis().sendGAEvent("Live", "total play duration", mNotificationTittle, 5L);
                    } else {
                        AppApplication.getThis().sendGAEvent("Live", "total play duration", mNotificationTittle, 5L);
                    }
                }
            } else {


                if (mIsLiveEventEnabled) {
                    MyLog.d(TAG, "myGAEvent1 ");
                    if(EvvolinConstants.mIsSecondLiveTvEnabled){
                        AppApplication.getThis().sendGAEvent("Live", "total play duration", EvvolinConstants.mSecondaryLiveEventTitle, 0L);
                    }else {
                        AppApplication.getThis().sendGAEvent("Live", "total play duration", EvvolinConstants.mLiveEventTitle, 5L);
                    }

                } else {

                    if (EvvolinConstants.mIsYoutubeEnabled) {
                        MyLog.d(TAG, "myGAEvent2 ");
                        AppApplication.getThis().sendGAEvent("Live", "total play duration", EvvolinConstants.mChannelName, 5L);
                    } else {
                        MyLog.d(TAG, "myGAEvent3 ");
                        AppApplication.getThis().sendGAEvent("Live", "total play duration", EvvolinConstants.mChannelName, 5L);
                    }

                }
            }

        } catch (Exception e) {
            Log.e(TAG, "sentGaEventTotalPlayDuration: ", e);
        }
    }

    /**
     * Sends the "start notification" event, labelled with the notification title in every branch;
     * posted 1 s after live starts when opened from a notification.
     */
    private void sentGaEventStartNotification() {

        try {
            MyLog.d(TAG, "sentGaEventStartNotification: ");
            if (mIsLiveEventEnabled) {
                AppApplication.getThis().sendGAEvent("Live", "start notification", mNotificationTittle, 0L);
            } else {

                if (EvvolinConstants.mIsYoutubeEnabled) {
                    AppApplication.getThis().sendGAEvent("Live", "start notification", mNotificationTittle, 0L);
                } else {
                    AppApplication.getThis().sendGAEvent("Live", "start notification", mNotificationTittle, 0L);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "sentGaEventStartNotification: ", e);

        }
    }

    /**
     * Sends the "tried playing" event with value 0 when playback is attempted, using the same
     * label choice as the duration event.
     */
    private void sentGaEventTriedPlaying() {
        try {
            MyLog.d(TAG, "sentGaEventTriedPlaying: ");
            if (mIsFromNotification) {

                if (mIsLiveEventEnabled) {
                    AppApplication.getThis().sendGAEvent("Live", "tried playing", mNotificationTittle, 0L);
                } else {

                    if (EvvolinConstants.mIsYoutubeEnabled) {
                        AppApplication.getThis().sendGAEvent("Live", "tried playing", mNotificationTittle, 0L);
                    } else {
                        AppApplication.getThis().sendGAEvent("Live", "tried playing", mNotificationTittle, 0L);
                    }
                }
            } else {

                if (mIsLiveEventEnabled) {
                    if(EvvolinConstants.mIsSecondLiveTvEnabled){
                        AppApplication.getThis().sendGAEvent("Live", "tried playing", EvvolinConstants.mSecondaryLiveEventTitle, 0L);
                    }else {
                        AppApplication.getThis().sendGAEvent("Live", "tried playing", EvvolinConstants.mLiveEventTitle, 0L);
                    }
                } else {

                    if (EvvolinConstants.mIsYoutubeEnabled) {
                        AppApplication.getThis().sendGAEvent("Live", "tried playing", EvvolinConstants.mChannelName, 0L);
                    } else {
                        AppApplication.getThis().sendGAEvent("Live", "tried playing", EvvolinConstants.mChannelName, 0L);
                    }

                }
            }

        } catch (Exception e) {
            Log.e(TAG, "sentGaEventTriedPlaying: ", e);
        }
    }

    /**
     * Notification variant of "tried playing"; setLivePlayer sends it alongside the plain one when
     * opened from a notification.
     */
    private void sentGaEventTriedPlayingNotification() {
        try {
            MyLog.d(TAG, "sentGaEventTriedPlayingNotification: ");
            if (mIsLiveEventEnabled) {
                AppApplication.getThis().sendGAEvent("Live", "tried playing notification", mNotificationTittle, 0L);
            } else {

                if (EvvolinConstants.mIsYoutubeEnabled) {
                    AppApplication.getThis().sendGAEvent("Live", "tried playing notification", mNotificationTittle, 0L);
                } else {
                    AppApplication.getThis().sendGAEvent("Live", "tried playing notification", mNotificationTittle, 0L);
                }
            }


        } catch (Exception e) {
            Log.e(TAG, "sentGaEventTriedPlayingNotification: ", e);

        }
    }

    /**
     * Runs every 5 s once playback has started. A paused player skips the event but the runnable
     * still reschedules itself, so only onDestroy's queue clear stops it.
     */
    private Runnable mSentGAEventRegular = new Runnable() {
        @Override
        public void run() {
            if (!mIsPause) {
                Log.d("test", "pause");
                sentGaEventTotalPlayDuration();
            }
            mHandler.postDelayed(mSentGAEventRegular, 5000);
        }
    };

    /**
     * The context must be an Activity: it is cast unconditionally here and kept as mActivity,
     * which orientation changes use. The listener is attached only when the Activity implements OnLivePlayerListener.
     * Child views are bound later, in onAttachedToWindow, so anything touching them must run after
     * attach.
     */
    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThis = this;
        mContext = context;
        mActivity=(Activity)context;
        // Channel models are stored here as JSON under the channel name; setChannelName reads them
        // back.
        mPrefs = mContext.getApplicationContext().getSharedPreferences("AOP_PREFS", Context.MODE_PRIVATE);

        if (context instanceof OnLivePlayerListener) {
            mListener = (OnLivePlayerListener) context;
        }

        // center_in_parent defaults to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LivePlayerView, 0, 0);
        mIsCenterInParent = a.getBoolean(R.styleable.LivePlayerView_center_in_parent, false);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view. The children are bound only in onAttachedToWindow, so nothing
        // here may touch the view fields.
        inflater.inflate(R.layout.live_stream_player, this, true);

        // Binds the shared spinner before any load can show it.
        spotViewInit(mContext);

        EvvolinSDK.init(mContext);
        final EvvolinSDK evvolinSDK = EvvolinSDK.getThis();
        // When channel data is already cached, the player is set up 500 ms later. Otherwise it
        // waits for the SDK's onUpdate callback below.
        if (EvvolinConstants.isDataAdded && EvvolinSDK.mEvvolinModel != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyLog.d(TAG, "333 Live PlayerView: first ");
                    evvolinSDK.updateStatusDataArray(EvvolinSDK.mEvvolinModel);
                    setLivePlayer();
                }
            }, 500);
        }else {
            MyLog.d(TAG, "333 LivePlayerView: >>> ");
        }
        // Each onUpdate with loaded data runs setLivePlayer again, which repeats the analytics
        // attempt event and the choice of player.
        evvolinSDK.setListener(new EvvolinSDK.OnEvvolinSdkListener() {
            @Override
            public void onUpdate(boolean isDataLoaded) {

                MyLog.d(TAG, "onUpdate: " + isDataLoaded);
                MyLog.d(TAG, "onUpdate:mLiveTvTokenAuthEnable  :  " + EvvolinConstants.mLiveTvTokenAuthEnable);
                MyLog.d(TAG, "onUpdate : mIsYoutubeEnabled: " + EvvolinConstants.mIsYoutubeEnabled);

                if (isDataLoaded) {
                    setLivePlayer();


                }
            }
        });

        // Runs on every layout pass but only acts while both sizes are still -1. This records the
        // portrait player size once and is not removed afterwards.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mWidth == -1 && mHeight == -1) {
                    // Started in landscape: lock to sensor landscape, fill the parent and show
                    // banners, then derive the portrait size from the container's share of the
                    // screen.
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        if (mListener != null) {
                            mListener.onLandscapeMode();
                        }
                        updateView(false, Utils.getLayoutParamsBasedOnParent(LivePlayerView.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        showBannerAds();
                        // Example: in landscape, a screen 1920×1080 with a 540 px container gives
                        // percentage 50. mWidth becomes 1080, the short side, and mHeight becomes
                        // 1920 × 50 / 100 = 960.
                        int percentage = (mFlLiveTvContainer.getHeight() * 100) / AppUtils.getScreenHeight(mContext);
                        mWidth = AppUtils.getScreenHeight(mContext);
                        mHeight = (AppUtils.getScreenWidth(mContext) * percentage) / 100;
                        MyLog.d(TAG, " w*h " + mWidth + "*" + mHeight);
                    } else {
                        // In portrait the container's current size is the portrait size directly.
                        mWidth = mFlLiveTvContainer.getWidth();
                        mHeight = mFlLiveTvContainer.getHeight();
                        MyLog.d(TAG, " w*h " + mWidth + "*" + mHeight);
                    }
                }
            }
        });

        // Created in the constructor, so the banner and pre-roll managers exist before the first
        // setLivePlayer.
        initAdsController();
    }

    /**
     * YouTube fallback, used when live content fails or when a pre-roll interstitial fails in
     * YouTube mode. Polling stops so no promo break can start over it. A new player view is added
     * to the holder after 500 ms, and an initialization failure leaves the spinner running.
     */
    public void LoadYoutube() {
        stopPolling();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPrlYoutubeHolder.setVisibility(VISIBLE);
                YouTubePlayerView youTubePlayerView = new YouTubePlayerView(mContext);
                mPrlYoutubeHolder.addView(youTubePlayerView);
                youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                        if (mSpotView != null) {
                            mSpotView.stopSpotView();
                        }

                        // An empty YouTube id shows the error banner, but loading is still
                        // attempted.
                        if (EvvolinConstants.mYoutubeUrl.isEmpty()) {
                            showErrorAlert("No Youtube ID Found", true);
                        }
                        youTubePlayer.loadVideo(EvvolinConstants.mYoutubeUrl);
                        showBannerAds();
                        if (mListener != null) {
                            mListener.onLiveTvStarted();
                        }
                        if (EvvolinConstants.mIsLiveTvAutoRotateEnabled) {
                            MyLog.d(TAG, "onInitializationSuccess:  RotateEnabled");
                            setOrientationListener(mContext);
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                });
            }
        }, 500);

    }

    /**
     * Chooses the player from the static flags, in this order. With token auth enabled, the stream
     * URL is fetched first and initLive follows. YouTube mode without a live event loads YouTube
     * after 200 ms. The YouTube-on-slow-network setting with a 2G or 3G connection loads YouTube
     * after 2 s. Any other case goes straight to initLive. The "tried playing" analytics event is
     * sent before any of these.
     */
    private void setLivePlayer() {
        MyLog.d(TAG, " mIsFromNotification ====>" + mIsFromNotification);
        if (mIsFromNotification) {
            sentGaEventTriedPlaying();
            sentGaEventTriedPlayingNotification();
        }
        if (!mIsFromNotification) {
            sentGaEventTriedPlaying();
        }
        // Shows the spinner while the token request runs; its callback continues into initLive or
        // startLiveTv.
        if (EvvolinConstants.mLiveTvTokenAuthEnable) {
            if (mSpotView != null) {
                mSpotView.showSpotView();
            }
            requestAuthTokenLiveTvUrl();
        } else if (EvvolinConstants.mIsYoutubeEnabled && !mIsLiveEventEnabled) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPrlYoutubeHolder.setVisibility(VISIBLE);
                    // Resets the YouTube pre-roll flags that Prerollinterstitialad reads.
                    EvvolinConstants.youtubePrerolladCompleted = false;
                    EvvolinConstants.youtubePrerolladerror = false;

                    youTubePlayerView = new YouTubePlayerView(mContext);
                    youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

                            // The video is loaded before the player view is added to the holder
                            // below.
                            youTubePlayer.loadVideo(EvvolinConstants.mYoutubeUrl);
                            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                                @Override
                                public void onLoading() {
                                    MyLog.d(TAG, " Loading ====>" + mIsFromNotification);
                                }

                                @Override
                                public void onLoaded(String s) {
                                    MyLog.d(TAG, " Loaded ====>" + mIsFromNotification);
                                }

                                @Override
                                public void onAdStarted() {

                                }

                                @Override
                                public void onVideoStarted() {

                                    // Starts the periodic play-duration events 5 s after the video
                                    // starts.
                                    mHandler.postDelayed(mSentGAEventRegular, 5000);

                                }

                                @Override
                                public void onVideoEnded() {

                                }

                                @Override
                                public void onError(YouTubePlayer.ErrorReason errorReason) {
                                }
                            });
                            youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                @Override
                                public void onPlaying() {
                                    // Playback events drive mIsPause, so the duration event is
                                    // sent only while YouTube is playing.
                                    mIsPause = false;
                                }

                                @Override
                                public void onPaused() {
                                    MyLog.d("GAEVENT", " myGAEvent Youtube onPaused() called--->");
                                    mIsPause = true;
                                }

                                @Override
                                public void onStopped() {
                                }

                                @Override
                                public void onBuffering(boolean b) {

                                }

                                @Override
                                public void onSeekTo(int i) {

                                }
                            });
                            if (mSpotView != null) {
                                mSpotView.stopSpotView();
                            }
                            mPrlYoutubeHolder.addView(youTubePlayerView);

                            Connectivity.setLiveEventConnectivity(mContext, "Live");
                            // YouTube start is reported here, because no live video size callback
                            // comes from this path.
                            AppApplication.getThis().sendGAEvent("Live", "start", EvvolinConstants.mChannelName, 0L);
                            showBannerAds();
                            if (mListener != null) {
                                mListener.onLiveTvStarted();
                            }
                            // Rotation following is enabled only after the player is ready.
                            if (EvvolinConstants.mIsLiveTvAutoRotateEnabled) {
                                MyLog.d(TAG, "onInitializationSuccess:  RotateEnabled");
                                setOrientationListener(mContext);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                        }
                    });
                }
            }, 200);

        } else if (!EvvolinConstants.mIsYoutubeEnabled && EvvolinConstants.mIsYoutube2G3GEnabled && (Connectivity.getNetworkClass(mContext).equals("2G") || Connectivity.getNetworkClass(mContext).equals("3G"))) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPrlYoutubeHolder.setVisibility(VISIBLE);
                    YouTubePlayerView youTubePlayerView = new YouTubePlayerView(mContext);
                    mPrlYoutubeHolder.addView(youTubePlayerView);
                    youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

                            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                            if (mSpotView != null) {
                                mSpotView.stopSpotView();
                            }


                            if (EvvolinConstants.mYoutubeUrl.isEmpty()) {
                            }
                            youTubePlayer.loadVideo(EvvolinConstants.mYoutubeUrl);

                            showBannerAds();
                            if (mListener != null) {
                                mListener.onLiveTvStarted();
                            }
                            if (EvvolinConstants.mIsLiveTvAutoRotateEnabled) {
                                MyLog.d(TAG, "onInitializationSuccess:  RotateEnabled");
                                setOrientationListener(mContext);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                        }
                    });
                }
            }, 2000);

        } else {
            initLive(mContext);
        }


    }

    /**
     * Builds a VideoAdPlayer adapter. playAd marks an ad as displayed and plays videoview; the
     * other callbacks do nothing, and getAdProgress returns null.
     */
    private void LoadyoutubePreRollads() {
        mVideoAdPlayer = new VideoAdPlayer() {

            @Override
            public void playAd() {
                mIsAdDisplayed = true;
                videoview.play();

            }

            @Override
            public void loadAd(String s) {

            }

            @Override
            public void stopAd() {

            }

            @Override
            public void pauseAd() {

            }

            @Override
            public void resumeAd() {

            }

            @Override
            public VideoProgressUpdate getAdProgress() {

                return null;
            }

            @Override
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {

            }

            @Override
            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {

            }
        };

    }

    /**
     * Starts playback once the source is known. In auto-play mode it shows the thumbnail and waits
     * for a tap. Otherwise it picks the interstitial, the instream fragment or a direct start.
     * Exceptions are printed and leave the player unstarted.
     */
    private void initLive(Context context) {
        try {
            MyLog.d(TAG, "initLive: ");

            // Normalises an empty pre-roll URL to null, so later checks need only test for null.
            if (EvvolinConstants.live_tv_pre_roll == null || EvvolinConstants.live_tv_pre_roll.isEmpty()) {
                EvvolinConstants.live_tv_pre_roll = null;
            }
            if (mIsAutoPlay) {
                MyLog.d(TAG, "mIsAutoPlay: True Entered");
                mPrlLivePlayHolder.setVisibility(VISIBLE);

                // A drawable id wins over a thumbnail URL; with neither, the image stays empty.
                if (mImgDrawable != -1) {
                    mIvThumbnail.setImageResource(mImgDrawable);
                } else {
                    if (mThumbnailUrl != null && !mThumbnailUrl.isEmpty()) {
                        Picasso.with(mContext).load(mThumbnailUrl).fit().into(mIvThumbnail);
                    }
                }
                mIvStartLive.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mSpotView != null) {
                            mSpotView.showSpotView();
                        }
                        // A tap starts the stream, through the VAST pre-roll while its URL is still
                        // set, else straight away.
                        startLiveTv();
                        // The tap also hides the thumbnail overlay.
                        mPrlLivePlayHolder.setVisibility(GONE);
                    }
                });
            } else {
                MyLog.d(TAG, "mIsAutoPlay: False Entered");
                MyLog.d(TAG, "check EvvolinConstants.live_tv_pre_roll: " + EvvolinConstants.live_tv_pre_roll);
                // The interstitial pre-roll is used only when no VAST pre-roll URL is left and the
                // device is on Wi-Fi or 4G. It is shown after 1000 ms, and the stream starts from
                // the ad manager's callbacks, or from showPreRollInterstitialAds when there is no
                // manager.
                if (EvvolinConstants.mIsLiveTvPreRollEnabled && EvvolinConstants.live_tv_pre_roll == null
                        && (Connectivity.isConnectedWifi(mContext) || Connectivity.getNetworkClass(mContext).equals("4G"))) {
                    // Only schedules the ad; the live stream is not started on this path until the
                    // interstitial's callbacks, or showPreRollInterstitialAds itself, start it.
                    mHandler.postDelayed(mPreRollAdsRunnable, 1000);
                    MyLog.d(TAG, "mIsLiveTvPreRollEnabled: True Entered");
                } else {
                    MyLog.d(TAG, "mIsLiveTvPreRollEnabled: False Entered");
                    // Instream video pre-roll, on Wi-Fi or 4G only. The fragment is shown in place
                    // of the stream, and this branch does not call startLiveTv.
                    if (EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled && (Connectivity.isConnectedWifi(mContext) || Connectivity.getNetworkClass(mContext).equals("4G"))) {
                        mSpotView.stopSpotView();
                        fbAdContainer.setVisibility(View.VISIBLE);
                        InstreamVideo instreamVideo = new InstreamVideo();
                        Bundle args = new Bundle();
                        args.putString("playerType", "LivePlayerView");
                        args.putString("fb_ad_id", EvvolinConstants.mLiveTvPreRollFBVidAdId);
                        args.putString("adType", "LivePreRoll");
                        if (isCustomView) {
                            args.putString("customView", "Yes");
                        } else {
                            args.putString("customView", "No");
                        }
                        instreamVideo.setArguments(args);
                        // replace swaps out any fragment already in the container, so a repeat
                        // does not stack fragments.
                        FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fbAdContainer, instreamVideo);
                        fragmentTransaction.commit();

                    } else {
                        startLiveTv();
                    }

                }
                // The thumbnail overlay is only for auto-play, so it is hidden on every
                // non-auto-play path.
                mPrlLivePlayHolder.setVisibility(GONE);
            }
            // Rotation following is set up regardless of which start path was taken.
            if (EvvolinConstants.mIsLiveTvAutoRotateEnabled) {
                setOrientationListener(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   /**
    * Removes the instream fragment if one is present, then hides and empties its container. Safe
    * to call when no fragment is attached.
    */
   public void closeInstreamVideoFragment(String loggerName) {
    MyLog.d(loggerName, "closeInstreamVideoFragment");
        InstreamVideo instreamVideo = (InstreamVideo) mActivity.getFragmentManager().findFragmentById(R.id.fbAdContainer);
        if (instreamVideo != null) {
            mActivity.getFragmentManager().beginTransaction().remove(instreamVideo).commit();
        }
        fbAdContainer.setVisibility(View.GONE);
        fbAdContainer.removeAllViews();
    }


    /**
     * Stores the auto-play choice and thumbnail URL; initLive reads both, so call this before
     * channel data arrives.
     */
    public void setAutoPlay(boolean b, String url) {
        mIsAutoPlay = b;
        mThumbnailUrl = url;
    }

    /**
     * Same as the URL form but with a drawable id, which takes precedence over any URL.
     */
    public void setAutoPlay(boolean b, int id) {
        mIsAutoPlay = b;
        mImgDrawable = id;
    }

    /**
     * When true, the custom portrait banner cycle is not started and showBannerAds leaves the
     * holder height alone.
     */
    public void setIsFullScreenLiveTv(boolean b) {
        mIsFullScreenLiveTv = b;
    }

    /**
     * Selects the notification title as the analytics label and adds the notification events; read
     * when setLivePlayer runs.
     */
    public void setIsFromNotification(boolean b) {
        mIsFromNotification = b;
    }

    /**
     * Switches channel. Downloaded promos are cleared, the model stored under the channel name is
     * parsed and installed in the SDK, the analytics id is taken from it, the tracker is restarted
     * and the SDK status is refreshed. A null name does nothing. Gson returns null for an empty
     * stored value, so the SDK model is set to null before the next line fails and the exception
     * is printed.
     */
    public void setChannelName(String channelName) {
        if (channelName != null) {
            try {
                EvvolinConstants.mChannelName = channelName;
                Gson gson = new Gson();
                String json = null;

                DownloadPromoVideos videos = DownloadPromoVideos.getThis();
                if (videos != null) {
                    DownloadPromoVideos.getThis().clearPromoVideos();
                    mDownloadPromoVideos = null;
                }

                if (mPrefs != null) {
                    json = mPrefs.getString(channelName, "");
                } else {
                    mContext.getApplicationContext().getSharedPreferences("AOP_PREFS", Context.MODE_PRIVATE);
                }

                EvvolinModel evvolinModel = gson.fromJson(json, EvvolinModel.class);
                EvvolinSDK.mEvvolinModel = evvolinModel;

                EvvolinConstants.ANALYTICS_ID = evvolinModel.getM_amtGaAnalyticId();

                // start tracker
                AppApplication.getThis().initAnalytics();

                EvvolinSDK.getThis().updateStatusDataArray(EvvolinSDK.mEvvolinModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Label used for analytics events when opened from a notification.
     */
    public void setnotificationTittle(String tittle) {
        mNotificationTittle = tittle;
    }

    /**
     * Writes static flags read in onCreateView, so it must run before the view attaches to take
     * effect.
     */
    public void hideControls(boolean isPauseDisabled, boolean isFullScreenDisabled) {
        EvvolinConstants.mIsPauseHide = isPauseDisabled;
        EvvolinConstants.mIsFullScreenDisabled = isFullScreenDisabled;
    }

    /**
     * Live event mode also disables polling and promo breaks. generateLiveUrl turns it back off
     * when no event URL is set.
     */
    public void setEnableLiveEvent(boolean enable) {
        mIsLiveEventEnabled = enable;

    }

    /**
     * Stores the title in the static event title, which generateLiveUrl later copies into the
     * channel name.
     */
    public void setLiveEventTittle(String liveEventTittle) {
        mLiveEventTittleFromApp = liveEventTittle;
        Log.d("mIsLiveEventTitleinside", mLiveEventTittleFromApp);
       EvvolinConstants.mLiveEventTitle = mLiveEventTittleFromApp;

    }

    /**
     * When activated, the view's height is set to 1 px. The cast requires this view's layout
     * params to be RelativeLayout params.
     */
    public void setStretchedMode(boolean isActivated) {
        EvvolinConstants.mLiveTvStretchedMode = isActivated;
        if (EvvolinConstants.mLiveTvStretchedMode) {
            ViewGroup.LayoutParams params = this.getLayoutParams();
            ((RelativeLayout.LayoutParams)params).height = 1;
            this.requestLayout();
        }
    }

    /**
     * Each call disables the previous listener and builds a new one. The listener is enabled only
     * when the device can report orientation; onDestroy disables it.
     */
    private void setOrientationListener(final Context context) {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Nothing happens unless the system auto-rotate setting is on.
                if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
                    return;
                }

                if (mLastOrientationChange == -1) {
                    mLastOrientationChange = System.currentTimeMillis();
                    return;
                }

                // Readings less than 500 ms after the last handled change are dropped, which damps
                // the sensor's stream of events.
                if (System.currentTimeMillis() - mLastOrientationChange < 500) {
                    return;
                }

                mLastOrientationChange = System.currentTimeMillis();

                // Angles from 0 to 80 and from 320 up count as upright, and anything else counts
                // as landscape. For example, 350 gives portrait, while 90 and 180 both go to the
                // landscape branch.
                if ((orientation >= 0 && orientation <= 80) || orientation >= 320) {
                    // Returns to portrait unless the full-screen button was just pressed or the
                    // configuration is already portrait.
                    if (!mIsFullScreenBtnClick && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        mIsFullScreen = false;
                        mIvFullScreen.setImageResource(R.drawable.ic_action_full_screen);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        if (mListener != null) {
                            mListener.onPortraitMode();
                        }
                        updateView(true, Utils.getLayoutParamsBasedOnParent(LivePlayerView.this, mWidth, mHeight));
                        hideBtmBanner();
                        MyLog.d(TAG, "onOrientationChanged====>SCREEN_ORIENTATION_PORTRAIT");
                        mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }

                    if (mIsReturnBtnClick) {
                        mIsReturnBtnClick = false;
                    }
                } else {
                    MyLog.d(TAG, " LANDSCAPE mIsReturnBtnClick: " + mIsReturnBtnClick);
                    // Goes landscape unless the return button was just pressed, and only when the
                    // configuration is not already landscape.
                    if (!mIsReturnBtnClick && getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
                        MyLog.d(TAG, " LANDSCAPE SCREEN_ORIENTATION_LANDSCAPE: ");
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            MyLog.d(TAG, " LANDSCAPE SCREEN_ORIENTATION_USER: ");
                            mIsFullScreen = true;
                            mIvFullScreen.setImageResource(R.drawable.ic_action_return_from_full_screen);
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            if (mListener != null) {
                                mListener.onLandscapeMode();
                            }
                            updateView(false, Utils.getLayoutParamsBasedOnParent(LivePlayerView.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            showBannerAds();
                            MyLog.d(TAG, "onOrientationChanged====>SCREEN_ORIENTATION_LANDSCAPE");
                        }
                    }

                    if (mIsFullScreenBtnClick) {
                        mIsFullScreenBtnClick = false;
                    }
                }
            }
        };

        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    /* banner ads */
    public void initAdsController() {
        // init banner ads controller
        mAdsManager = new AdsManager(mContext, new OnAdsManagerListener() {

            @Override
            public void onAdLoaded(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {
                MyLog.d(TAG, "onLoaded: ad loaded sucessfully");
            }

            @Override
            public void onAdFailedToLoad(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {
                MyLog.d(TAG, "onAdFailedToLoad: " + adsNetwork);
                // A failed fb landscape banner is retried once with AdMob. Failures of other
                // networks or ad types are only logged.
                switch (adsType) {
                    case Banner:
                        if (EvvolinConstants.LIVE_TV_LANDSCAPE_BANNER_PREFERENCE.equalsIgnoreCase("fb")) {
                            showBannerAds(AdsNetwork.AdMob);
                        }
                        break;
                }
            }

            @Override
            public void onAdClick(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {

            }
        });

        MyLog.d(TAG, "initAdsController: livetv_interstitial_preference: " + EvvolinConstants.live_interstitial_ads_pref);
        MyLog.d(TAG, "initAdsController: EvvolinConstants.LiveTvInterstitialIdMediation:" + EvvolinConstants.LiveTvInterstitialIdMediation);

        // Built only when the interstitial pre-roll is enabled at construction time, so this
        // manager can be null later even if the flag changes.
        if (EvvolinConstants.mIsLiveTvPreRollEnabled) {
            mPreRollAdsManager = new AdsManager(mContext, new OnAdsManagerListener() {
                @Override
                public void onAdLoaded(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {

                }

                @Override
                public void onAdFailedToLoad(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {
                    // A failure clears both the VAST pre-roll and the interstitial flag, so the
                    // next live size change is treated as the real start.
                    EvvolinConstants.live_tv_pre_roll = null;
                    mIsPreInterstitialLoaded = false;

                    // The first fb failure, while fbinterstitialcheck is armed, loads the AdMob
                    // interstitial and shows it 1 s later. That consumes the one fallback.
                    if (adsNetwork == AdsNetwork.Fb && EvvolinConstants.mLiveTvPreRollPref.equals("fb") && fbinterstitialcheck) {
                        mPreRollAdsManager.adMobInterstitialAd();

                        Log.d("AdError", "Working");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mPreRollAdsManager.displayAdMobInterstitialAd();
                                Log.d("AdError", "InsideWorking");
                                fbinterstitialcheck = false;

                            }

                        }, 1000);

                    } else if (!isLiveTvError) {

                            // Without a content error, live resumes in the existing player, or
                            // starts fresh unless auto-play is waiting for a tap. The back-press
                            // interstitial is prepared afterwards.
                            if (mLiveTvPlayer != null) {
                                mLiveTvPlayer.resumeShowPlayer();
                                backInterstitialadcontroller();


                            } else {
                                if (!mIsAutoPlay) {
                                    startLiveTv();
                                }
                                backInterstitialadcontroller();
                            }


                    }

                }

                @Override
                public void onAdClick(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {

                    // A click is handled like the end of the ad: the pre-roll state is cleared and
                    // live is shown or started.
                    EvvolinConstants.live_tv_pre_roll = null;
                    mIsPreInterstitialLoaded = false;
                    if (!isLiveTvError) {
                        if (mLiveTvPlayer != null) {
                            mLiveTvPlayer.showContentPlayer();
                            mLiveTvPlayer.resumeShowPlayer();
                            backInterstitialadcontroller();
                            Log.d("Adclick", "Working");


                        } else {
                            if (!mIsAutoPlay) {
                                startLiveTv();
                            }
                            backInterstitialadcontroller();
                        }



                }}
            });
            // fb preference loads the fb interstitial and records PreInterstitial; any other value
            // loads AdMob.
            mPreRollAdsManager.setAdsType(AdsType.PreInterstitial);
            mPreRollAdsManager.setAdsInfo(
                    EvvolinConstants.mLiveTvPreRollPref,
                    EvvolinConstants.mLiveTvPreRollAdmobId,
                    EvvolinConstants.mLiveTvPreRollFbId,
                    EvvolinConstants.LiveTvPrerollInterstitialIdMediation);

            if (EvvolinConstants.mLiveTvPreRollPref.equals("fb")) {
                mPreRollAdsManager.initFbAds();
                adsType = AdsType.PreInterstitial;

            } else {
                mPreRollAdsManager.adMobInterstitialAd();
            }


        }

    }

    /**
     * Builds a new back-press interstitial manager each time it is called, replacing the previous
     * reference. The ad is configured and loaded only when interstitial_on_livescreen_back is set.
     * Setting adsType to BackInterstitial also disables showPreRollInterstitialAds for the rest of
     * the view's life.
     */
    public void backInterstitialadcontroller() {
        MyLog.d("backInterstitial","load");
        mBackInterstitialAdsManager = new AdsManager(mContext, new OnAdsManagerListener() {

            @Override
            public void onAdLoaded(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {
                MyLog.d(TAG, "onLoaded: ad loaded sucessfully");
            }

            @Override
            public void onAdFailedToLoad(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {
                MyLog.d(TAG, "onAdFailedToLoad: " + adsNetwork);
            }

            @Override
            public void onAdClick(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {

            }
        });
        if (EvvolinConstants.interstitial_on_livescreen_back) {

            adsType = AdsType.BackInterstitial;
            mBackInterstitialAdsManager.setAdsType(AdsType.BackInterstitial);
            mBackInterstitialAdsManager.setAdsInfo(
                    EvvolinConstants.live_interstitial_ads_pref,
                    EvvolinConstants.live_admob_interstitial_adunit_id,
                    EvvolinConstants.live_fb_interstitial_adunit_id,
                    EvvolinConstants.LiveTvInterstitialIdMediation);
            // The interstitial preference picks the network: fb loads through initFbAds, any other
            // value through the AdMob back loader.
            if(EvvolinConstants.live_interstitial_ads_pref.equals("fb")){
                Log.d("Interstitialad","fb");
                mBackInterstitialAdsManager.initFbAds();
            }else {
                Log.d("Interstitialad","admob");
                mBackInterstitialAdsManager.adMobbackInterstitialAd();

            }
        }

    }

    /**
     * SpotView is a singleton, re-bound to this view's root on each construction.
     */
    private void spotViewInit(Context context) {
        mSpotView = SpotView.getThis();
        mSpotView.init(context, this.getRootView());
    }

    /**
     * Binds the child views and installs the control handlers. It runs from onAttachedToWindow, so
     * the fields are null before the first attach. The full-screen icon follows the orientation
     * the view attaches in, and the pause and full-screen buttons are hidden per the static
     * hideControls flags.
     */
    public void onCreateView() {
        mPrlYoutubeHolder = (RelativeLayout) this.findViewById(R.id.lspYoutubeHolder);
        mIvThumbnail = (ImageView) this.findViewById(R.id.liveTvThumbnail);
        mIvStartLive = (ImageView) this.findViewById(R.id.lspIvStartStream);
        mPrlLivePlayHolder = (RelativeLayout) this.findViewById(R.id.vaPrlLivePlayHolder);
        mPrlPlayerControlHolder = (RelativeLayout) this.findViewById(R.id.pcPrlPlayerControlHolder);
        mPrlSubControlHolder = (RelativeLayout) this.findViewById(R.id.pcPrlSubControlHolder);
        mFlLiveTvContainer = (FrameLayout) this.findViewById(R.id.lspFlLiveTvContainer);
        ErrormsgInfo = (TextView) this.findViewById(R.id.TextView_Errorbanner);
        mFlPromoContainer = (FrameLayout) this.findViewById(R.id.lspFlPromoContainer);
        fbAdContainer = (FrameLayout) this.findViewById(R.id.fbAdContainer);
        mRlBtmHolder = (RelativeLayout) this.findViewById(R.id.lspRlBtmHolder);
        mRlBtmBannerAdsContainer = (RelativeLayout) this.findViewById(R.id.footer_ad);
        mRlBreakInfoHolder = (RelativeLayout) this.findViewById(R.id.lspRlBreakHolder);
        mTvAdBreakInfo = (TextView) this.findViewById(R.id.lspRlTvBreak);
        mIvPlayPause = (ImageView) findViewById(R.id.amIBtnPlayPause);
        mIvFullScreen = (ImageView) findViewById(R.id.amIvFullScreen);


        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsFullScreen = true;
            mIvFullScreen.setImageResource(R.drawable.ic_action_return_from_full_screen);
        } else {
            mIsFullScreen = false;
            mIvFullScreen.setImageResource(R.drawable.ic_action_full_screen);
        }

        // Returns true for every event, so taps are consumed here. On release, the sub controls
        // show and the 3 s hide timer restarts.
        mPrlPlayerControlHolder.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mPrlSubControlHolder.getVisibility() == View.GONE) {
                        mPrlSubControlHolder.setVisibility(View.VISIBLE);
                        mHandler.removeCallbacks(mPlayControlRunnable);
                        mHandler.postDelayed(mPlayControlRunnable, 3000);
                    } else {
                        mHandler.removeCallbacks(mPlayControlRunnable);
                        mHandler.postDelayed(mPlayControlRunnable, 3000);
                    }
                }

                return true;
            }
        });

        mIvFullScreen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    // Leaving full screen restores the system bars before switching layout to
                    // portrait.
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    mIvFullScreen.setImageResource(R.drawable.ic_action_full_screen);
                    mIsFullScreen = false;

                    onReturnFromFullscreen();
                } else {

                    // Hides the status and navigation bars for full screen; the visibility
                    // listener does nothing.
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    mActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                        }

                    });
                    mIvFullScreen.setImageResource(R.drawable.ic_action_return_from_full_screen);
                    mIsFullScreen = true;

                    onGoToFullscreen();
                }
            }
        });

        mIvPlayPause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each stream type toggles its own player: VAST ads on the live player, the live
                // content, mid-roll ads on the promo player, or the promo itself. Types without a
                // case, such as FBVid, ignore the tap.
                switch (mStreamType) {
                    case PreAds:
                        if (mLiveTvPlayer != null) {
                            if (mLiveTvPlayer.isAdsPlaying()) {
                                mLiveTvPlayer.pauseAds();
                                mIvPlayPause.setImageResource(R.drawable.ic_action_play_large);
                                updatePlayPauseState(false);
                            } else {
                                mLiveTvPlayer.playAds();
                                mIvPlayPause.setImageResource(R.drawable.ic_action_pause_large);
                                updatePlayPauseState(true);
                            }
                        }
                        break;
                    case Live:
                        if (mLiveTvPlayer != null) {
                            if (mLiveTvPlayer.isPlaying()) {
                                // Only live pausing sets mIsPause, which also makes later
                                // BUFFERING and READY states re-pause the player.
                                mIsPause = true;
                                mLiveTvPlayer.pausePlayer();
                                mIvPlayPause.setImageResource(R.drawable.ic_action_play_large);
                                updatePlayPauseState(false);
                            } else {
                                mIsPause = false;
                                mLiveTvPlayer.resumeShowPlayer();
                                mIvPlayPause.setImageResource(R.drawable.ic_action_pause_large);
                                updatePlayPauseState(true);
                            }
                        }
                        break;
                    case MidAds:
                        if (mPromoPlayer != null) {
                            if (mPromoPlayer.isAdsPlaying()) {
                                mPromoPlayer.pauseAds();
                                mIvPlayPause.setImageResource(R.drawable.ic_action_play_large);
                                updatePlayPauseState(false);
                            } else {
                                mPromoPlayer.playAds();
                                mIvPlayPause.setImageResource(R.drawable.ic_action_pause_large);
                                updatePlayPauseState(true);
                            }
                        }
                        break;
                    case Promo:
                        if (mPromoPlayer != null) {
                            if (mPromoPlayer.isPlaying()) {
                                mPromoPlayer.pause();
                                mIvPlayPause.setImageResource(R.drawable.ic_action_play_large);
                                updatePlayPauseState(false);
                            } else {
                                mPromoPlayer.resumeShowPlayer();
                                mIvPlayPause.setImageResource(R.drawable.ic_action_pause_large);
                                updatePlayPauseState(true);
                            }
                        }
                        break;
                }
            }
        });

        // The spinner shows at attach unless auto-play is waiting for a tap.
        if (!mIsAutoPlay) {
            mSpotView.showSpotView();
        }

        // hide controls
        if (EvvolinConstants.mIsPauseHide) {
            mIvPlayPause.setVisibility(View.GONE);
        }

        if (EvvolinConstants.mIsFullScreenDisabled) {
            mIvFullScreen.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the animator's current value, in pixels, as the bottom holder's height; used by both
     * the slide-in and the slide-out animations.
     */
    private void updateAdsHeight(ValueAnimator animation) {
        Integer val = (Integer) animation.getAnimatedValue();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlBtmHolder.getLayoutParams();
        params.height = val;
        mRlBtmHolder.requestLayout();

    }

    /**
     * Suspends polling on pause and re-posts it 3 s after play, but only once polling has begun.
     */
    private void updatePlayPauseState(boolean isPlay) {
        if (isPlay) {
            if (mIsPollRequestStarted) {
                MyLog.d(TAG, " POLL_REQUEST_INTERVAL ");
                mHandler.postDelayed(mPollRequestRunnable, POLL_REQUEST_INTERVAL);
            }
        } else {
            if (mIsPollRequestStarted) {
                mHandler.removeCallbacks(mPollRequestRunnable);
            }
        }
    }

    /**
     * Removes any pending poll run, which is what ends the self-reposting loop.
     */
    private void stopPolling() {
        mHandler.removeCallbacks(mPollRequestRunnable);
    }

    /**
     * Polling and promo downloads are skipped for live events, when ads are disabled, and on 2G
     * without Wi-Fi. Otherwise the first poll and the promo download both start 20 s later.
     */
    private void startPolling() {
        MyLog.d(TAG, "startPolling" + EvvolinConstants.enable_ads);
        if (mIsLiveEventEnabled) {
            return;
        }

        if (EvvolinConstants.enable_ads) {
            if (!Connectivity.isConnectedWifi(mContext)) {
                if (Connectivity.getNetworkClass(mContext).equals("2G")) {
                    MyLog.d(TAG, " network type : 2g");
                    return;
                }
            }

            mHandler.postDelayed(mPollRequestRunnable, POLL_START_INTERVAL);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startDownloadPromoVideos();
                }
            }, PROMO_DOWNLOAD_TIME);
        }

    }

    /**
     * Starts the shared downloader unless it is already running.
     */
    private void startDownloadPromoVideos() {
        mDownloadPromoVideos = DownloadPromoVideos.getThis();
        if (!mDownloadPromoVideos.isRunning()) {
            mDownloadPromoVideos.init(mContext);
            mDownloadPromoVideos.downloadPromoVideos();
        }
    }

    /**
     * Checks the live event and ads flags again on every tick, so turning either on or off stops
     * requests without stopping the loop. The body text goes to computeResponse. Retrofit gives a
     * null body for error responses, so those fail inside the try and are only logged. Network
     * failures are logged too, and polling continues.
     */
    private void requestPollStatus() {
        if (mIsLiveEventEnabled) {
            return;
        }
        if (!EvvolinConstants.enable_ads) {
            return;
        }
        mRestApi = ApiClient.getApiClient().getApi();

        MyLog.d(TAG, " EvvolinConstants.poll_url " + EvvolinConstants.poll_url);
        mRestApi.pollRequestStatus(EvvolinConstants.poll_url).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseBody) {
                try {

                    String str = responseBody.body().string();
                    MyLog.d(TAG, " computeResponse " + str + ", " + mIsAdStatusStart);
                    computeResponse(str);
                } catch (Exception e) {
                    MyLog.e(TAG, "ERROR", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.e(TAG, "ERROR", t);
            }
        });

    }

    /**
     * The whole response body is used as the stream URL. At first start it goes through initLive
     * and its pre-roll choice. After an ad break, mIsLiveTvRunning is already true, so the stream
     * restarts directly. When the request fails, the spinner stops and the network error shows.
     */
    private void requestAuthTokenLiveTvUrl() {
        mRestApi = ApiClient.getApiClient().getApi();

        mRestApi.pollRequestStatus(EvvolinConstants.mLiveTvTokenApi).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseBody) {
                try {
                    // The raw body, untrimmed, becomes the stream URL.
                    EvvolinConstants.mLiveTvAuthUrl = responseBody.body().string();
                    MyLog.d(TAG, "mLiveTvAuthUrl  " + EvvolinConstants.mLiveTvAuthUrl + ", mIsLiveTvRunning " + mIsLiveTvRunning);
                    if (!mIsLiveTvRunning) {
                        initLive(mContext);
                    } else {
                        startLiveTv();
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "ERROR", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.e(TAG, "ERROR", t);
                // The spinner must be stopped here, since no player will report a state.
                mSpotView.stopSpotView();
                showErrorAlert(EvvolinConstants.mLiveNetworkErrorMsg, true);
            }
        });

    }

    /**
     * A trimmed body of exactly s=ad_s starts a break, when a promo video was downloaded. Any
     * other body ends a break that is running. Polls come every 3 s, so a repeated start while a
     * break is active is ignored.
     */
    public void computeResponse(String response) {
        MyLog.d(TAG, "computeResponse: TEST>>" + response);
        if (response.trim().equals("s=ad_s")) {
            Log.d("FBVID", "inside computeResponse if ---> ");

            // Snapshot of the downloader's current list. Downloads finishing later are picked up
            // by the next start response.
            DownloadPromoVideos videos = DownloadPromoVideos.getThis();
            mPromoVideosList.clear();
            mPromoVideosList.addAll(videos.getPromoVideoList());

            if (mPromoVideosList.isEmpty()) {
                MyLog.d(TAG, " no promo videos");
                return;
            } else {
                if (mIsAdStatusStart) {
                    Log.d("FBVID", "inside mIsAdStatusStart if ---> ");
                    return;
                }
                if (mLiveTvPlayer != null) {
                    // Records whether live was paused so that the end of the break can restore
                    // that state.
                    mIsLiveTvPauseState = !mLiveTvPlayer.isPlaying();
                }
                // Wraps the promo index. For example, with 3 promos an index of 3 becomes 0.
                if (mPromoVideoOffset != 0) {
                    if (mPromoVideoOffset >= mPromoVideosList.size()) {
                        mPromoVideoOffset = 0;
                    }
                }

                // Wraps the mid-roll URL index the same way, against the configured array length.
                if (mAdsOffset >= EvvolinConstants.live_tv_mid_roll.length) {
                    mAdsOffset = 0;
                }

                MyLog.d(TAG, "isAllPromoWrongUrl==> " + mDownloadPromoVideos.isAllPromoEmpty());
                // If every downloaded promo entry is empty, the break is skipped, because
                // startMidRoll would have nothing to play.
                if (mDownloadPromoVideos.isAllPromoEmpty()) {
                    Log.d("FBVID", "inside before mid ad ---> ");
                    return;
                }
                startMidRoll();
                Log.d("FBVID", "inside  after mid ad ---> ");
            }
        } else {
            Log.d("FBVID", "inside computeResponse else ---> ");
            // End of a break. Under token auth, a fresh URL is fetched and the stream restarted,
            // and the new stream's READY state clears the break UI. Otherwise live is shown again,
            // re-paused if it was paused at the start, and the promo player and overlay are
            // removed.
            if (mIsAdStatusStart) {
                Log.d("FBVID", "inside computeResponse else if ---> ");
                hideBtmBanner();
                mIsLiveTvRunning = true;
                if (EvvolinConstants.mLiveTvTokenAuthEnable) {
                    mIsRequestAuthLiveTv = true;
                    requestAuthTokenLiveTvUrl();
                } else {
                    if (mIsLiveTvPauseState) {
                        mLiveTvPlayer.showContentPlayerLive();
                        mLiveTvPlayer.pause();
                        mIsLiveTvPauseState = false;
                    } else {
                        mLiveTvPlayer.showContentPlayerLive();
                    }
                    hideBreakInfo();
                    clearAllPromoVideos();
                }
                mStreamType = EvvolinSDK.StreamType.Live;
                if (mListener != null) {
                    mListener.onLiveTvResume();
                }
                showBannerAds();
            }
            // Any non-start response clears the break flag, so the next start response can begin a
            // new break.
            mIsAdStatusStart = false;
        }
    }

    private void startMidRoll() {
        // Nothing starts after onDestroy.
        if (mIsDestroy) {
            return;
        }
        // Needs a connection and the promo-available flag. When either is missing, the start
        // response is dropped and the break flag stays clear.
        if (Connectivity.isConnected(mContext)) {
            if (EvvolinConstants.isPromoAvailable) {
                if (mPromoVideoOffset >= mPromoVideosList.size()) {
                    mPromoVideoOffset = 0;
                }

                Log.d("FBVID", "inside else isFB condition ---> ");
                if (mPromoVideoOffset < mPromoVideosList.size()) {
                    // An empty promo URL advances the offset and tries the next one, in its place.
                    mPromoVideoUrl = mPromoVideosList.get(mPromoVideoOffset);
                    if (mPromoVideoUrl.isEmpty()) {
                        MyLog.d(TAG, "===> promoUrl empty ");
                        mPromoVideoOffset++;
                        startMidRoll();
                        return;
                    }
                    // Loads the mid-roll seconds for this promo before it starts playing.
                    updatePromoMidRollList();
                    // Marks the break as active: live counts as not running, and further start
                    // responses are ignored.
                    mIsLiveTvRunning = false;
                    mIsAdStatusStart = true;
                    // The first break creates the promo player. Later breaks reuse it and reset
                    // the per-promo error and end-trigger flags before loading the next file.
                    if (mPromoPlayer == null) {
                        startPromoPlayer();
                    } else {
                        mIsAdError = false;
                        mIsEndStateEntered = false;
                        mPromoPlayer.setPreRollAds(false);
                        mPromoPlayer.updatePromo(mPromoVideoUrl, "", StreamPlayer.StreamType.File);
                        mStreamType = EvvolinSDK.StreamType.Promo;
                    }
                }
            }
        }
    }

    /**
     * Converts the interval list for the current promo index into whole seconds by truncation. For
     * example, [10.0, 25.7] becomes [10, 25]. If there is no list for this index, the previous
     * promo's seconds stay in place.
     */
    private void updatePromoMidRollList() {
        if (mPromoVideoOffset < EvvolinConstants.mid_ad_interval.size()) {
            mPromoMidRollAds.clear();

            ArrayList<Double> mInterval = EvvolinConstants.mid_ad_interval.get(mPromoVideoOffset);
            for (int i = 0; i < mInterval.size(); i++) {
                MyLog.d("mPromoMidRollAds", String.valueOf(mInterval.get(i).intValue()));
                mPromoMidRollAds.add(mInterval.get(i).intValue());
            }
        }
    }

    /**
     * Releases any previous live player and builds a new one, deciding first whether the VAST
     * pre-roll plays. In YouTube mode without a live event, only the spinner is shown. Exceptions
     * are logged, and the spinner stays up.
     */
    public void startLiveTv() {
        mSpotView.showSpotView();
        MyLog.d(TAG, " startLiveTv ====>Entered");
        try {
            if (!EvvolinConstants.mIsYoutubeEnabled) {
                stopLiveTv();


                String liveUrl = generateLiveUrl();
                // The VAST pre-roll is dropped below KitKat and whenever the device is neither on
                // Wi-Fi nor on 4G.
                if (AppUtils.isBelowKitkat()) {
                    EvvolinConstants.live_tv_pre_roll = null;
                }

                if (!Connectivity.isConnectedWifi(mContext)) {
                    if (!Connectivity.getNetworkClass(mContext).equals("4G")) {
                        EvvolinConstants.live_tv_pre_roll = null;
                    }
                }

                // Without the instream variant, the stream type follows whether a VAST URL
                // survived.
                if (!EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled) {
                    if (EvvolinConstants.live_tv_pre_roll == null) {
                        mStreamType = EvvolinSDK.StreamType.Live;
                    } else {
                        mStreamType = EvvolinSDK.StreamType.PreAds;
                    }
                }
                MyLog.d(TAG, " liveUrl ====>" + liveUrl);
                mLiveTvPlayer = new StreamPlayer(mContext, mFlLiveTvContainer);
                mLiveTvPlayer.setLiveStreamListener(mLiveTvListener);
                mLiveTvPlayer.setOnAdListener(mOnAdsListener);

                // After an instream video failure, the VAST pre-roll plays instead, once, since
                // the flag is cleared here.
                if (isFBVid) {
                    isFBVid = false;
                    mStreamType = EvvolinSDK.StreamType.PreAds;
                    mLiveTvPlayer.setPreRollAds(true);
                } else if (!EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled && EvvolinConstants.live_tv_pre_roll != null) {
                    mStreamType = EvvolinSDK.StreamType.PreAds;
                    mLiveTvPlayer.setPreRollAds(true);
                } else {
                    if (EvvolinConstants.mIsLiveTvPreRollEnabled) {
                        mLiveTvPlayer.setPreRollAds(false);
                    } else {
                        mLiveTvPlayer.setPreRollAds(false);
                    }
                }

                // In instream mode without the interstitial, and unless the instream ad failed,
                // the VAST pre-roll is dropped and live plays directly.
                if (!EvvolinConstants.mIsLiveTvPreRollEnabled && EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled) {
                    if (!isFBError) {
                        EvvolinConstants.live_tv_pre_roll = null;
                        mLiveTvPlayer.setPreRollAds(false);
                        mStreamType = EvvolinSDK.StreamType.Live;
                    }
                }


                // Loads the live URL as HLS, with the pre-roll URL passed through
                // AppUtils.uniqueAdsUrl.
                mLiveTvPlayer.load(liveUrl, AppUtils.uniqueAdsUrl(EvvolinConstants.live_tv_pre_roll), StreamPlayer.StreamType.HLS);
                // Restarts the 5 s error grace period and the back-press interstitial timer.
                mScreenEnteredTime = System.currentTimeMillis();
            } else if (EvvolinConstants.mIsYoutubeEnabled && mIsLiveEventEnabled) {
                stopLiveTv();


                String liveUrl = generateLiveUrl();
                if (AppUtils.isBelowKitkat()) {
                    EvvolinConstants.live_tv_pre_roll = null;
                }

                if (!Connectivity.isConnectedWifi(mContext)) {
                    if (!Connectivity.getNetworkClass(mContext).equals("4G")) {
                        EvvolinConstants.live_tv_pre_roll = null;
                    }
                }

                if (!EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled) {
                    if (EvvolinConstants.live_tv_pre_roll == null) {
                        mStreamType = EvvolinSDK.StreamType.Live;
                    } else {
                        mStreamType = EvvolinSDK.StreamType.PreAds;
                    }
                }
                MyLog.d(TAG, " liveUrl ====>" + liveUrl);
                mLiveTvPlayer = new StreamPlayer(mContext, mFlLiveTvContainer);
                mLiveTvPlayer.setLiveStreamListener(mLiveTvListener);
                mLiveTvPlayer.setOnAdListener(mOnAdsListener);

                if (isFBVid) {
                    isFBVid = false;
                    mStreamType = EvvolinSDK.StreamType.PreAds;
                    mLiveTvPlayer.setPreRollAds(true);
                } else if (!EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled) {
                    mStreamType = EvvolinSDK.StreamType.PreAds;
                    mLiveTvPlayer.setPreRollAds(true);
                } else {
                    mLiveTvPlayer.setPreRollAds(false);
                }

                if (!EvvolinConstants.mIsLiveTvPreRollEnabled && EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled) {
                    if (!isFBError) {
                        EvvolinConstants.live_tv_pre_roll = null;
                        mLiveTvPlayer.setPreRollAds(false);
                        mStreamType = EvvolinSDK.StreamType.Live;
                    }
                }


                mLiveTvPlayer.load(liveUrl, AppUtils.uniqueAdsUrl(EvvolinConstants.live_tv_pre_roll), StreamPlayer.StreamType.HLS);
                mScreenEnteredTime = System.currentTimeMillis();

            }

        } catch (Exception e) {
            Log.d("insidestart tv", "Error through");
            e.printStackTrace();
        }


    }

    /**
     * Skipped once a back-press interstitial has been set up. mIsPreInterstitialLoaded makes the
     * first video-size callback pause and hide the live stream behind the ad instead of treating
     * the stream as started. With no pre-roll manager, live starts or resumes here at once.
     */
    public void showPreRollInterstitialAds() {
        MyLog.d(TAG, "showPreRollInterstitialAds() mIsLiveTvPreRollEnabled:  " + EvvolinConstants.mIsLiveTvPreRollEnabled);
        if (EvvolinConstants.mIsLiveTvPreRollEnabled && adsType != AdsType.BackInterstitial) {
            if (mPreRollAdsManager != null) {
                MyLog.d(TAG, "mPreRollAdsManager != null True Entered");
                mIsPreInterstitialLoaded = true;

                if (EvvolinConstants.mLiveTvPreRollPref.equals("fb")) {
                    mPreRollAdsManager.displayFbInterstitialAds();
                } else {
                    mPreRollAdsManager.showInterstitialAd();
                }
            } else {
                if (mLiveTvPlayer != null) {
                    mLiveTvPlayer.resumeShowPlayer();
                } else if (!mIsAutoPlay) {
                    startLiveTv();
                }
                backInterstitialadcontroller();
            }
            MyLog.d(TAG, "mPreRollAdsManager != null False Entered");
        } else {
            MyLog.d(TAG, "showPreRollInterstitialAds()else" + EvvolinConstants.mIsLiveTvPreRollEnabled);

        }
    }

    /**
     * A live event URL wins when the event is enabled and the URL is non-empty; this also sets the
     * channel name to the event title. The event's pre-roll value replaces the VAST URL, except
     * that empty clears it and "livetv" keeps the live TV pre-roll. Failing that, the token URL is
     * used when token auth is on, and otherwise the connectivity stream URL; both of those turn
     * live event mode off.
     */
    private String generateLiveUrl() {
        String liveUrl;
        if (mIsLiveEventEnabled && EvvolinConstants.liveEventUrl != null && !EvvolinConstants.liveEventUrl.isEmpty()) {
            Connectivity.setLiveEventConnectivity(mContext, "Live");
            liveUrl = EvvolinConstants.liveEventUrl;
            String prerollUrl = EvvolinConstants.mLiveEventPreRoll;
            if (prerollUrl == null || prerollUrl.isEmpty()) {
                EvvolinConstants.live_tv_pre_roll = null;
            } else {
                if (!prerollUrl.equals("livetv")) {
                    EvvolinConstants.live_tv_pre_roll = prerollUrl;
                }
            }
            EvvolinConstants.mChannelName = EvvolinConstants.mLiveEventTitle;
        } else if (EvvolinConstants.mLiveTvTokenAuthEnable) {
            mIsLiveEventEnabled = false;
            liveUrl = EvvolinConstants.mLiveTvAuthUrl;
        } else {
            mIsLiveEventEnabled = false;
            liveUrl = Connectivity.getStreamUrl(mContext, "Live");
        }
        return liveUrl;
    }

    /**
     * True once live content has shown and no promo break is running.
     */
    public boolean isLiveTvRunning() {
        return mIsLiveTvRunning;
    }

    private void pauseLiveTv() {
        Log.d("pauselivetv", "pause tv");
        if (mLiveTvPlayer != null) {
            mLiveTvPlayer.pause();
        }
    }

    /**
     * Also sets the stream type back to Live, but only when a player exists.
     */
    private void resumeLiveTv() {
        if (mLiveTvPlayer != null) {
            mLiveTvPlayer.resumeShowPlayer();
            mStreamType = EvvolinSDK.StreamType.Live;
        }
    }

    /**
     * Idempotent: safe to call with no player, and it leaves the field null for the null checks
     * elsewhere.
     */
    public void stopLiveTv() {
        if (mLiveTvPlayer != null) {
            mLiveTvPlayer.release();
        }
        mLiveTvPlayer = null;
    }

    /**
     * Drives the inline error banner rather than a dialog. show=false, or a stream error arriving
     * while a VAST ad plays, leaves the banner blank and invisible. Exceptions, for example from a
     * call before the views are bound, are logged.
     */
    public void showErrorAlert(String msg, Boolean show) {
        try {
            if (mContext != null) {
                if (show) {

                    if (mLiveTvPlayer != null && mLiveTvPlayer.isAdsPlaying() && Alertinfocheck) {
                        ErrormsgInfo.setText(" ");
                        ErrormsgInfo.setVisibility(INVISIBLE);
                    } else {
                        ErrormsgInfo.setText(msg);
                        ErrormsgInfo.setVisibility(VISIBLE);
                    }

                } else {
                    ErrormsgInfo.setText(" ");
                    ErrormsgInfo.setVisibility(INVISIBLE);
                }
            }

        } catch (Exception e) {
            MyLog.e(TAG, "ERROR", e);
        }
    }

    /**
     * Forces one video quality from the network class. In every non-empty video renderer, track
     * number getNetworkIndex of each group gets a fixed selection override. For example, index 1
     * selects the second format. When the index is not below a group's track count, that group is
     * left alone. Exceptions are logged.
     */
    public void updateResolution() {
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mLiveTvPlayer.getDefaultTrackSelector().getCurrentMappedTrackInfo();
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.length; rendererIndex++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                if (trackGroups.length != 0 && mLiveTvPlayer.getSimplePlayer().getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                    TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);


                    for (int i = 0; i < trackGroupArray.length; i++) {
                        TrackGroup group = trackGroupArray.get(i);
                        int networkIndex = Connectivity.getNetworkIndex(mContext);
                        for (int j = 0; j < group.length; j++) {
                            if (j == networkIndex) {
                                MappingTrackSelector.SelectionOverride selectionOverride = new MappingTrackSelector.SelectionOverride(new FixedTrackSelection.Factory(), i, j);
                                mLiveTvPlayer.getDefaultTrackSelector().setSelectionOverride(rendererIndex, trackGroupArray, selectionOverride);
                                MyLog.d(TAG, " buildTrackName : " + AppUtils.buildTrackName(group.getFormat(j)));
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            MyLog.e(TAG, "ERROR", e);
        }
    }

    // live tv listener
    private StreamPlayer.OnLiveStreamListener mLiveTvListener = new StreamPlayer.OnLiveStreamListener() {

        @Override
        public void onVideoStateChanged(boolean playWhenReady, int playbackState) {
            MyLog.d(TAG, "onVideoStateChanged: playbackState: " + playbackState);
            MyLog.d(TAG, "onVideoStateChanged: mIsPause: " + mIsPause);
            switch (playbackState) {
                case Player.STATE_BUFFERING:

                    // Keeps a user pause in force even when the player rebuffers.
                    if(mIsPause){
                        mLiveTvPlayer.pause();
                    }

                    Log.d("Buffering", "yes");
                    break;
                case Player.STATE_READY:

                    // First READY after a token-auth restart removes the break overlay and the
                    // promo player.
                    if (EvvolinConstants.mLiveTvTokenAuthEnable && mIsRequestAuthLiveTv) {
                        mIsRequestAuthLiveTv = false;
                        hideBreakInfo();
                        clearAllPromoVideos();
                    }

                    // Live keeps a user pause in force when ready, and READY clears the ad error
                    // flag.
                    if (mStreamType == EvvolinSDK.StreamType.Live) {
                        if (mIsPause) {
                            mLiveTvPlayer.pause();
                        }

                        mIsAdError = false;
                    }

                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    break;
            }
        }

        @Override
        public void contentPlayerError() {
            // Marks the error first, which blocks interstitial callbacks from restarting live from
            // now on.
            isLiveTvError=true;
            long time = System.currentTimeMillis() - mScreenEnteredTime;
            if (Connectivity.isConnected(mContext)&& Connectivity.isConnectedFast(mContext)) {
                // On a fast connection, errors within 5 s of loading are ignored. For example, an
                // error 3 s after load shows nothing. Later errors switch to YouTube, when the
                // fallback is enabled, after tearing down both players and polling. Otherwise the
                // stream error message is shown.
                if (time > 5000) {
                    if (EvvolinConstants.mIsYoutubeFallbackEnabled ) {
                        if (mLiveTvPlayer != null) {
                            mLiveTvPlayer.release();
                        }
                        stopLiveTv();
                        stopPromoPlayer();
                        stopPolling();
                        isLiveTvError=true;
                        LoadYoutube();
                    } else {
                       if(mAlertDialog == null){
                        Alertinfocheck=true;
                        String msg = EvvolinConstants.mLiveStreamErrorMsg;
                           showErrorAlert(msg,true);
                       }


                    }
                }
            } else {
                // Without a usable connection, the network message is shown and polling stops
                // until the next size change.
                String msg = EvvolinConstants.mLiveNetworkErrorMsg;
                if (EvvolinConstants.mIsYoutubeFallbackEnabled) {
                    if(mAlertDialog == null){
                        showErrorAlert(msg,true);
                    }
                } else {
                    if(mAlertDialog == null){
                        showErrorAlert(msg,true);
                    }
                }
                stopPolling();
                pollingrequest=true;
            }

        }

        @Override
        public void contentVideoSizeChanged(int width, int height) {
            // First video after a network error resumes the poll loop that was stopped.
            if(pollingrequest){
                pollingrequest=false;
                updatePlayPauseState(true);

            }
            // Once content has rendered, the VAST pre-roll is cleared, so later restarts skip it.
            EvvolinConstants.live_tv_pre_roll = null;


            // Clears the error banner while connected, or shows the network message when not.
            if (Connectivity.isConnected(mContext)) {
                showErrorAlert(" ",false);

            }else if (!Connectivity.isConnected(mContext)) {
                String msg = EvvolinConstants.mLiveNetworkErrorMsg;
                showErrorAlert(msg,true);

            } else {

               showErrorAlert(" ",false);
            }


            MyLog.d(TAG, " Live start playing " + mIsPreInterstitialLoaded);
            // Shown content ends any pre-roll, on a restart too. The one-time start work is
            // guarded by mIsLiveTvRunning. It covers track choice, banners, polling on Wi-Fi or
            // 4G, analytics and the custom banner cycle. Later size changes skip it.
            if (!mIsPreInterstitialLoaded) {
                mSpotView.stopSpotView();
                mStreamType = EvvolinSDK.StreamType.Live;
                if (!mIsLiveTvRunning) {
                    // One-time start work, guarded by mIsLiveTvRunning: track choice first, then
                    // banners and polling.
                    updateResolution();
                    mIsLiveTvRunning = true;
                    showBannerAds();
                    if (Connectivity.isConnectedWifi(mContext)) {
                        startPolling();
                    } else {
                        if (Connectivity.getNetworkClass(mContext).equals("4G")) {
                            startPolling();
                        }
                    }

                    if (mListener != null) {
                        mListener.onLiveTvStarted();
                    }

                    // A view opened from a notification is explicitly resumed, and its start event
                    // uses the notification title.
                    if (mIsFromNotification) {
                        resumeLiveTv();
                        if (EvvolinConstants.mIsYoutubeEnabled) {
                            AppApplication.getThis().sendGAEvent("Live", "start", mNotificationTittle, 0L);
                        } else {
                            AppApplication.getThis().sendGAEvent("Live", "start", mNotificationTittle, 0L);
                        }
                    } else {
                        if (mIsLiveEventEnabled) {
                            if(EvvolinConstants.mIsSecondLiveTvEnabled){

                                AppApplication.getThis().sendGAEvent("Live", "start", EvvolinConstants.mSecondaryLiveEventTitle, 0L);
                            }else {
                                AppApplication.getThis().sendGAEvent("Live", "start", EvvolinConstants.mLiveEventTitle, 0L);
                            }
                        } else {

                            if (EvvolinConstants.mIsYoutubeEnabled) {
                                AppApplication.getThis().sendGAEvent("Live", "start", EvvolinConstants.mChannelName, 0L);
                            } else {
                                AppApplication.getThis().sendGAEvent("Live", "start", EvvolinConstants.mChannelName, 0L);
                            }
                        }
                    }

                    // The notification start event follows 1 s after the playback start event.
                    if (mIsFromNotification) {
                        mHandler.postDelayed(msentStartNotification, 1000);
                    }

                    mHandler.postDelayed(mSentGAEventRegular, 5000);

                    if (EvvolinConstants.mLiveAdBreakMsg != null && !EvvolinConstants.mLiveAdBreakMsg.isEmpty()) {
                        mTvAdBreakInfo.setText(EvvolinConstants.mLiveAdBreakMsg);
                    } else {
                        mTvAdBreakInfo.setText("");
                    }

                    if (EvvolinConstants.mIsCustomTvPortraitBannerEnabled && !mIsFullScreenLiveTv) {
                        // Custom portrait banner cycle. With a delay of 5000 and an interval of
                        // 30000 ms, the first run at 5 s slides the banner in, the next 30 s later
                        // slides it out, and the next 5 s after that slides it in again. The
                        // banner is visible for the interval and hidden for the delay.
                        mBtmBannerOffset = (int) getResources().getDimension(R.dimen.banner_ads_height);

                        // alternates between the banner delay and the banner interval
                        final int[] delay_interval = {EvvolinConstants.mCustomTvBannerDelay};
                        final boolean[] isBanner = {true};

                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                adsCustomBottomBanner();
                                if (isBanner[0]) {
                                    isBanner[0] = false;
                                    delay_interval[0] = EvvolinConstants.mCustomTvBannerInterval;
                                } else {
                                    isBanner[0] = true;
                                    delay_interval[0] = EvvolinConstants.mCustomTvBannerDelay;
                                }
                                mHandler.postDelayed(this, delay_interval[0]);
                            }
                        }, delay_interval[0]);

                    }
                }

                // Resumes polling if an earlier content error had suspended it.
                if (mIsContentPlayerError) {
                    mIsContentPlayerError = false;
                   if (mIsPollRequestStarted) mHandler.postDelayed(mPollRequestRunnable, POLL_REQUEST_INTERVAL);
                }
            } else {
                // The first size change during an interstitial only pauses and hides live, then
                // clears the flag, so the next size change runs the start logic.
                mIsPreInterstitialLoaded = false;
                mLiveTvPlayer.pauseHidePlayer();
            }
        }



        @Override
        public void liveStarted() {


        }
    };

    /**
     * Shared by the live player, for VAST pre-rolls, and the promo player, for mid-rolls; the
     * branches use mStreamType to tell them apart.
     */
    private StreamPlayer.OnAdsListener mOnAdsListener = new StreamPlayer.OnAdsListener() {

        @Override
        public void onAdStart() {
            // Until the first mid-roll has been started, an ad start also stops the spinner.
            if (!mIsstartadstate) {
                if (mSpotView != null) {
                    mSpotView.stopSpotView();
                }
            }

            // An ad that begins while the view is paused is paused at once.
            if (mIsPause) {
                switch (mStreamType) {
                    case PreAds:
                        if (mLiveTvPlayer != null) {
                            mLiveTvPlayer.pauseAds();
                        }
                        break;
                    case MidAds:
                        if (mPromoPlayer != null) {
                            mPromoPlayer.pauseAds();
                        }
                        Log.d("FBVID", "inside onAdStart ---> ");
                }


            }
        }

        @Override
        public void onAdLoaded() {
            Log.d("FBVID","inside onAdLoaded ---> ");
        }

        @Override
        public void onAdFirstQuartile() {

        }

        @Override
        public void onVideoStateChanged(int playbackState) {
        }

        @Override
        public void adPlayerError() {

            MyLog.d(TAG, "adPlayerError===>");
        }

        // Moves the mid-roll bookkeeping on, then reapplies the last orientation, since an ad can
        // change it. With no orientation ever set, the layout is left alone.
        @Override
        public void onAdSkipped() {
            MyLog.d(TAG, "onAdSkipped: ");
            updateNextMidRollAds();

            if (mOrientation == -1) {
                return;
            }

            // Re-reads the current configuration into mOrientation before the branch chooses a
            // layout.
            updateConfig();
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == mOrientation) {
                AppUtils.scanForActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                if (mListener != null) {
                    mListener.onPortraitMode();
                }
                updateView(false, Utils.getLayoutParamsBasedOnParent(LivePlayerView.this, mWidth, mHeight));
                hideBtmBanner();
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                if (mListener != null) {
                    mListener.onLandscapeMode();
                }
                updateView(false, Utils.getLayoutParamsBasedOnParent(LivePlayerView.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                showBannerAds();
            }
        }

        // Counts the finished ad and, if a stream error was hidden during the ad, shows the banner
        // again. The rest matches onAdSkipped.
        @Override
        public void onAdEnd() {
            if (Alertinfocheck) {
                Alertinfocheck = false;
                ErrormsgInfo.setVisibility(View.VISIBLE);
            }

            setoffsetvalues = setoffsetvalues + 1;
            updateNextMidRollAds();


            if (mOrientation == -1) {
                return;
            }

            updateConfig();
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == mOrientation) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                if (mListener != null) {
                    mListener.onPortraitMode();
                }
                updateView(true, Utils.getLayoutParamsBasedOnParent(LivePlayerView.this, mWidth, mHeight));
                hideBtmBanner();
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                if (mListener != null) {
                    mListener.onLandscapeMode();
                }
                updateView(false, Utils.getLayoutParamsBasedOnParent(LivePlayerView.this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                showBannerAds();
            }
        }

        @Override
        public void onAdError() {
            MyLog.d(TAG, "onAdError===>" + mStreamType);
            // Fire an event to resume the content because loading of ad failed
            if (!Connectivity.isConnected(mContext)) {
                // Losing the connection shows the network message; with the YouTube fallback on,
                // the live player is also released.
                String msg = EvvolinConstants.mLiveNetworkErrorMsg;
                if (EvvolinConstants.mIsYoutubeFallbackEnabled) {

                    stopLiveTv();
                    showErrorAlert(msg, true);
                } else {
                    showErrorAlert(msg, true);
                }
            }
            // While paused, recovery waits; onResume resumes according to the stream type.
            if (mIsPause) {
                return;
            }
            switch (mStreamType) {
                // A failed pre-roll resumes playing if it was merely paused. With the interstitial
                // enabled, live is hidden, a fallback interstitial may be built, and it is shown 2
                // s later. Otherwise the ads are dropped and live starts at once, with the
                // back-press ad prepared.
                case PreAds:
                    MyLog.d(TAG,"##### 00");
                    MyLog.d(TAG,"##### 00" +"->"+String.valueOf(EvvolinConstants.mIsLiveTvPreRollEnabled));
                    mIsAdError = true;
                    if (mLiveTvPlayer != null) {
                        if (mLiveTvPlayer.isAdsPause()) {
                            MyLog.d(TAG,"##### 0");
                            mLiveTvPlayer.playAds();
                        }else if (EvvolinConstants.mIsLiveTvPreRollEnabled) {
                            MyLog.d(TAG,"##### 1");
                            mSpotView.showSpotView();
                            mLiveTvPlayer.hideContentPlayer();
                            MyLog.d("interstitialad","inside");
                            Prerollinterstitialad();

                            mHandler.postDelayed(mPreRollAdsRunnable, 2000);
                        } else {
                            MyLog.d(TAG,"##### 3");
                            mLiveTvPlayer.releaseAds();
                            mStreamType = EvvolinSDK.StreamType.Live;
                            mLiveTvPlayer.showContentPlayer();
                            mLiveTvPlayer.startStream();
                            backInterstitialadcontroller();

                        }
                    }
                    break;

                // An error while live is showing drops any pending ads and keeps content visible.
                case Live:
                    if (mLiveTvPlayer != null) {
                        mLiveTvPlayer.releaseAds();
                        mLiveTvPlayer.showContentPlayerLive();
                    }
                    break;
                // A failed mid-roll marks the error, so this promo starts no further mid-rolls,
                // and the promo resumes.
                case MidAds:
                    mIsAdError = true;
                    if (mPromoPlayer != null) {
                        mStreamType = EvvolinSDK.StreamType.Promo;
                        mPromoPlayer.resumeShowPlayer();
                    }
                    break;
                case Promo:
                    if (!mIsPause) {
                        mIsAdError = true;
                        if (mPromoPlayer != null) {
                            if (!mPromoPlayer.isPlaying()) {
                                mPromoPlayer.resumeShowPlayer();
                            }
                        }
                    }

                    break;
                default:
                    if (mLiveTvPlayer != null) {
                        mLiveTvPlayer.showContentPlayerLive();
                    }
            }
        }

    };

    /**
     * && binds tighter than ||, so this runs in two cases. One is no pre-roll manager, with
     * interstitial and instream enabled and the instream ad failed. The other is interstitial
     * enabled in YouTube mode after a YouTube pre-roll error. It builds a new pre-roll
     * interstitial manager and loads it by preference. Failures and clicks then start live, or
     * load YouTube in YouTube mode.
     */
    public void Prerollinterstitialad() {
        Log.e("enter", "enter");
        if (mPreRollAdsManager == null && EvvolinConstants.mIsLiveTvPreRollEnabled && EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled && isFBError || EvvolinConstants.mIsLiveTvPreRollEnabled && EvvolinConstants.mIsYoutubeEnabled && EvvolinConstants.youtubePrerolladerror) {
            EvvolinConstants.youtubePrerolladCompleted = false;
            EvvolinConstants.youtubePrerolladerror = false;

            mPreRollAdsManager = new AdsManager(mContext, new OnAdsManagerListener() {
                @Override
                public void onAdLoaded(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {

                    MyLog.d("ad loaded", "inside loaded method");
                }

                @Override
                public void onAdFailedToLoad(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {
                    EvvolinConstants.live_tv_pre_roll = null;
                    mIsPreInterstitialLoaded = false;

                    // A failed fb ad switches to displaying the AdMob interstitial.
                    if (adsNetwork == AdsNetwork.Fb && EvvolinConstants.mLiveTvPreRollPref.equals("fb")) {
                        mPreRollAdsManager.displayAdMobInterstitialAd();
                    } else if (!EvvolinConstants.mIsYoutubeEnabled) {
                        if(!isLiveTvError) {
                        Log.d("Adclicked", "Inside");
                        if (mLiveTvPlayer != null) {
                            mLiveTvPlayer.showContentPlayer();
                            mLiveTvPlayer.resumeShowPlayer();
                        } else {
                            if (!mIsAutoPlay) {
                                startLiveTv();
                            }
                            backInterstitialadcontroller();
                        }
                    }

                    }else{
                        LoadYoutube();
                    }

                }

                @Override
                public void onAdClick(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {
                    EvvolinConstants.live_tv_pre_roll = null;
                    mIsPreInterstitialLoaded = false;


                    // A click counts as the end of the ad, and live is shown and resumed, or
                    // YouTube is loaded in YouTube mode.
                    if (!EvvolinConstants.mIsYoutubeEnabled) {
                        if(!isLiveTvError) {
                        Log.d("Adclicked", "Inside");
                        if (mLiveTvPlayer != null) {

                            mLiveTvPlayer.resumeShowPlayer();
                            mLiveTvPlayer.showContentPlayer();
                            if (!mLiveTvPlayer.isPlaying())
                                resumeLiveTv();
                        } else {
                            if (!mIsAutoPlay) {
                                startLiveTv();
                            }
                            backInterstitialadcontroller();
                        }
                    }

                    }else {
                        LoadYoutube();

                    }
                }
            });

            mPreRollAdsManager.setAdsType(AdsType.PreInterstitial);
            mPreRollAdsManager.setAdsInfo(
                    EvvolinConstants.mLiveTvPreRollPref,
                    EvvolinConstants.mLiveTvPreRollAdmobId,
                    EvvolinConstants.mLiveTvPreRollFbId,
                    EvvolinConstants.LiveTvPrerollInterstitialIdMediation);

            if (EvvolinConstants.mLiveTvPreRollPref.equals("fb")) {
                mPreRollAdsManager.initFbAds();
            } else {
                mPreRollAdsManager.adMobInterstitialAd();
            }


        }
    }

    /*
        MID ROLL ADS*/
    public void updateNextMidRollAds() {
        // Acts only during MidAds. In interval mode it requests the next mid-roll, at most once
        // per 500 ms. When the finished ad was the end-of-promo ad, the next promo starts with the
        // break kept active. The stream type then returns to Promo.
        switch (mStreamType) {
            case MidAds:
                if (!EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END) {
                    if (mLastUpdateMidRoll == -1 || System.currentTimeMillis() - mLastUpdateMidRoll > 500) {
                        generateAds();
                        mLastUpdateMidRoll = System.currentTimeMillis();
                    }
                }
                if (mIsEndMidRollStarted) {
                    mIsEndMidRollStarted = false;
                    mIsAdStatusStart = true;
                    moveToNextPromo();
                }
                mStreamType = EvvolinSDK.StreamType.Promo;
                break;
        }
    }

    /**
     * Variant for returning from an instream mid-roll. mAdsOffset is synced from the counter once
     * the promo has resumed, and the next ad is requested only when the fragment reported
     * completion.
     */
    public void updateNextPromoAds() {
        switch (mStreamType) {
            case MidAds:

                if (ispromoendcheck) {
                    mAdsOffset = setoffsetvalues;
                }

                if (!EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END) {
                    if (mLastUpdateMidRoll == -1 || System.currentTimeMillis() - mLastUpdateMidRoll > 500) {
                        if (isFBComp) {
                            isFBComp = false;
                            generateAds();
                        }
                        mLastUpdateMidRoll = System.currentTimeMillis();
                    }
                }
                if (mIsEndMidRollStarted) {
                    mIsEndMidRollStarted = false;
                    mIsAdStatusStart = true;
                    moveToNextPromo();
                }
                mStreamType = EvvolinSDK.StreamType.Promo;
                break;
        }

    }

    /**
     * Creates a fresh promo player for the current promo URL, after releasing any old one and
     * clearing its surface, and shows the break overlay. The stream type becomes Promo, so the
     * promo listener's state callbacks take effect.
     */
    public void startPromoPlayer() {
        Log.d("FBVID", "inside startPromoPlayer ---> ");

        showBreakInfo();
        stopPromoPlayer();
        mFlPromoContainer.removeAllViews();
        mIsAdError = false;
        mIsEndStateEntered = false;

        mPromoPlayer = new StreamPlayer(mContext, mFlPromoContainer);
        mPromoPlayer.setLiveStreamListener(mPromoListener);
        mPromoPlayer.setOnAdListener(mOnAdsListener);
        mPromoPlayer.setPreRollAds(false);
        mPromoPlayer.loadPromo(mPromoVideoUrl, null, StreamPlayer.StreamType.File);
        mStreamType = EvvolinSDK.StreamType.Promo;
    }

    /**
     * Stops the progress loop and moves to the next promo, wrapping at the end of the list. For
     * example, with 2 promos, index 1 becomes 2 and then 0. The break carries on with the next
     * file.
     */
    public void moveToNextPromo() {
        if (isFBComp) {
            isFBComp = false;
        }
        mIsPromoVideoStop = true;
        Log.d(TAG, "mpromovideooffset_before" + String.valueOf(mPromoVideoOffset));
        mPromoVideoOffset += 1;
        Log.d(TAG, "mpromovideooffset_After" + String.valueOf(mPromoVideoOffset));
        if (mPromoVideoOffset >= mPromoVideosList.size()) {
            mPromoVideoOffset = 0;
        }
        if (mPromoVideoOffset < mPromoVideosList.size()) {
            startMidRoll();
        }

    }

    /**
     * Called after an instream mid-roll ends. The promo is resumed only if it was playing when the
     * fragment took over.
     */
    public void movefromfbtoPromo() {
        if (isFBComp) {
            isFBComp = false;
        }
        if (isFBVid) {
            isFBVid = false;
        }

        if (ispromoplaycheck) {
            ispromoendcheck = true;
            mPromoPlayer.setIsPause(false);
            mPromoPlayer.resumeShowPlayer();
            updateNextPromoAds();
        }
    }

    /**
     * Wraps both ad indices against the configured array length. For example, with 3 URLs an index
     * of 3 becomes 0. A URL containing "fb" only marks the next mid-roll for the instream
     * fragment. Any other URL is requested through the promo player, when one exists.
     */
    private void generateAds() {
        if (mAdsOffset >= EvvolinConstants.live_tv_mid_roll.length) {
            mAdsOffset = 0;
        }


        if (setoffsetvalues >= EvvolinConstants.live_tv_mid_roll.length) {
            setoffsetvalues = 0;
        }


        if (EvvolinConstants.live_tv_mid_roll[mAdsOffset] != null) {
            mAdVideoUrl = AppUtils.uniqueAdsUrl(EvvolinConstants.live_tv_mid_roll[mAdsOffset]);
            if (mAdVideoUrl.contains("fb")) {
                Log.d("FBVID", "inside if generateAds FB ---> ");
                MyLog.d(TAG, "mAdVideoUrl : " + mAdVideoUrl);
                isFB = true;
            } else {
                Log.d("FBVID", "inside else generateAds FB ---> ");
                MyLog.d(TAG, "mAdVideoUrl : " + mAdVideoUrl);

                if (mPromoPlayer != null && mAdVideoUrl != null) {
                    isFB = false;
                    mPromoPlayer.requestAds(mAdVideoUrl);
                }

            }

        }

    }

    /**
     * Runs every second while a break is active and decides when mid-rolls start. It clears its
     * own queue first, so that overlapping posts collapse into one loop.
     */
    public void updateProgressBar() {
        mProgressHandler.removeCallbacksAndMessages(null);
        if (mPromoPlayer == null) {

            return;
        }
        if (!mIsAdStatusStart) {
            return;
        }

        long totalDuration = mPromoPlayer.getDuration();
        long currentDuration = mPromoPlayer.getCurrentPosition();

        int sec = (int) (currentDuration / 1000);
        MyLog.d(TAG, " createPromoVideo total duration : "
                + totalDuration + ", current : " + currentDuration + ", sec : " + sec);


        // End-of-promo mode. Durations of 2 ms or less fall through to interval mode.
        if (EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END && totalDuration > 2) {
            MyLog.d(TAG, " inside if updateProgressBar : " + EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END);

            // Example: a 30000 ms promo gives an offset of 28 s, and an 8000 ms promo gives 8 s.
            if (totalDuration < 10000) {
                offset = totalDuration / 1000;
                MyLog.d(TAG, " offset if values : " + offset);
            } else {
                offset = (totalDuration / 1000) - 2;
                MyLog.d(TAG, " offset else values : " + offset);

            }


            if (!mIsEndMidRollStarted) {
                // Fires once per promo. An fb URL pauses the promo and hands over to the instream
                // fragment; any other URL plays the requested ad on the promo player.
                if (sec >= offset && !mIsEndStateEntered) {
                    if (!mIsAdError) {
                        mStreamType = EvvolinSDK.StreamType.MidAds;
                        if (isFB) {
                            isFB = false;
                            if (mPromoPlayer.isPlaying()) {
                                mPromoPlayer.pause();
                            }
                            if (mPromoPlayer.isAdsPlaying()) {
                                mPromoPlayer.pauseAds();
                            }
                            if (Connectivity.isConnected(mContext)) {
                                        InstreamVideoView();

                            } else {
                                showErrorAlert(EvvolinConstants.mLiveNetworkErrorMsg, true);
                            }

                        } else {
                            Log.d("mStreamType", mStreamType.name());
                            Log.d("ispause", String.valueOf(mIsPause));
                            Log.d("ispause", String.valueOf(EvvolinConstants.mIsPauseHide));
                            mIsstartadstate = true;
                            mPromoPlayer.setIsPause(false);
                            mPromoPlayer.playAds();
                            mPromoPlayer.startAds();
                        }
                        mIsEndMidRollStarted = true;
                    }
                    // The ad index advances even after an ad error, so the next promo uses the
                    // next URL.
                    mAdsOffset++;
                    mIsEndStateEntered = true;
                }

            }
        } else {
            MyLog.d(TAG, " inside else updateProgressBar : " + EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END);
            // The position is shifted by one second before the lookup. For example, a position of
            // 9400 ms gives 9, then 10, which matches a listed 10.
            sec = sec + 1;

            for (int i = 0; i < mPromoMidRollAds.size(); i++) {
                MyLog.d(TAG, "mPromoMidRollAds.values " + String.valueOf(mPromoMidRollAds.get(i)));
            }

            if (mPromoMidRollAds.contains(sec)) {
                MyLog.d(TAG, " inside else --> if2-->updateProgressBar : " + EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END);
                MyLog.d(TAG, "start MidRollAds" + mIsAdError);
                if (!mIsAdError) {
                    mStreamType = EvvolinSDK.StreamType.MidAds;

                    MyLog.d(TAG, "stream out" + mStreamType);
                    if (isFB) {
                        isFB = false;
                        isFBComp = true;
                        isFBVid = true;
                        MyLog.d(TAG, "Is Fb stream" + mStreamType);
                        if (mPromoPlayer.isPlaying()) {
                            ispromoplaycheck = true;
                            mPromoPlayer.pause();
                        }
                        if (mPromoPlayer.isAdsPlaying()) {
                            MyLog.d("is ad play", String.valueOf(mPromoPlayer.isAdsPlaying()));
                            mPromoPlayer.pauseAds();
                        }
                        if (Connectivity.isConnected(mContext)) {
                            InstreamVideoView();

                        } else {
                            showErrorAlert(EvvolinConstants.mLiveNetworkErrorMsg, true);
                        }
                    } else {
                        // Since isFB is false here, this reduces to !isFBComp || !isFBVid. The ad
                        // is skipped only when both flags remain set from an instream ad.
                        if (!isFB && !isFBComp || !isFB && !isFBVid) {
                            MyLog.d(TAG, "Is Fb else in progressbar" + mIsAdError);
                            mIsstartadstate = true;
                            mPromoPlayer.setIsPause(false);
                            mPromoPlayer.playAds();
                            mPromoPlayer.startAds();
                            mAdsOffset = setoffsetvalues;
                        }
                    }

                } else {
                    mStreamType = EvvolinSDK.StreamType.Promo;
                }
                MyLog.d(TAG, "inside prog mAdsOffset" + String.valueOf(mAdsOffset));
            }

        }

        // poll the promo progress again in one second
        if (!mIsPromoVideoStop) {
            mProgressHandler.postDelayed(mPromoRunnable, 1000);
        }
    }

    /*
        promo player
     */
    private StreamPlayer.OnLiveStreamListener mPromoListener = new StreamPlayer.OnLiveStreamListener() {

        @Override
        public void onVideoStateChanged(boolean playWhenReady, int playbackState) {
            // Promo state changes are ignored unless the promo owns the screen, so states reported
            // during a mid-roll do not advance playlists.
            if (mStreamType == EvvolinSDK.StreamType.Promo) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        // Buffering restarts the progress loop. 4 s later, the first ad is
                        // requested and progress polling begins. Below KitKat, no mid-roll is
                        // scheduled.
                        mIsPromoVideoStop = false;
                        if (!AppUtils.isBelowKitkat()) {
                            mHandler.removeCallbacks(mGenerateAdsRunnable);
                            mHandler.postDelayed(mGenerateAdsRunnable, 4000);
                        }

                        break;
                    case Player.STATE_READY:

                        // When the promo is ready, it is shown. Half a second later, live is
                        // paused and hidden, and any ad already playing on the promo player is
                        // paused until its trigger second.
                        mFlPromoContainer.setVisibility(VISIBLE);
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mLiveTvPlayer != null) {
                                    mLiveTvPlayer.pauseHidePlayer();
                                }
                                if (mPromoPlayer != null && mPromoPlayer.isAdsPlaying()) {
                                    mPromoPlayer.pauseAds();
                                }

                            }
                        }, 500);

                        if (mListener != null) {
                            mListener.onLiveTvPaused();
                        }
                        MyLog.d(TAG, "STATE_Ready====>");
                        break;
                    // A finished promo advances to the next one; without a connection, the network
                    // message shows first.
                    case Player.STATE_ENDED:
                        if (!Connectivity.isConnected(mContext)) {
                            if (EvvolinConstants.mIsYoutubeFallbackEnabled) {
                                stopLiveTv();
                                showErrorAlert(EvvolinConstants.mLiveNetworkErrorMsg, true);
                            } else {
                                showErrorAlert(EvvolinConstants.mLiveNetworkErrorMsg, true);
                            }
                        }
                        mIsPromoVideoStop = true;
                        MyLog.d(TAG, "STATE_ENDED====>");
                        moveToNextPromo();
                        break;
                }
            }
        }

        @Override
        public void contentPlayerError() {

            if (!Connectivity.isConnected(mContext)) {
                String msg = EvvolinConstants.mLiveNetworkErrorMsg;
                if (EvvolinConstants.mIsYoutubeFallbackEnabled) {
                    stopLiveTv();
                    showErrorAlert(msg, true);
                } else {
                    showErrorAlert(msg, true);
                }
            }
        }

        @Override
        public void contentVideoSizeChanged(int width, int height) {
            // Promo frames rendering also clear the VAST pre-roll for later live restarts.
            EvvolinConstants.live_tv_pre_roll = null;
        }

        @Override
        public void liveStarted() {

        }
    };

    /**
     * Hides and empties the promo surface and releases the player, which ends the promo side of a
     * break.
     */
    private void clearAllPromoVideos() {
        mFlPromoContainer.setVisibility(GONE);
        mFlPromoContainer.removeAllViews();
        stopPromoPlayer();
    }

    private void pausePromoPlayer() {
        if (mPromoPlayer != null) {
            mPromoPlayer.pause();
        }
    }

    /**
     * Resumes whichever part of the break was paused: the mid-roll ad if it is paused, else the
     * promo.
     */
    public void resumePromoPlayer() {
        if (mPromoPlayer != null) {
            if (mPromoPlayer.isAdsPause()) {
                mPromoPlayer.playAds();
                mStreamType = EvvolinSDK.StreamType.MidAds;
            } else {
                mPromoPlayer.resumeShowPlayer();
                mStreamType = EvvolinSDK.StreamType.Promo;
            }
        }
    }

    /**
     * Releasing the promo player also cancels a pending end-of-promo transition.
     */
    private void stopPromoPlayer() {
        if (mPromoPlayer != null) {
            mPromoPlayer.release();
        }
        mPromoPlayer = null;

        if (mIsEndMidRollStarted) {
            mIsEndMidRollStarted = false;
        }
    }

    /****** lifecycle ********/
    public void onPause() {
        // Set first, so that player callbacks fired while pausing already see the paused state.
        mIsPause = true;
        Log.d("pause live tv", "pause");
        if (mIvPlayPause != null) {
            mIvPlayPause.setImageResource(R.drawable.ic_action_play_large);
        }
        // Pauses whichever player owns the screen. Ad states are both flagged paused and hidden.
        switch (mStreamType) {
            case PreAds:
                if (mLiveTvPlayer != null) {

                    mLiveTvPlayer.setIsPause(true);
                    mLiveTvPlayer.pauseHideAds();
                }
                break;
            case Live:
                if (mLiveTvPlayer != null) {
                    mLiveTvPlayer.setIsPause(true);
                }
                pauseLiveTv();
                break;
            case MidAds:
                if (mPromoPlayer != null) {

                    mPromoPlayer.setIsPause(true);
                    mPromoPlayer.pauseHideAds();
                }
                break;
            case Promo:
                pausePromoPlayer();
                break;
            case FBVid:
                if (mLiveTvPlayer != null) {

                    mLiveTvPlayer.setIsPause(true);
                    mLiveTvPlayer.pauseHideAds();
                }
                break;
        }
    }

    public void onResume() {

        // A new banner manager replaces the previous one on every resume, with the same AdMob
        // fallback for a failed fb banner.
        mAdsManager = new AdsManager(mContext, new OnAdsManagerListener() {

            @Override
            public void onAdLoaded(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {

            }

            @Override
            public void onAdFailedToLoad(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {
                MyLog.d(TAG, "onAdFailedToLoad: " + adsNetwork);
                switch (adsType) {
                    case Banner:
                        if (EvvolinConstants.LIVE_TV_LANDSCAPE_BANNER_PREFERENCE.equalsIgnoreCase("fb")) {
                            showBannerAds(AdsNetwork.AdMob);
                        }
                        break;
                }
            }

            @Override
            public void onAdClick(ViewGroup container, AdsNetwork adsNetwork, AdsType adsType) {

            }
        });

        if (mIvPlayPause != null) {
            mIvPlayPause.setImageResource(R.drawable.ic_action_pause_large);
        }
        switch (mStreamType) {
            case PreAds:
                // Cleared first, so content that playAds starts once the pre-roll is over plays.
                mIsPause = false;
                if (mLiveTvPlayer != null) {
                    mLiveTvPlayer.setIsPause(false);
                    mLiveTvPlayer.playAds();
                }
                break;
            case Live:
                // Live is resumed only if it was paused, so a resume while playing leaves the
                // stream untouched.
                if (mIsPause) {
                    mIsPause = false;
                    if (mLiveTvPlayer != null) {
                        mLiveTvPlayer.resumeShowPlayer();
                        mLiveTvPlayer.setIsPause(false);
                    }
                }
                break;
            case MidAds:
                if (mPromoPlayer != null) {
                    mPromoPlayer.setIsPause(false);
                    mPromoPlayer.playAds();
                }
                break;
            case Promo:
                resumePromoPlayer();
                break;
        }
        // Cleared after the switch, so every stream type leaves resume unpaused.
        mIsPause = false;
    }
    /**
     * Opens the instream fragment for a mid-roll, with the mid-roll ad id. Its outcome comes back
     * through isFbVidAdsError, isFbVidAdsComplete and movefromfbtoPromo.
     */
    public void InstreamVideoView() {
        fbAdContainer.setVisibility(View.VISIBLE);
        InstreamVideo instreamVideo = new InstreamVideo();
        Bundle args = new Bundle();
        args.putString("playerType", "LivePlayerView");
        args.putString("fb_ad_id", EvvolinConstants.mLiveTvMidRollFBVidAdId);
        args.putString("adType", "LiveMidRoll");
        if (isCustomView) {
            args.putString("customView", "Yes");
        } else {
            args.putString("customView", "No");
        }
        instreamVideo.setArguments(args);
        FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fbAdContainer, instreamVideo);
        fragmentTransaction.commit();

    }

    /**
     * Also runs on detach from the window. removeCallbacksAndMessages(null) also drops the
     * anonymous runnables on mHandler, such as the custom banner cycle, the delayed start and the
     * notification event. mIsDestroy blocks any later startMidRoll. The orientation sensor and
     * the timers stop, and the SDK's updates no longer reach this view.
     */
    public void onDestroy() {
        // Players go first, so no callback can restart work after the flags below change.
        stopLiveTv();
        stopPromoPlayer();
        stopPolling();
        isLiveTvError=false;
        isCustomView=false;
        mIsDestroy = true;
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mTimer.cancel();
        timer.cancel();
        // The SDK holds the listener of the view constructed last.
        if (mThis == this) {
            EvvolinSDK.getThis().setListener(null);
        }
        if (mAdsManager != null) {
            mAdsManager.onDestroy();
        }
        if (mBackInterstitialAdsManager != null) {
            mBackInterstitialAdsManager.onDestroy();
        }

        mHandler.removeCallbacks(mPreRollAdsRunnable);
        mHandler.removeCallbacks(mGenerateAdsRunnable);
        mHandler.removeCallbacks(mPromoRunnable);
        mHandler.removeCallbacks(mPollRequestRunnable);
        mHandler.removeCallbacksAndMessages(null);

        AppApplication.getThis().destroyTracker();

        MyLog.d(TAG, "onDestroy====>");
    }

    /**
     * Returns the layout to portrait in any defined orientation. The back-press interstitial is
     * then shown only if every condition holds: a prepared manager, backpressed set, adsType
     * BackInterstitial, the back-press flag on, and the time since load above the configured
     * duration. For example, with a 30 s duration, a 45 s viewing shows the ad. A pending dialog
     * is dismissed.
     */
    public void onBackPressedInterstitialAd() {

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED) {
            mIvFullScreen.setImageResource(R.drawable.ic_action_full_screen);
            mIsFullScreen = false;

            onReturnFromFullscreen();
        }
        if (mBackInterstitialAdsManager != null && backpressed && adsType== AdsType.BackInterstitial) {
            MyLog.d("backInterstitialad", "backpressinside");
            // The flag is consumed even when the timing check then keeps the ad from showing.
            mBackInterstitialAdsManager.setBackPressed(true);
            backpressed =false;
            long interstitial_duration = AppUtils.getDurationLong(EvvolinConstants.mInterstitialDuration);


            if (System.currentTimeMillis() - mScreenEnteredTime > interstitial_duration) {

                if (EvvolinConstants.interstitial_on_livescreen_back && mAdsManager !=null) {

                    mBackInterstitialAdsManager.showbackInterstitialAd();

                }
            }
        }


        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Binds views and handlers on every attach. The handlers are rebuilt each time, and the
     * bindings are what later code relies on.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.d(TAG, "onCreateView====>");
        onCreateView();

    }

    /**
     * Only logs; pausing and resuming are left to the host's onPause and onResume calls.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            MyLog.d(TAG, "onResume====>");
        } else {
            MyLog.d(TAG, "onPause====>");
        }
    }

    /**
     * Detaching is treated as the end of the view. The players and polling stop, and mIsDestroy
     * stays set even if the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.d(TAG, "onDetachedFromWindow====>");
        onDestroy();
    }

    /****** lifecycle ********/


    public void onGoToFullscreen() {
        // Notifies the host, then locks landscape and fills the parent. The flag suppresses the
        // next portrait sensor reading.
        if (mListener != null) {
            mListener.onLandscapeMode();
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        MyLog.d(TAG, "onGoToFullscreen====>" + mOrientation);
        mIsFullScreenBtnClick = true;
        updateView(false, Utils.getLayoutParamsBasedOnParent(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showBannerAds();
    }

    /**
     * Notifies the host, then locks portrait and restores the size recorded at first layout. The
     * flag suppresses the next landscape sensor reading.
     */
    public void onReturnFromFullscreen() {
        if (mListener != null) {
            mListener.onPortraitMode();
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        MyLog.d(TAG, "onReturnFromFullscreen====>" + mOrientation);
        mIsReturnBtnClick = true;
        updateView(true, Utils.getLayoutParamsBasedOnParent(this, mWidth, mHeight));
        hideBtmBanner();
    }

    /**
     * Syncs mOrientation and the requested orientation to the current configuration.
     */
    private void updateConfig() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Applies layout params built by Utils from the parent. The center rule is added when the view
     * was declared centered.
     */
    private void updateView(boolean portrait, ViewGroup.LayoutParams params) {
        if (mIsCenterInParent) {
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            } else if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
        }
        setLayoutParams(params);
        requestLayout();
    }

    /**
     * Shows or hides the action bar, using the support bar for AppCompat activities and the
     * platform bar for others; exceptions are logged.
     */
    private void updateToolbar(boolean status) {
        if (status) {
            if (mContext instanceof AppCompatActivity) {
                try {
                    ActionBar mActionBar = ((AppCompatActivity) mContext).getSupportActionBar();
                    if (mActionBar != null) {
                        mActionBar.show();
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "ERROR", e);
                }
            } else if (mContext instanceof Activity) {
                try {
                    android.app.ActionBar mActionBar = mActivity.getActionBar();
                    if (mActionBar != null) {
                        mActionBar.show();
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "ERROR", e);
                }
            }
        } else {
            if (mContext instanceof AppCompatActivity) {

                try {
                    ActionBar mActionBar = ((AppCompatActivity) mContext).getSupportActionBar();
                    if (mActionBar != null) {
                        mActionBar.hide();
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "ERROR", e);
                }
            } else if (mContext instanceof Activity) {
                try {
                    android.app.ActionBar mActionBar = mActivity.getActionBar();
                    if (mActionBar != null) {
                        mActionBar.hide();
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "ERROR", e);
                }
            }
        }
    }

    /* banner ads */
    private void showBannerAds() {
        // Banners appear only in landscape with banner_on_livescreen_landscape set; otherwise the
        // holder is hidden. With the custom portrait banner running, its animation is stopped and
        // the holder is set to full height.
        if (mAdsManager == null) {
            return;
        }
        if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == mOrientation) {
            if (!EvvolinConstants.banner_on_livescreen_landscape) {
                hideBtmBanner();
            } else {
                if (EvvolinConstants.mIsCustomTvPortraitBannerEnabled && !mIsFullScreenLiveTv) {
                    if (mPortraitAnim != null) {
                        mPortraitAnim.stop();
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlBtmHolder.getLayoutParams();
                    params.height = getResources().getDimensionPixelOffset(R.dimen.banner_ads_height);
                    mRlBtmHolder.requestLayout();
                }
                updateBtmBannerAds();
            }
        } else {
            hideBtmBanner();
        }
    }

    /**
     * The banner network follows the landscape preference, "admob" or "fb". Any other value leaves
     * the holder visible but empty.
     */
    private void updateBtmBannerAds() {
        MyLog.d(TAG, "updateBtmBannerAds: ####");

        showBtmBanner();
        if ((EvvolinConstants.LIVE_TV_LANDSCAPE_BANNER_PREFERENCE).equalsIgnoreCase("admob")) {
            if (mAdsManager != null && mRlBtmBannerAdsContainer != null) {
                mAdsManager.showAdMobBanner(mRlBtmBannerAdsContainer, EvvolinConstants.DFP_Live_tv_adunit_id_landscape_bottom);
            }
        } else if ((EvvolinConstants.LIVE_TV_LANDSCAPE_BANNER_PREFERENCE).equalsIgnoreCase("fb")) {
            if (mAdsManager != null && mRlBtmBannerAdsContainer != null) {
                mAdsManager.showFbBanner(mRlBtmBannerAdsContainer, EvvolinConstants.FB_live_tv_adunit_id_landscape_bottom);
            }
        }
    }

    /**
     * Shows a banner from a given network, used to retry a failed fb banner with AdMob. Outside
     * landscape, the holder is hidden.
     */
    public void showBannerAds(AdsNetwork adsNetwork) {
        if (mAdsManager == null) {
            return;
        }

        if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == mOrientation) {
            if (EvvolinConstants.banner_on_livescreen_landscape) {
                updateBannerAds(adsNetwork);
            }
        } else {
            hideBtmBanner();
        }
    }

    private void updateBannerAds(AdsNetwork adsNetwork) {

        showBtmBanner();
        if (adsNetwork == AdsNetwork.AdMob) {
            mAdsManager.showAdMobBanner(mRlBtmBannerAdsContainer, EvvolinConstants.DFP_Live_tv_adunit_id_landscape_bottom);
        } else if (adsNetwork == AdsNetwork.Fb) {
            mAdsManager.showFbBanner(mRlBtmBannerAdsContainer, EvvolinConstants.FB_live_tv_adunit_id_landscape_bottom);
        }
        // Raised so that the player surfaces do not cover the banner.
        mRlBtmBannerAdsContainer.bringToFront();
    }

    private void showBtmBanner() {

        mRlBtmHolder.setVisibility(View.VISIBLE);
        mRlBtmBannerAdsContainer.setVisibility(View.VISIBLE);
    }

    private void hideBtmBanner() {
        MyLog.d(TAG, "hideBtmBanner: ");

        mRlBtmHolder.setVisibility(View.GONE);
        mRlBtmBannerAdsContainer.setVisibility(View.GONE);
    }

    private void showBreakInfo() {

        mRlBreakInfoHolder.setVisibility(View.VISIBLE);
    }

    private void hideBreakInfo() {
        mRlBreakInfoHolder.setVisibility(View.GONE);
    }
    /**
     * Reports an instream video failure. The flags make the next startLiveTv play the VAST
     * pre-roll, cancel the pending fb mid-roll and count one more ad.
     */
    public void isFbVidAdsError(boolean fbVidAd) {
        isFBVid = fbVidAd;
        isFBError = fbVidAd;
        isFB = false;
        setoffsetvalues = setoffsetvalues + 1;
    }

    /**
     * Reports an instream video completion. The next mid-roll request is armed, and the ad counter
     * advances.
     */
    public void isFbVidAdsComplete(boolean fbVidComp) {
        isFBComp = fbVidComp;
        isFB = false;
        setoffsetvalues = setoffsetvalues + 1;


    }
   /**
    * Stored and passed to each instream fragment as "customView".
    */
   public void isCustomView(boolean customView){
        isCustomView=customView;
   }


    /***** ads animation ******/
    private void adsCustomBottomBanner() {

        // In full screen or landscape, the regular banner is used, so the portrait cycle does
        // nothing.
        if (mIsFullScreen || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == mOrientation) {
            MyLog.d(TAG, " onInterval Landscape ===>");
            return;
        }

        // A hidden holder slides from 0 to the banner height over 1000 ms and loads the banner
        // when done. A visible one slides back to 0 and is cleared and hidden.
        if (mRlBtmHolder.getVisibility() == View.GONE) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPortraitAnim = new PortraitAdsAnimation(new PortraitAdsAnimation.OnAnimationListener() {

                        @Override
                        public void onUpdate(ValueAnimator animation) {
                            updateAdsHeight(animation);
                        }

                        @Override
                        public void completed() {
                            updateBtmBannerAds();
                        }

                        @Override
                        public void start() {
                            mRlBtmBannerAdsContainer.removeAllViews();
                            mRlBtmHolder.setVisibility(VISIBLE);
                        }
                    });

                    mPortraitAnim.init(0, mBtmBannerOffset);
                    mPortraitAnim.start(1000);
                }
            });

        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPortraitAnim = new PortraitAdsAnimation(new PortraitAdsAnimation.OnAnimationListener() {

                        @Override
                        public void onUpdate(ValueAnimator animation) {
                            updateAdsHeight(animation);
                        }

                        @Override
                        public void completed() {
                            mRlBtmBannerAdsContainer.removeAllViews();
                            mRlBtmHolder.setVisibility(GONE);
                        }

                        @Override
                        public void start() {

                        }
                    });

                    mPortraitAnim.init(mBtmBannerOffset, 0);
                    mPortraitAnim.start(1000);
                }
            });
        }
    }
    /***** ads animation ******/

    private Runnable msentStartNotification = new Runnable() {
        // Posted 1 s after live starts when the view was opened from a notification.
        @Override
        public void run() {
            sentGaEventStartNotification();
        }
    };

}
