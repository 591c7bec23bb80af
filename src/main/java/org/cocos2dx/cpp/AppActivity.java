/*
 * Hosts the cocos2d-x game and bridges its native code to Android services: Google Mobile Ads
 * banners, interstitials and rewarded videos, Play Billing purchases and restores, Firebase
 * Analytics events, a Firebase Realtime Database settings map with Storage download links, photo
 * picking and capture, and e-mail sharing. Native code calls the public static methods, which
 * reach the one live activity through _appActivity and usually move to the UI thread with
 * runOnUiThread. Results flow back through the native callbacks, which are mostly posted to the GL
 * thread with Cocos2dxHelper.runOnGLThread. onCreate must run first, because it sets _appActivity
 * and starts the ads SDK, the billing connection and the settings listener. Prices must be fetched
 * with getProductPrices before purchaseProduct can find a product to buy.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Receives Play Billing purchase updates itself, because onCreate registers this activity as the
 * BillingClient listener.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener {
    private static final String TAG = "AppActivity";
    private static final String TAG_TEST = "TAG_TEST";
    private BillingClient billingClient;
    private ServiceConnection mServiceConn;
    private String token = "";
    private FullScreenContentCallback fullScreenContentCallback;
    //rewardedVideo
    private String rewardedPlacementId = "rewardedVideo";
    private String mGameId = "YOUR_GAME_ID";

    /**
     * Set in onCreate and read by every static entry point, so those entry points rely on onCreate
     * having already run.
     */
    private static AppActivity _appActivity;
    public String rewardName = "CLOSED";
    public String loaded = "";
    public int numbersReward = 0;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell gallery
     * picks (SELECT_PHOTO) from camera shots (TAKE_PHOTO).
     */
    private static final int SELECT_PHOTO = 100;
    private static final int TAKE_PHOTO = 101;
    private static final String ANALYTICS_ID = "YOUR_ANALYTICS_ID";
    /**
     * Prepended to every screen name that reportScreenChange sends to analytics.
     */
    private static final String ANALYTICS_PREFIX = "Kolorowanki dla dzieci - ";
    /**
     * Names both the Realtime Database node read for settings and the Storage folder that holds
     * the files named by its url keys.
     */
    public static final String FIREBASE_APP_NAME = "kolorowanki_dla_dzieci";

    private FirebaseAnalytics mFirebaseAnalytics;

    private static final String ADMOB_REWARDED = "YOUR_ADMOB_REWARDED_ID";

    private static final String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";

    /* Admob Banner */
    private static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";

    private AdView adView;
    private FirebaseDatabase firebase;
    private StorageReference mStorageRef;
    /**
     * Mirror of the children of the FIREBASE_APP_NAME database node. It is replaced wholesale on
     * every data change and read by getSetting.
     */
    private Map<String, Object> settings = new HashMap<String, Object>();
    /**
     * SkuDetails from the last successful getProductPrices; purchaseProduct can only buy products
     * found here.
     */
    private ArrayList<SkuDetails> products = new ArrayList<>();
    ArrayList<String> urlLink = new ArrayList<>();
    /**
     * Download URLs resolved from Storage for keys url0, url1 and so on. Slot n is filled
     * asynchronously when the n-th lookup succeeds and stays null until then.
     */
    String[] linkTab = new String[10];
    private RewardedAd rewardedAd;
    private InterstitialAd admobInterstitial;
    /**
     * True from a successful rewarded load until the next loadRewardedVideoAd call. Showing the ad
     * does not clear it; only the reload started by the reward or by dismissal does.
     */
    private boolean isAdmobRewardedAdLoaded = false;

    private SecureRandom secRandom;

    /**
     * Order matters: _appActivity is set before anything that uses it, including
     * firebaseGetSettings, which reads _appActivity.firebase, and the ad callbacks. Ads initialise
     * asynchronously, so the banner and interstitial appear only after onInitializationComplete
     * runs initAds. The rewarded load starts at once, without waiting for initialisation. Leftover
     * temporary images are deleted last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        _appActivity = this;

        firebase = FirebaseDatabase.getInstance();
        mStorageRef = FirebaseStorage.getInstance().getReference();
        firebaseGetSettings();

        /* Analytics */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Requests from these devices receive test ads, and every ad request is also tagged for
        // child-directed treatment through this global configuration.
        List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add("E246AD18BA53A4F6161CF901F366E2E3");
            testDeviceIds.add("4ACEE38DDC37268A2E009D157C78CFE1");

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(_appActivity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(final InitializationStatus initializationStatus) {
                    Log.d(TAG, "onInitializationComplete: " + initializationStatus.toString());
                    initAds();
                }
            });

        // The BillingClient builder requires enablePendingPurchases. Purchase results arrive in
        // onPurchasesUpdated because this activity is the listener.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // Setup success, setup failure and disconnection are only logged here; later billing calls
        // use whatever state this single connection reached.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "onBillingSetupFinished() response: " + billingResult);
                } else {
                    Log.w(TAG, "onBillingSetupFinished() error code: " + billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "onBillingServiceDisconnected");
            }
        });

        // Shared by every rewarded ad that loadRewardedVideoAd stores. Clearing rewardedAd when
        // the ad is shown stops showRewardedVideo from showing the same ad twice.
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // a rewarded ad shows once: load the next one, unless the reward already did
                if (rewardedAd == null) {
                    loadRewardedVideoAd();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                rewardedAd = null;
            }
        };

        loadRewardedVideoAd();

        // Removes image files that earlier runs left in the temp folder; cleanUp decides which
        // names qualify.
        cleanUp(getTempPath());
    }

    /**
     * Called once the ads SDK is initialised. It wraps the banner in a full-screen RelativeLayout
     * laid over the cocos2d-x view with addContentView, then loads the banner and the first
     * interstitial. adView is assigned here, so showBanner and hideBanner do nothing before this
     * runs.
     */
    private void initAds() {
        RelativeLayout layout = new RelativeLayout(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // banner at the bottom of the activity
        adView = new AdView(this);
        adView.setAdUnitId(ADMOB_BANNER);

        layout.addView(adView, adLayoutParams);

        addContentView(layout, layoutParams);

        loadBanner();

        // The load callback reuses itself: each loaded interstitial gets a content callback that
        // loads the next ad with this same callback on dismissal, keeping one ad ready between
        // shows. A failed load clears admobInterstitial and does not retry, so showInterstitial
        // does nothing until another load succeeds.
        InterstitialAd.load(this, ADMOB_INTERSTITIAL, newAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                final InterstitialAdLoadCallback loadCallback = this;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // the shown ad can't be shown again: load the next one
                                InterstitialAd.load(AppActivity.this, ADMOB_INTERSTITIAL, newAdRequest(), loadCallback);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                admobInterstitial = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        // Stored only after the content callback is attached, so any interstitial
                        // that is shown clears this field and reloads on dismissal.
                        admobInterstitial = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                admobInterstitial = null;
            }
        });
    }

    /**
     * The adaptive size depends on the current screen width, so it is computed just before each
     * load.
     */
    private void loadBanner() {
        adView.setAdSize(getAdSize());

        adView.loadAd(newAdRequest());
    }

    /**
     * Converts the display width from pixels to dp, the unit the adaptive banner API takes. For
     * example, 1080 px at density 2.625 gives 411 dp, because the cast truncates 411.4.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Clears both the flag and the ad before loading, so isRewardedVideoReady reports false and
     * showRewardedVideo does nothing while a load is in flight. A failed load is only logged and
     * leaves both cleared until something calls this method again.
     */
    private void loadRewardedVideoAd() {
        isAdmobRewardedAdLoaded = false;
        rewardedAd = null;
        RewardedAd.load(this, ADMOB_REWARDED, newAdRequest(), new RewardedAdLoadCallback(){
            @Override
            public void onAdLoaded(RewardedAd ad) {
                Log.d(TAG, "onAdLoaded: " + ad.getAdUnitId());
                rewardedAd = ad;
                // Attaches the shared callback, which nulls the ad when it is shown and reloads on
                // dismissal.
                rewardedAd.setFullScreenContentCallback(_appActivity.fullScreenContentCallback);
                isAdmobRewardedAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
            }
        });
    }

    /**
     * Runs on the UI thread and does nothing while no ad is loaded. On a reward, native code is
     * told through watchedAdCallback, called directly on the listener's thread rather than posted
     * to the GL thread like the other callbacks, and a new ad is requested. The shared content
     * callback also reloads on dismissal if no new ad has arrived by then.
     */
    public static void showRewardedVideo() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != _appActivity && null != _appActivity.rewardedAd) {
                    _appActivity.rewardedAd.show(_appActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Log.d(TAG, "onUserEarnedReward");
                            watchedAdCallback("admob");
                            // reload rewarded video
                            _appActivity.loadRewardedVideoAd();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the flag rather than rewardedAd, so the result can stay true after the ad has been
     * shown, until a reload begins.
     */
    public static boolean isRewardedVideoReady() {
        if(_appActivity.isAdmobRewardedAdLoaded) {
            return true;
        }

        return false;
    }

    /**
     * Resolves a gallery content URI to a file path by reading the MediaStore DATA column of the
     * first row. loadInBackground runs the query synchronously on the calling thread. The cursor
     * must be non-null and hold at least one row, and the result is null when that row has no
     * path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(_appActivity, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Both branches end with a downscaled JPEG at the temp path photo.jpg and pass its path to
     * native code on the GL thread. If the image cannot be loaded or saved, the method returns
     * without a callback, and cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if((requestCode==SELECT_PHOTO) && (resultCode==RESULT_OK)){
            //select image from gallery
            Uri selectedImage = data.getData();
            // A null path makes getBitmap catch the failure and return null, so the branch returns
            // without reporting anything.
            String filePath = getRealPathFromURI(selectedImage);
            Bitmap bitmap = getBitmap(filePath);

            // Gallery picks are copied into the temp folder, so native code always reads the same
            // re-encoded file rather than the original.
            final String newPath = getTempPath() + "photo.jpg";
            if (bitmap == null || !saveScaledBitmap(bitmap, newPath)) {
                return;
            }

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    imagePickedCallback(newPath);
                }
            });
        }

        // takePhoto asked the camera to write to this same path, so the shot is reloaded and
        // overwritten in place by its scaled version.
        if((requestCode==TAKE_PHOTO) && (resultCode==RESULT_OK)){
            //Take photo from the camera
            String newPath = getTempPath() + "photo.jpg";
            Bitmap bitmap = getBitmap(newPath);
            if (bitmap == null || !saveScaledBitmap(bitmap, newPath)) {
                return;
            }

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    photoTakenCallback(newPath);
                }
            });
        }
    }

    // ADS SHOW
    public static void showBanner(int _position) {
        // Makes the banner visible and pins it to the top of its layout when _position is 0, or to
        // the bottom for any other value. The new WRAP_CONTENT parameters replace the full-width
        // ones set in initAds.
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != _appActivity && null != _appActivity.adView) {
                    _appActivity.adView.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if(_position == 0)
                        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    else
                        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    _appActivity.adView.setLayoutParams(rParams);
                }
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the banner keeps its layout slot and showBanner only has
     * to change visibility again.
     */
    public static void hideBanner() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != _appActivity && null != _appActivity.adView) {
                    _appActivity.adView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Only the network name "admob" is handled, compared case-insensitively; other names are only
     * logged. Nothing happens while no interstitial is loaded, for example between a show and the
     * reload that dismissal starts.
     */
    public static void showInterstitial(final String adSdk) {
        Log.d("ADMOB INTERSTITIAL", "showInterstitial: " + adSdk);
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adSdk.equalsIgnoreCase("admob")) {
                    if (_appActivity.admobInterstitial != null) {
                        _appActivity.admobInterstitial.show(_appActivity);
                    }
                }else {
                    Log.w("INTERSTITIAL", "unknown ad to show: " + adSdk);
                }
            }
        });
    }

    /**
     * Each screen is recorded twice, as a VIEW_ITEM event with category "screen" and as the
     * current screen, both named ANALYTICS_PREFIX plus screenName.
     */
    public static void reportScreenChange(final String screenName) {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != _appActivity) {
                    String screenNameStr = ANALYTICS_PREFIX + screenName;
                    Log.d("ANALYTICS", screenNameStr);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenNameStr);
                    _appActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                    _appActivity.mFirebaseAnalytics.setCurrentScreen(_appActivity, screenNameStr, null);
                }
            }
        });
    }

    /**
     * Derives an identifier from ANDROID_ID placed between a fixed prefix and suffix, hashed with
     * SHA-256 and returned as 64 lowercase hex characters. If SHA-256 is unavailable, the unhashed
     * string is returned instead. getBytes uses the platform default charset.
     */
    public static String getDeviceId_2()
    {
        String salt = "YOUR_SALT_PREFIX";
        String postfix = "YOUR_SALT_SUFFIX";
        String data = salt + Settings.Secure.getString(_appActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID) + postfix;

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return data;
        }
        digest.update(data.getBytes());
        return toHex(digest.digest());
    }

    /**
     * BigInteger with signum 1 reads the bytes as a positive number, but its hex form drops
     * leading zeros, which the padding restores. For a 32-byte digest starting 0x00 0x0A, the hex
     * string has 61 characters, so "%03d" adds three zeros to reach 64.
     */
    private static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        String hex = bi.toString(16);
        int paddingLength = (bytes.length * 2) - hex.length();
        if(paddingLength > 0)
        {
            return String.format("%0" + paddingLength + "d", 0) + hex;
        }else{
            return hex;
        }
    }

    /**
     * Returns the versionName from the manifest, or an empty string if the package lookup fails.
     */
    public static String getAppVersion()
    {
        try {
            PackageInfo packageInfo = _appActivity.getPackageManager().getPackageInfo(_appActivity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException err) {
            return "";
        }
    }


    // IAP
    public static void purchaseProduct(final String product)
    {
        // Launches the Play purchase sheet for a product id. If the activity is gone, the error
        // callback fires at once with "cancelled"; otherwise the outcome arrives later in
        // onPurchasesUpdated. A product missing from products, for instance before
        // getProductPrices has completed, returns silently with no callback.
        if (_appActivity == null) {
            purchasedErrorCallback("cancelled", "Purchase was cancelled.");
            return ;
        }

        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (_appActivity == null || _appActivity.isFinishing()) {
                    return ;
                }

                try {
                    // Attempt to purchase
                    SkuDetails skuDetails = findSku(_appActivity.products, product);
                    if (skuDetails == null) {
                        return;
                    }

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();

                    // Only the immediate response code of launchBillingFlow is logged here; the
                    // purchase result itself comes through onPurchasesUpdated.
                    Log.d(TAG, "purchaseProduct responseCode: " + _appActivity.billingClient.launchBillingFlow(_appActivity, billingFlowParams).getResponseCode());

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error purchasing product");
                }
            }
        });
    }

    /**
     * Queries owned in-app purchases and subscriptions in two independent async calls, so their
     * results can arrive in either order. Each purchased item produces its own
     * restoredProductsCallback. A failed query is only logged, and no callback marks the end of
     * restoring.
     */
    public static void restorePurchases() {
        if (_appActivity == null) {
            purchasedErrorCallback("cannot_restore", "Cannot restore purchases.");
            return;
        }

        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_appActivity == null || _appActivity.isFinishing()) {
                    return ;
                }

                _appActivity.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                        if (_appActivity == null || _appActivity.isFinishing()) {
                            return ;
                        }

                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Purchases are restored one at a time through handleRestore, so a
                            // purchase holding several SKUs reaches native code as one array.
                            for (Purchase purchase : purchases) {
                                _appActivity.handleRestore(purchase);
                            }
                        } else {
                            Log.e(TAG, "onQueryPurchasesResponse (INAPP) error code: " + result.getResponseCode() + " (" + result.getDebugMessage() + ")");
                        }
                    }
                });

                _appActivity.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                        if (_appActivity == null || _appActivity.isFinishing()) {
                            return ;
                        }

                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : purchases) {
                                _appActivity.handleRestore(purchase);
                            }
                        } else {
                            Log.e(TAG, "onQueryPurchasesResponse (SUBS) error code: " + result.getResponseCode() + " (" + result.getDebugMessage() + ")");
                        }
                    }
                });

            }
        });
    }

    /**
     * Only PURCHASED items are reported; pending ones are logged and skipped. The token is saved
     * as the receipt before native code hears of the SKUs, and the array copy gives the GL-thread
     * runnable a final value to hold.
     */
    private void handleRestore(Purchase purchase) {
        final ArrayList<String> skusList = purchase.getSkus();

        Log.i(TAG, "handleRestore, skus: " + TextUtils.join(",", skusList) + ", purchaseState: " + purchase.getPurchaseState());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            final String[] skusArr = new String[skusList.size()];
            skusList.toArray(skusArr);

            setDataReceipt(purchase.getPurchaseToken());
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    restoredProductsCallback(skusArr);
                }
            });
        } else {
            Log.w(TAG, "handleRestore error, not purchased, status: " + purchase.getPurchaseState());
        }
    }

    /**
     * Fetches details for every product id that native code lists. Consumable and non-consumable
     * ids share one INAPP query; subscriptions use a SUBS query that starts only after the first
     * one returns. The combined details replace products, and prices go to native code in the
     * order the ids were listed. Success is judged by the INAPP result code alone, and
     * subscription details join whenever their list is non-null.
     */
    public static void getProductPrices() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_appActivity == null || _appActivity.isFinishing() || _appActivity.billingClient == null) {
                    return ;
                }

                try {
                    List<String> inAppSkuList = Arrays.asList(getInAppProducts());
                    List<String> nonConsumableSkuList = Arrays.asList(getNonConsumableInAppProducts());
                    List<String> subsSkuList = Arrays.asList(getSubscriptions());

                    // INAPP details are requested for both consumable and non-consumable ids,
                    // while allSkusList also carries the subscriptions and fixes the output order.
                    final List<String> inAppAllSkusList = new ArrayList<>();
                    inAppAllSkusList.addAll(inAppSkuList);
                    inAppAllSkusList.addAll(nonConsumableSkuList);

                    final List<String> allSkusList = new ArrayList<>();
                    allSkusList.addAll(inAppSkuList);
                    allSkusList.addAll(nonConsumableSkuList);
                    allSkusList.addAll(subsSkuList);

                    final SkuDetailsParams.Builder inAppParams = SkuDetailsParams.newBuilder().setSkusList(inAppAllSkusList).setType(BillingClient.SkuType.INAPP);
                    final SkuDetailsParams.Builder subsParams = SkuDetailsParams.newBuilder().setSkusList(subsSkuList).setType(BillingClient.SkuType.SUBS);

                    _appActivity.billingClient.querySkuDetailsAsync(inAppParams.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> inAppSkuDetailsList) {
                            if (_appActivity == null || _appActivity.isFinishing() || _appActivity.billingClient == null) {
                                return;
                            }

                            _appActivity.billingClient.querySkuDetailsAsync(subsParams.build(), new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> subsSkuDetailsList) {
                                     if (_appActivity == null || _appActivity.isFinishing()) {
                                        return;
                                    }

                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                        // Sized for every requested id, but only the first i
                                        // entries are filled. Ids with no returned details are
                                        // skipped, so trailing entries stay null: for ids a, b, c
                                        // where b has no details, the result is [a, c, null].
                                        String[] productPrices = new String[allSkusList.size()];
                                        String[] productIds = new String[allSkusList.size()];

                                        ArrayList<SkuDetails> skuDetails = new ArrayList<>();
                                        if (inAppSkuDetailsList != null) {
                                            skuDetails.addAll(inAppSkuDetailsList);
                                        }
                                        if (subsSkuDetailsList != null) {
                                            skuDetails.addAll(subsSkuDetailsList);
                                        }

                                        // The purchase cache is replaced before the callback, so
                                        // purchaseProduct can buy anything priced here.
                                        _appActivity.products.clear();
                                        _appActivity.products.addAll(skuDetails);

                                        int i = 0;
                                        for (String sku : allSkusList) {
                                            SkuDetails skuDetail = findSku(skuDetails, sku);
                                            if (skuDetail != null && skuDetail.getSku().equals(sku)) {
                                                // 1.
                                                // Find price
                                                // Price adapter to make alter number (like 1.99 instead of 9990000)
                                                float price = skuDetail.getPriceAmountMicros() / (float) 1000000;
                                                // Formatted with the device locale, so 1990000
                                                // micros in USD becomes "1.99 USD", or "1,99 USD" in
                                                // a locale that uses a decimal comma.
                                                String priceStr = String.format(_appActivity.getCurrentLocale(_appActivity), "%.2f", price);

                                                // 2.
                                                // Add "USD" | "RUB" or sth else to price
                                                priceStr += " " + skuDetail.getPriceCurrencyCode();

                                                productPrices[i] = priceStr;
                                                productIds[i] = sku;
                                                i++;
                                            }
                                        }

                                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                productPricesCallback(productPrices, productIds);
                                            }
                                        });
                                    } else {
                                        Log.e(TAG, "getProductPrices error code: " + billingResult.getResponseCode() + " (" + billingResult.getDebugMessage() + ")");
                                    }
                                }
                            });
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Linear search by exact id that skips null entries. It returns the first match or null, so
     * duplicates resolve to the earlier entry.
     */
    private static SkuDetails findSku(ArrayList<SkuDetails> allSkuDetailsList, String sku) {
        for (SkuDetails skuDetails : allSkuDetailsList) {
            if (skuDetails != null && skuDetails.getSku().equals(sku)) {
                return skuDetails;
            }
        }
        return null;
    }

    /**
     * Uses the primary locale from the locale list on Android N and later, and the older
     * single-locale field before that.
     */
    Locale getCurrentLocale(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Opens a chooser for an e-mail to the fixed recipient with the given subject and body. When
     * filePath exists, the file is attached through the FileProvider authority
     * packageName.fileprovider and the MIME type becomes image/png; otherwise the message is sent
     * without an attachment.
     */
    public static void sendEmail(final String subject, final String body, final String filePath)
    {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                Log.d("MYFILE", file.getAbsolutePath() + ", exists: " + file.exists());

                Intent intentemail = new Intent(Intent.ACTION_SEND);
                intentemail.setType("message/rfc822");
                intentemail.putExtra(Intent.EXTRA_SUBJECT, subject);
                intentemail.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                intentemail.putExtra(Intent.EXTRA_TEXT, body);
                if(file.exists())
                {
                    Uri _uri = FileProvider.getUriForFile(_appActivity, _appActivity.getPackageName() + ".fileprovider", file);
                    intentemail.putExtra(Intent.EXTRA_STREAM, _uri);
                    intentemail.setType("image/png");

                    Log.d("EMAIL", "attachment " + filePath + " added");
                }else{
                    Log.d("EMAIL", "file " + filePath + " does not exist!");
                }
                Log.d("EMAIL", "subject = " + subject + ", body = " + body);

                Intent i = Intent.createChooser(intentemail, "Send Mail");
                _appActivity.startActivity(i);
            }
        });
    }

    /**
     * Logs a SELECT_CONTENT event whose extra parameter has eventTitle as key and eventName as
     * value, both with spaces turned into underscores. eventName is repeated as CONTENT_TYPE.
     */
    public static void sendEvent(final String eventTitle, final String eventName, final String valueInfo)
    {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != _appActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putString(getNormalString(eventTitle), getNormalString(eventName));
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getNormalString(eventName));
                    _appActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }
        });

    }

    /**
     * Same event shape as sendEvent, but eventName is used as the parameter key without
     * normalising, and eventMode supplies both values.
     */
    public static void sendEventWithID(final String eventTitle, final String eventName, final String eventMode, final int eventID) {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != _appActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putString(eventName, getNormalString(eventMode));
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getNormalString(eventMode));
                    _appActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }
        });

    }

    /**
     * Replaces each plain space with an underscore and keeps every other character, so "Page
     * Opened" becomes "Page_Opened". Tabs and other whitespace pass through unchanged, and a null
     * input throws NullPointerException.
     */
    public static String getNormalString(String str)
    {
        StringBuilder tmpStr = new StringBuilder();

        for(int a = 0; a < str.length(); a++)
        {
            char tmp = str.charAt(a);

            if(tmp != ' ')
            {
                tmpStr.append(tmp);
            }else{
                tmpStr.append("_");
            }
        }

        return tmpStr.toString();
    }
    public static void goToVideos()
    {
    }

    /**
     * The picked image comes back to onActivityResult under SELECT_PHOTO.
     */
    public static void showImagePicker()
    {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                _appActivity.startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });
    }

    /**
     * Returns the hidden .apptemp folder at the root of external storage, with a trailing slash so
     * callers can append a file name. The folder is created on every call; mkdirs quietly returns
     * false when it already exists or cannot be made.
     */
    public static String getTempPath()
    {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.apptemp/";
        File dir = new File(path);
        dir.mkdirs();
        Log.d("getTempPath", "path = " + path);
        return path;
    }

    /**
     * The app's private data directory, with a trailing slash for appending file names.
     */
    public static String getStoragePath()
    {
        String path = _appActivity.getApplicationInfo().dataDir + "/";
        Log.d("getStoragePath", "path = " + path);
        return path;
    }

    /**
     * Passes the camera a FileProvider URI for the temp photo.jpg, so the full-size image lands in
     * that file and onActivityResult (TAKE_PHOTO) reads it from that path instead of from the
     * result intent.
     */
    public static void takePhoto()
    {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                String newPath = getTempPath() + "photo.jpg";
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(_appActivity, _appActivity.getPackageName() + ".fileprovider", new File(newPath)));
                _appActivity.startActivityForResult(cameraIntent, TAKE_PHOTO);
            }
        });
    }

    public static String getRateLink()
    {
        return "market://details?id=" + _appActivity.getPackageName();
    }

    public static String getFullLink()
    {
        return "market://details?id=" + _appActivity.getPackageName() + "Full";
    }

    public static boolean isFull()
    {
        return false;
    }

    public static String getBundleId() {
        return _appActivity.getPackageName();
    }

    /**
     * The language code of the default locale, such as "en", without the country.
     */
    public static String getSystemLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    // Called from JAVA, when finish select image
    public static native void imagePickedCallback(String filePath);

    // Called from JAVA, when take photo from the camera
    public static native void photoTakenCallback(String filePath);

    // Called from JAVA
    public static native void purchaseCallback(String[] productIds);
    /**
     * Receives every SKU of one restored purchase; handleRestore calls it once per purchase.
     */
    public static native void restoredProductsCallback(String[] productIds);
    public static native void videosCallback();

    /**
     * One-time product ids, priced through the same INAPP query as consumables but never consumed
     * by handlePurchase.
     */
    public static native String[] getNonConsumableInAppProducts();

    /**
     * Ids treated as consumable: handlePurchase consumes any purchase that contains one of them,
     * so it can be bought again, and acknowledges every other purchase instead.
     */
    public static native String[] getInAppProducts();

    /**
     * Ids queried as SUBS in getProductPrices.
     */
    public static native String[] getSubscriptions();

    // Called from JAVA
    public static native void productPricesCallback(String[] prices, String[] productIds);

    // Called from JAVA
    public static native void purchasedProductCallback(String productId);

    /**
     * The first argument is a short code ("cancelled", "cannot_restore" or "failed") and the
     * second a readable message.
     */
    public static native void purchasedErrorCallback(String error, String message);

    public static native void purchaseCancelledCallback();

    // Called from JAVA
    public static native void watchedAdCallback(String adSdk);

    /** Loads an image from a file,
     *  downscaling it to about 1.2 megapixels at most
     */
    private Bitmap getBitmap(String filePath) {
        // Decodes in two passes: the first reads only the dimensions and consumes the stream, so
        // the stream is reopened for the second pass, which decodes pixels. The loop finds the
        // smallest integer scale whose square brings the pixel count to at most IMAGE_MAX_SIZE.
        // For 4000x3000 (12 MP) it stops at 4, since 12 MP divided by 9 is still above 1.2 MP. Any
        // exception is logged and yields null.
        Bitmap bitmap = null;
        InputStream in = null;
        try{
            Uri uri = Uri.fromFile(new File(filePath));
            final int IMAGE_MAX_SIZE = 1200000; // 1.2MP
            in = getContentResolver().openInputStream(uri);

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            int scale = 1;
            while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE) {
                scale++;
            }
            Log.d(getClass().getSimpleName(), "scale = " + scale + ", orig-width: " + o.outWidth + ", orig-height: " + o.outHeight);

            in = getContentResolver().openInputStream(uri);
            if (scale > 1) {
                // In the example, inSampleSize becomes 3. The decoder may round this down to a
                // power of two and give a larger intermediate bitmap, which the exact resize below
                // absorbs.
                scale--;
                // scale to max possible inSampleSize that still yields an image larger than target
                o = new BitmapFactory.Options();
                o.inSampleSize = scale;
                bitmap = BitmapFactory.decodeStream(in, null, o);

                // resize to desired dimensions
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                Log.d(getClass().getSimpleName(), "1th scale operation dimenions - width: " + width + ", height: " + height);

                // Solves width times height = IMAGE_MAX_SIZE at the decoded aspect ratio. For 4:3,
                // y = sqrt(1200000 / 1.333) ≈ 948.7 and x ≈ 1264.9, so the result is 1264x948
                // whatever size the subsampled decode had.
                double y = Math.sqrt(IMAGE_MAX_SIZE
                        / (((double) width) / height));

                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) x,
                        (int) y, true);
                bitmap.recycle();
                bitmap = scaledBitmap;

                System.gc();
            } else {
                // Images at or below 1.2 MP are decoded at full size.
                bitmap = BitmapFactory.decodeStream(in);
            }
            in.close();

            Log.d(getClass().getSimpleName(), "bitmap size - width: " +bitmap.getWidth() + ", height: " + bitmap.getHeight());

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        return bitmap;
    }

    // Downscales to at most 1024 px on the longer side and saves as JPEG
    private boolean saveScaledBitmap(Bitmap bmp, String filePath) {
        // Scales by the longer side so the aspect ratio holds, and the compound *= casts the float
        // product back to int by truncating. For 1264x948 the factor is 1024/1264, giving 1024 by
        // about 768. Images within 1024 px keep their size but are still re-encoded at JPEG
        // quality 100. Returns the result of compress, or false if the file cannot be opened or
        // written.
        int width = bmp.getWidth(), height = bmp.getHeight();
        Log.d(getClass().getSimpleName(), "orginal size = " + width + ", " + height);

        if (width > 1024 || height > 1024) {
            float scale = 1024F / ((width > height) ? width : height);
            width *= scale;
            height *= scale;
        }

        Log.d(getClass().getSimpleName(), "scaled size = " + width + ", " + height);
        bmp = Bitmap.createScaledBitmap(bmp, width, height, false);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed whether or not compress succeeded.
            try {
                if (out != null) {
                    out.close();
                    Log.d(getClass().getSimpleName(), "Image successfully saved to file: " + filePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The banner is resumed with the activity; adView is null until initAds runs, hence the check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Pauses the banner before the activity itself pauses.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    /**
     * Destroys the banner, and unbinds mServiceConn only when it has been set.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        if (mServiceConn != null) {
            unbindService(mServiceConn);
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Deletes files in dir whose names match the temp-image patterns. Because && binds tighter
     * than ||, a name starting with "image" is removed whatever its extension, while names
     * starting with "photo" or "screenshot" go only when they end in .jpg or .png. A missing or
     * unreadable dir makes listFiles return null, and the method then does nothing.
     */
    private void cleanUp(String dir)
    {
        Log.d(getClass().getSimpleName(), "cleanUp: " + dir);
        File path = new File(dir);
        File files[] = path.listFiles();
        int count = 0;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.getName().startsWith("image") || (f.getName().startsWith("photo") || f.getName().startsWith("screenshot")) 
                && (f.getName().endsWith(".jpg") || f.getName().endsWith(".png"))) 
                { 
                    f.delete();
                    Log.d(getClass().getSimpleName(), "Removing file: " + f.getName());
                    count++; 
                }
                else 
                {
                    Log.d(getClass().getSimpleName(), "Skip file removal: " + f.getName());
                }            
            }
            Log.d(getClass().getSimpleName(), "Removed " + count + " file(s).");
        }
    }

    /**
     * Every ad load uses a plain request; child-directed tagging and test devices come from the
     * global configuration set in onCreate.
     */
    private AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    // FIREBASE GET SETTINGS
    public static String getSetting(String s) {
        // Returns a setting from the Firebase map as a string. Long and Boolean values are
        // converted, while other types and missing keys give "". For keys url0 to url9 holding a
        // string, the resolved download URL from linkTab is returned instead of the stored file
        // name, and it is null until that lookup has succeeded. s must be non-empty, or substring
        // throws.
        String data;
        Object obj = _appActivity.settings.get(s);
        int index;
        // Splits off the last character: "url3" gives prefix "url" and index 3, while "url12"
        // gives prefix "url1" and index -1, so only single-digit url keys map to linkTab.
        String prefix = s.substring(0, s.length() - 1);
        String suffix = s.substring(s.length() - 1, s.length());

        if(prefix.equals("url")) {
            try {
                index = Integer.parseInt(suffix);
            } catch (Exception e) {
                index = -1;
            }

        } else
            index = -1;

        if (obj != null) {
            if (obj instanceof String) {
                data = (String) obj;
                if(index != -1)
                    data = _appActivity.linkTab[index];

            } else if (obj instanceof Long) {
                data = Long.toString((Long) obj);
            } else if (obj instanceof Boolean) {
                data = (Boolean)obj ? "true" : "false";
            } else {
                data = "";
            }
        } else {
            data = "";
        }
        return data;
    }

    /**
     * Registers a lasting listener on the FIREBASE_APP_NAME node, so the update runs on the first
     * read and again on every later change. Each run replaces settings on the UI thread and starts
     * Storage lookups for the url keys; onCancelled only logs.
     */
    public void firebaseGetSettings() {
        DatabaseReference mDatabase;
        mDatabase = _appActivity.firebase.getReference(FIREBASE_APP_NAME);
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                _appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            _appActivity.settings.clear();
                            // The node must hold a map of children. Any other value, or a missing
                            // node, throws inside the try and leaves settings empty after the
                            // clear.
                            _appActivity.settings.putAll((HashMap<String, Object>) dataSnapshot.getValue());

                            int countData = 0;
                            Log.e("Count ", "" + dataSnapshot.getChildrenCount());

                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                String key = postSnapshot.getKey();
                                String value = postSnapshot.getValue().toString();

                                Log.e("Get Data", key);

                                // Url keys are matched in sequence, in the order getChildren
                                // returns them. countData advances only on a match, so with keys
                                // url0, url1 and url3 no lookup starts for url3, because url2 was
                                // expected. Each value is a file name inside the FIREBASE_APP_NAME
                                // Storage folder.
                                String s = "url" + Integer.toString(countData);
                                if (key.equals(s)) {
                                    // Copied into a final local so the async success handler fills
                                    // the slot this key belongs to, not whatever value countData
                                    // has reached by then.
                                    final int urlIndex = countData;
                                    _appActivity.mStorageRef.child(FIREBASE_APP_NAME).child(value).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            _appActivity.linkTab[urlIndex] = uri.toString();
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.d("error", String.valueOf(e));
                                        }
                                    });
                                    countData++;
                                }
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("databaseError", databaseError.getMessage());
            }
        };

        mDatabase.addValueEventListener(postListener);
    }

    // BILLING

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Successful updates are handled one purchase at a time. A user cancel and any other
        // error, including an OK result with a null list, reach native code as
        // purchasedErrorCallback with code "failed" and differ only in the message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    purchasedErrorCallback("failed", "USER_CANCELED");
                }
            });
        } else {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    purchasedErrorCallback("failed", "Error code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");
                }
            });
        }
    }

    /**
     * Consumes the purchase if any of its SKUs is in the consumable list from getInAppProducts,
     * which makes it buyable again. Otherwise it acknowledges the purchase if it is PURCHASED and
     * not yet acknowledged. Either success saves the token as the receipt and reports every SKU
     * through purchasedProductCallback, and either failure reports "failed". Pending
     * non-consumable purchases, and ones already acknowledged, get no callback here.
     */
    private void handlePurchase(final Purchase purchase) {
        final ArrayList<String> skusList = purchase.getSkus();

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        List<String> inAppSkusList = Arrays.asList(getInAppProducts());
        boolean shouldConsume = false;
        for (String sku : purchase.getSkus()) {
            if (inAppSkusList.contains(sku)) {
                shouldConsume = true;
                break;
            }
        }

        Log.i(TAG, "handlePurchase, skus: " + TextUtils.join(",", skusList) + ", purchaseState: " + purchase.getPurchaseState() + ", shouldConsume: " + shouldConsume);
        if (shouldConsume) {
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        setDataReceipt(purchase.getPurchaseToken());
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                for (String sku : skusList) {
                                    purchasedProductCallback(sku);
                                }
                            }
                        });
                    } else {
                        Log.e(TAG, "onConsumeResponse error code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                purchasedErrorCallback("failed", "Consume error, code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");
                            }
                        });
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        setDataReceipt(purchase.getPurchaseToken());
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                for (String sku : skusList) {
                                    purchasedProductCallback(sku);
                                }
                            }
                        });
                    } else {
                        Log.e(TAG, "onAcknowledgePurchaseResponse error code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                purchasedErrorCallback("failed", "Acknowledge error, code: " + billingResult.getResponseCode() + ", (" + billingResult.getDebugMessage() + ")");
                            }
                        });
                    }
                }
            });
        }
    }

    // IN APP PURCHASE TOKEN / RECEIPT

    @SuppressLint("ApplySharedPref")
    public static void setDataReceipt(String receipt) {
        // Keeps only the latest purchase token, under "data_receipt" in this activity's private
        // preferences, so each purchase or restore overwrites the previous one. commit writes
        // synchronously, so the token is on disk before the caller posts its native callback. Does
        // nothing while no activity exists.
        if (_appActivity == null) {
            return;
        }
        _appActivity.getPreferences(MODE_PRIVATE).edit().putString("data_receipt", receipt).commit();
    }

}
