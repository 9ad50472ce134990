/*
 * Robolectric tests that start the home screen from its launcher intent and check what it shows
 * and what its buttons do, with the database, Firestore, billing and ad services set by system
 * properties and static test hooks. The other two test classes reuse the static helpers here.
 * Helpers that click idle the main looper, so posted work such as started activities, toasts and
 * dialogs has run before a test asserts. Each test can change service answers or static app state,
 * so tearDown puts them back after every test.
 */
package com.syvemex.telenorquizusers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Read once when the class loads, before any test changes the property, so that resetServices
     * can always restore the sample paths.
     */
    static final String SAMPLE_DATABASE = System.getProperty(FirebaseDatabase.SETTING);
    static final String SAMPLE_FIRESTORE = System.getProperty(FirebaseFirestore.SETTING);

    /** Puts back the settings, the billing stand-in's answers and the app's static state. */
    static void resetServices() {
        System.setProperty(FirebaseDatabase.SETTING, SAMPLE_DATABASE);
        System.setProperty(FirebaseFirestore.SETTING, SAMPLE_FIRESTORE);
        // With this property cleared, interstitials fill again after a test that forced no fill.
        System.clearProperty(MaxInterstitialAd.NO_FILL);
        BillingClient.resetForTest();
        DatabaseReference.resetForTest();
        // These are static fields of MainActivity, so they outlive each activity instance; without
        // this reset, loaded-data and ad-count state would carry into the next test.
        MainActivity.isDataLoaded = false;
        MainActivity.maxInterstitialAd = null;
        MainActivity.adCounter = 0;
    }

    @After
    public void tearDown() {
        resetServices();
    }

    /** The intent by which Android starts the app. */
    static Intent launcherIntent() {
        // Resolved from the manifest, so the tests check the real entry point rather than naming
        // the class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syvemex.telenorquizusers");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return launcher;
    }

    /** Starts the app from its launcher intent; setup lets the services answer. */
    static ActivityController<MainActivity> launch() {
        // Each call builds a new activity instance; earlier instances in the same test are not
        // destroyed.
        return Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
    }

    static MainActivity startHome() {
        return launch().get();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and this is the same preferences file the app reads under
        // MainActivity.PREFS.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS, 0);
    }

    /** Points the database at a copy of the sample data with one field of a question changed. */
    static void changeQuestion(int number, String key, String value) throws Exception {
        // Always starts from the sample file, not from the current setting, so two calls do not
        // add up: only the latest change is in effect.
        JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(SAMPLE_DATABASE)), StandardCharsets.UTF_8));
        // getJSONObject throws JSONException when a key is missing, so number must name a question
        // that exists in the sample.
        root.getJSONObject("quiz").getJSONObject("questions").getJSONObject("question no " + number).put(key, value);
        File file = File.createTempFile("database", ".json");
        // The temporary copy is removed when the JVM exits; resetServices points the setting back
        // at the sample.
        file.deleteOnExit();
        Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.SETTING, file.getPath());
    }

    static String text(Activity activity, int id) {
        // Throws if the id is absent from the current layout or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static String dialogTitle() {
        // This is the newest dialog of the whole test, which may belong to an earlier activity in
        // the same test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The app uses the appcompat AlertDialog, so the title view has appcompat's alertTitle id.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs the work the button handler posted before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    static String snackbarText(Activity activity) {
        // The snackbar's message view carries the material library's snackbar_text id.
        return text(activity, com.google.android.material.R.id.snackbar_text);
    }

    static void click(Activity activity, int id) {
        // Idles like clickDialogButton, so toasts, dialogs and started intents are in place once
        // this returns.
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Purchase removeAdsPurchase() {
        return new Purchase("remove_ads", Purchase.PurchaseState.PURCHASED, "token-1", false);
    }

    @Test
    public void startsFromLauncherAndShowsHomeScreen() {
        // Only create and start run, not setup, so the database answer has not been delivered and
        // the loading dialog should still be up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).create().start().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Runs what the services posted, up to the database's answer; the shake is over once idle.
        ShadowLooper looper = shadowOf(getMainLooper());
        // Stopping at the first task that fills the welcome text, instead of idling fully, is what
        // lets the check below still find the button's animation attached.
        while (text(activity, R.id.welcomeDisplay).isEmpty() && !looper.isIdle()) {
            looper.runOneTask();
        }
        assertFalse(loading.isShowing());
        assertNotNull(activity.findViewById(R.id.btnTelQuiz).getAnimation());
        assertEquals("Today's quiz is ready!", text(activity, R.id.headingMainDisplay));
        assertEquals("All five answers of today's Telenor quiz are in the app.", text(activity, R.id.newsMainDisplay));
        assertEquals("Welcome to Telenor daily quiz app\n18 December 2026", text(activity, R.id.welcomeDisplay));
        // Prints the shown texts to the test output only; it asserts nothing.
        System.out.println("Home screen:\n" + text(activity, R.id.headingMainDisplay) + "\n"
                + text(activity, R.id.newsMainDisplay) + "\n" + text(activity, R.id.welcomeDisplay));
    }

    @Test
    public void databaseErrorShowsToastAndClosesLoading() {
        // A path with no file makes the database read fail, which takes the error branch.
        System.setProperty(FirebaseDatabase.SETTING, "/nonexistent/database.json");
        startHome();
        assertEquals("Oops something went wrong!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeScreenFollowsDatabaseOnlyWhileStarted() throws Exception {
        // Left before the database answered, then back: no loading dialog stays behind.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).create().start();
        // Kept before the lifecycle calls, because a second loading dialog may become the latest
        // one.
        Dialog firstLoading = ShadowDialog.getLatestDialog();
        // The screen is stopped before the looper idles, so the first database answer arrives
        // while it is not started.
        controller.stop().restart().resume();
        shadowOf(getMainLooper()).idle();
        assertFalse(firstLoading.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Data still reaches the screen after the return: "24132" is the sample's quick answers.
        assertEquals("24132", text(controller.get(), R.id.quickAnswersDisplay));

        // A change while the screen is stopped reaches it only once it is back.
        changeQuestion(1, "correctAns", "Saturn");
        // ActivityController needs lifecycle calls in order, so pause comes before stop.
        controller.pause().stop();
        // Fires a change notification, so the database answer is delivered again from the changed
        // file.
        DatabaseReference.changedForTest();
        shadowOf(getMainLooper()).idle();
        assertEquals("24132", text(controller.get(), R.id.quickAnswersDisplay));
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        // In the sample, "Saturn" is question 1's first option, so the first digit goes from 2 to
        // 1: "24132" becomes "14132".
        assertEquals("14132", text(controller.get(), R.id.quickAnswersDisplay));
    }

    @Test
    public void quickAnswersShowForPremiumUserOnly() {
        MainActivity activity = startHome();
        // Fresh preferences have no points and no purchase, so the user is not premium.
        assertEquals(View.GONE, visibility(activity, R.id.quickAnswersDisplay));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnUpgradePremiumForFree));

        // commit writes at once, so the new activity started next reads the points.
        prefs().edit().putInt(MainActivity.POINTS, 10).commit();
        activity = startHome();
        assertEquals(View.VISIBLE, visibility(activity, R.id.quickAnswersDisplay));
        // Each digit is the option number of a question's correct answer, questions 1 to 5 in
        // order.
        assertEquals("24132", text(activity, R.id.quickAnswersDisplay));
        assertEquals(View.GONE, visibility(activity, R.id.btnUpgradePremiumForFree));
    }

    @Test
    public void quickAnswerMatchingNoOptionIsMinusOne() throws Exception {
        // Here premium comes from the ads-removed flag rather than from points.
        prefs().edit().putBoolean(MainActivity.IS_ADS_REMOVED, true).commit();
        changeQuestion(5, "correctAns", "Nine");
        // "Nine" equals none of question 5's options, so its entry is -1, and "24132" becomes
        // "2413-1".
        assertEquals("2413-1", text(startHome(), R.id.quickAnswersDisplay));
    }

    @Test
    public void quizButtonPlaysClickSoundAndOpensQuiz() {
        // ShadowMediaPlayer needs media info for a data source before it can prepare and play it;
        // here that is 100 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.syvemex.telenorquizusers/"
                + R.raw.delete_water_drip), new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity activity = startHome();
        // The player is taken before the click, so the check is on the instance the click started.
        MediaPlayer sound = activity.mediaPlayer;
        click(activity, R.id.btnTelQuiz);
        assertTrue(sound.isPlaying());
        // getNextStartedActivity returns and removes the oldest intent the activity started.
        assertEquals(TelenorDailyQuiz.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscribeOpensChannelAndHidesOnceSubscribed() {
        MainActivity activity = startHome();
        click(activity, R.id.btnSubscribe_mainActivity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The channel link carries the subscription confirmation parameter.
        assertTrue(intent.getDataString().contains("sub_confirmation=1"));

        prefs().edit().putBoolean(MainActivity.IS_SUBSCRIBED, true).commit();
        // A new activity rereads the flag and hides the button.
        assertEquals(View.GONE, visibility(startHome(), R.id.btnSubscribe_mainActivity));
    }

    @Test
    public void upgradeOpensSecretCodeScreen() {
        MainActivity activity = startHome();
        click(activity, R.id.btnUpgradePremiumForFree);
        assertEquals(SecretCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsStartsBillingFlowThatUnpaidUserCancels() {
        MainActivity activity = startHome();
        click(activity, R.id.btnRemoveAd);
        // With the reset billing answers, the flow ends in a cancel; the expected text ends with a
        // space, so the match is exact.
        assertEquals("Purchase canceled ", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean(MainActivity.IS_ADS_REMOVED, false));
    }

    @Test
    public void removeAdsReportsBillingNotReadyOrNotConnected() {
        // After this setup, an OK connection that is not ready should give the not-ready toast,
        // and SERVICE_UNAVAILABLE the connection-failure toast; startsWith allows more text after
        // the prefix.
        BillingClient.setUpForTest(BillingClient.BillingResponseCode.OK, false);
        click(startHome(), R.id.btnRemoveAd);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Billing Client not ready"));

        BillingClient.setUpForTest(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, true);
        click(startHome(), R.id.btnRemoveAd);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect to billing client"));
    }

    @Test
    public void purchaseIsAcknowledgedAndMakesUserPremium() {
        // The purchase flow answers OK with one purchase of the remove-ads item.
        BillingClient.answerFlowForTest(BillingClient.BillingResponseCode.OK, Collections.singletonList(removeAdsPurchase()));
        MainActivity activity = startHome();
        click(activity, R.id.btnRemoveAd);
        assertEquals("Ads Removed Successfully!", snackbarText(activity));
        assertTrue(prefs().getBoolean(MainActivity.IS_ADS_REMOVED, false));
        // Quick answers appear on the same activity, with no restart.
        assertEquals(View.VISIBLE, visibility(activity, R.id.quickAnswersDisplay));
    }

    @Test
    public void earlierPurchaseFoundAtStartMakesUserPremium() {
        // The purchase is already owned before launch, so it is found during setup with no click.
        BillingClient.ownForTest(Collections.singletonList(removeAdsPurchase()));
        MainActivity activity = startHome();
        assertTrue(prefs().getBoolean(MainActivity.IS_ADS_REMOVED, false));
        assertEquals(View.VISIBLE, visibility(activity, R.id.quickAnswersDisplay));
    }

    @Test
    public void alreadyPurchasedForPremiumUserAndOwnedItem() {
        // The flow answers that the item is already owned, with no purchase list.
        BillingClient.answerFlowForTest(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null);
        MainActivity activity = startHome();
        click(activity, R.id.btnRemoveAd);
        assertEquals("Already Purchased!", snackbarText(activity));

        prefs().edit().putBoolean(MainActivity.IS_ADS_REMOVED, true).commit();
        // An already-premium user gets a dialog instead of the snackbar.
        click(startHome(), R.id.btnRemoveAd);
        assertEquals("Already Purchased!", dialogTitle());
    }

    @Test
    public void rateOpensStorePage() {
        MainActivity activity = startHome();
        click(activity, R.id.btnRating);
        assertEquals("Telenor Daily Quiz App!", dialogTitle());
        // The store page opens only after the dialog's positive button.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.syvemex.telenorquizusers", intent.getDataString());
    }

    @Test
    public void shareOpensChooserWithShareText() {
        MainActivity activity = startHome();
        click(activity, R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent it wraps in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Here is the best Telenor Daily Quiz App"));
    }

    @Test
    public void moreAppsOpensDeveloperPage() {
        MainActivity activity = startHome();
        click(activity, R.id.btnMoreApps);
        assertEquals("More apps!", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The page opens only from the dialog's positive button.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("store/apps/developer?id="));
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainActivity activity = startHome();
        // Back only shows the dialog; the activity finishes after the positive button.
        activity.onBackPressed();
        assertEquals("Quit!", dialogTitle());
        assertFalse(activity.isFinishing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialShowsOnEachLaterReturnAndEveryAdIntervalCalls() {
        // adCounter is 0 after resetServices, so interval counting starts fresh.
        ActivityController<MainActivity> controller = launch();
        // Once shown and hidden, the next ad is loaded.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        // Returning to the screen shows an ad; after it is hidden, the next ad has loaded.
        assertTrue(MainActivity.maxInterstitialAd.isReady());

        final List<String> shown = new ArrayList<>();
        // Replaces the app's listener to count displays; onAdHidden reloads, so each later show
        // finds a ready ad.
        MainActivity.maxInterstitialAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(MaxAd ad) {}
            @Override public void onAdDisplayed(MaxAd ad) { shown.add("ad"); }
            @Override public void onAdHidden(MaxAd ad) { MainActivity.maxInterstitialAd.loadAd(); }
            @Override public void onAdClicked(MaxAd ad) {}
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
            @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
        });
        assertTrue(shown.isEmpty());

        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        // Each of the two returns showed one ad.
        assertEquals(2, shown.size());

        // The first adInterval minus 1 calls show nothing.
        for (int i = 1; i < MainActivity.adInterval; i++) {
            MainActivity.showMaxInterstitialAd_onClick(controller.get());
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shown.size());
        // The adInterval-th call shows the third ad.
        MainActivity.showMaxInterstitialAd_onClick(controller.get());
        shadowOf(getMainLooper()).idle();
        assertEquals(3, shown.size());
    }

    @Test
    public void unityAdsTakeOverWhenNoInterstitialFills() {
        // Interstitials never fill while this property is set.
        System.setProperty(MaxInterstitialAd.NO_FILL, "true");
        ActivityController<MainActivity> controller = launch();
        // Unity is set up during launch, before any ad is needed.
        assertTrue(controller.get().isUnityInitialized);

        final List<String> started = new ArrayList<>();
        UnityAds.addListener(new IUnityAdsListener() {
            @Override public void onUnityAdsReady(String placementId) {}
            @Override public void onUnityAdsStart(String placementId) { started.add(placementId); }
            @Override public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {}
            @Override public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {}
        });
        // This return is the first fallback to Unity.
        controller.pause().resume();
        // The adInterval-th call falls back to Unity too. Both come before the first Unity ad
        // finishes, after which the app shows no more of them.
        for (int i = 0; i < MainActivity.adInterval; i++) {
            MainActivity.showMaxInterstitialAd_onClick(controller.get());
        }
        shadowOf(getMainLooper()).idle();
        // One start comes from the return and one from the last call of the loop, both on the
        // "interstitial" placement.
        assertEquals(Arrays.asList("interstitial", "interstitial"), started);
    }
}
