/*
 * Drives the home screen of a quiz-answer app: it loads a heading, news text and five
 * multiple-choice questions from the Firebase Realtime Database and turns each correct answer into
 * its 1-based option position, shown as a quick-answer line to premium users. Premium state lives
 * in shared preferences under IS_ADS_REMOVED and is granted by reaching target points or by a
 * Google Play Billing purchase of remove_ads; checkPremium reads it and toggles the premium views.
 * Until premium is granted, AppLovin MAX interstitials are loaded in onCreate and shown on later
 * resumes or through the static click counter, with Unity Ads as fallback. The database listener
 * lives from onStart to onStop, and the billing connection lives from onCreate to onDestroy.
 */
package com.syvemex.telenorquizusers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener so the billing client built in onCreate delivers purchase
 * results to onPurchasesUpdated on this activity.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public static final String TAG = "main";
    AlertDialog.Builder builder_adLoading;
    /**
     * Set in onCreate and cleared in onDestroy; being static, it refers to whichever MainActivity
     * was created last.
     */
    private static MainActivity instance;
    /**
     * Gate checked by showUnityAd; set false when a Unity ad finishes and by rewardTheUser, whose
     * delayed task restores it to true after 2000 ms.
     */
    private static boolean unityAdAllowed = true;
    //Buttons
    Button btnSubscribe, btnUpgradePremiumForFree, btnTelQuiz;
    ImageButton btnShare, btnRating, btnMoreApps, btnRemoveAds;
    Button btnWatchAd;
    //TextView
    TextView welComeDisplay, newsMainDisplay, headingMainDisplay, quickAnswersDisplay, quickAnswersTitle;
    //sound
    MediaPlayer mediaPlayer;

    //shared prefs
    public static final String IS_ADS_REMOVED = "is_ads_removed";
    public static final String IS_APP_RUN_FOR_FIRST_TIME = "first_time";
    /**
     * Only read here, to hide the subscribe button; nothing in this class writes it.
     */
    public static final String IS_SUBSCRIBED = "is_subscribed";
    /**
     * Point count compared with target in checkPremium; rewardTheUser adds one per call, counting
     * from 1 when the key is absent.
     */
    public static final String POINTS = "points";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static final String PREFS = "prefs";

    Options question1_options, question2_options, question3_options, question4_options, question5_options;

    Question question1, question2, question3, question4, question5;

    AdNetworkCode adNetworkCode;
    public int menuAd;

    AllQuestions allQuestions;

    /**
     * Static, so it stays true across activity recreation; only the first database delivery in the
     * process runs the premium re-check in onDataChange.
     */
    public static boolean
        isDataLoaded = false
    ;

    /**
     * Product id of the one-time in-app purchase that removes ads; it is the only entry added to
     * skuList.
     */
    String ITEM_SKU_ADS_REMOVAL = "remove_ads";
    List<String> skuList = new ArrayList<>();
    public static boolean mIsInterstitialAdLoaded, mIsInterstitialAdLoaded_rewarded;
    public static boolean isAdsRemoved = false;
    /**
     * Firestore collection named by AD_NETWORK_CODE; the adNetworkCode field itself is filled from
     * the Realtime Database snapshot in onStart, not from this collection.
     */
    CollectionReference adCodeReference = FirebaseFirestore.getInstance().collection(AD_NETWORK_CODE);
    BillingClient billingClient;
    /**
     * Child paths under the database root: five question nodes and the extras node, all read from
     * one snapshot in onDataChange.
     */
    public static final String
        QUESTION_1 = "quiz/questions/question no 1",
        QUESTION_2 = "quiz/questions/question no 2",
        QUESTION_3 = "quiz/questions/question no 3",
        QUESTION_4 = "quiz/questions/question no 4",
        QUESTION_5 = "quiz/questions/question no 5",
        EXTRAS = "quiz/extras",
        CODE_REFERENCE = "adNetwork",
        AD_NETWORK_CODE = "adCode"
    ;

    DatabaseReference db_parent;
    ValueEventListener databaseListener;
    LoadingDialog dialog;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    Extras extras;
    boolean rewardedAd;
    public static boolean isInterstitialAdLoaded = false, isInterstitialAdLoaded_rewarded = false;
    /**
     * Points needed for premium; checkPremium treats points >= 10 as premium, e.g. 9 points
     * without a purchase keeps the upgrade button visible.
     */
    int target = 10;
    SkuDetails skuDetails_global;
    /**
     * isUnityInitialized keeps initializeUnityAds to one call from the MAX load-failure callback;
     * the reward flags are cleared by rewardTheUser.
     */
    boolean
            isUnityInitialized = false,
            interstitialAdAllowedToShow = true,
            isRewardedAdDisplayed = false,
            isRequestSentForRewardAd = false,
            unityInterstitialShowed = false;
    private String gameId = "YOUR_UNITY_GAME_ID";
    private boolean testMode = true;
    // Max
    public static MaxInterstitialAd maxInterstitialAd;
    /**
     * Shared across screens and counted by showMaxInterstitialAd_onClick; an ad is attempted only
     * once the count reaches adInterval.
     */
    public static int adCounter;
    public static int adInterval = 4;
    /**
     * Lets onResume skip the resume that directly follows onCreate, so no interstitial appears at
     * launch.
     */
    boolean
            isActivityCreatedForTheFirstTime = true
    ;

    /**
     * rewardTheUser increments rewardCounter once per reward.
     */
    int rewardCounter = 0, rewardCounterLimit = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        builder_adLoading = new AlertDialog.Builder(this);
        btnRemoveAds = findViewById(R.id.btnRemoveAd);
        welComeDisplay = findViewById(R.id.welcomeDisplay);
        btnSubscribe = findViewById(R.id.btnSubscribe_mainActivity);
        quickAnswersDisplay = findViewById(R.id.quickAnswersDisplay);
        quickAnswersTitle = findViewById(R.id.quickAnswersTitle);

        skuList.add(ITEM_SKU_ADS_REMOVAL);
        // Mode 0 is MODE_PRIVATE; the same PREFS file is reopened in the callbacks below.
        sharedPreferences = getSharedPreferences(PREFS, 0);
        editor = sharedPreferences.edit();
        isAdsRemoved = sharedPreferences.getBoolean(IS_ADS_REMOVED, false);
        // The ad SDKs start only without the stored ad-free flag; once the flag is true, later
        // launches never initialize MAX here.
        if(!isAdsRemoved) {
            initializeMax();
            requestMaxInterstitial(this);
        }
        db_parent = FirebaseDatabase.getInstance().getReference();

        headingMainDisplay = findViewById(R.id.headingMainDisplay);
        newsMainDisplay = findViewById(R.id.newsMainDisplay);
        btnTelQuiz = findViewById(R.id.btnTelQuiz);
        btnRating = findViewById(R.id.btnRating);
        btnShare = findViewById(R.id.btnShare);
        btnMoreApps = findViewById(R.id.btnMoreApps);
        btnUpgradePremiumForFree = findViewById(R.id.btnUpgradePremiumForFree);
        mediaPlayer = MediaPlayer.create(this, R.raw.delete_water_drip);

        // Runs before the database and billing results arrive, so the premium views reflect the
        // stored flag and points at once; both later paths call it again.
        checkPremium(sharedPreferences.getInt(POINTS, 1), target, isAdsRemoved);




        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel page in whatever app handles the view intent; the subscribed
                // flag is not set by this click.
                Uri uri = Uri.parse("https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER?sub_confirmation=1");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        btnUpgradePremiumForFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SecretCodeActivity.class));
            }
        });

        // Pending purchases are enabled, and updates arrive in onPurchasesUpdated because this
        // activity is the listener.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Until setup finishes, btnRemoveAds has no click listener from this class; each branch
        // below installs one: the purchase flow on success, or a toast explaining the failure.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if(billingClient.isReady()) {
                        SkuDetailsParams params =
                                SkuDetailsParams.newBuilder().setSkusList(skuList)
                                        .setType(BillingClient.SkuType.INAPP)
                                        .build();
                        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                // 0 is BillingResponseCode.OK.
                                if (billingResult.getResponseCode() == 0) {
                                    if (!skuList.isEmpty()) {
                                        if(list == null) {
                                            return;
                                        }

                                        // Only the remove_ads entry is acted on; its details are
                                        // kept for launchBillingFlow.
                                        for(SkuDetails skuDetails : list) {
                                            if(skuDetails.getSku().equals(ITEM_SKU_ADS_REMOVAL)) {
                                                // Owned purchases are checked once per connection,
                                                // so the ad-free flag is restored from purchases the
                                                // store already reports as owned.
                                                List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                                                // An existing purchase of the ad removal unlocks premium
                                                for (Purchase purchase : purchases) {
                                                    if (purchase.getSku().equals(ITEM_SKU_ADS_REMOVAL) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                        SharedPreferences.Editor editor = getSharedPreferences(PREFS, 0).edit();
                                                        editor.putBoolean(IS_ADS_REMOVED, true);
                                                        editor.apply();
                                                        // Reread right after apply; apply updates the
                                                        // in-memory preferences at once, so this reads true.
                                                        isAdsRemoved = sharedPreferences.getBoolean(IS_ADS_REMOVED, false);
                                                        checkPremium(sharedPreferences.getInt(POINTS, target), target, isAdsRemoved);
                                                        break;
                                                    }
                                                }
                                                skuDetails_global = skuDetails;
                                                // The click checks the stored flag at click time, so
                                                // a purchase completed after setup switches the
                                                // button to the thank-you dialog without installing
                                                // a new listener.
                                                btnRemoveAds.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if(!sharedPreferences.getBoolean(IS_ADS_REMOVED, false)) {
                                                            BillingFlowParams billingFlowParams =
                                                                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                                            billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);
                                                        } else {
                                                            new AlertDialog.Builder(MainActivity.this).setTitle("Already Purchased!").setMessage("Thanks for purchasing the premium version of this app!")
                                                                    .setNegativeButton("Cancel", null)
                                                                    .show();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(MainActivity.this, "Billing Client not ready, please check your internet connection and restart your app!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    btnRemoveAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(MainActivity.this, "Failed to connect to billing client, please check your internet connection and restart your app!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast; no reconnect is attempted, so the click listeners installed during
                // setup stay as they were.
                Toast.makeText(MainActivity.this, "Disconnected from client!", Toast.LENGTH_SHORT).show();
            }
        });

        btnTelQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from the quiz screen later triggers onResume, which tries an
                // interstitial for users who still have ads.
                playClickSound();
                startActivity(new Intent(MainActivity.this, TelenorDailyQuiz.class));
            }
        });

        btnRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Telenor Daily Quiz App!")
                        .setMessage("Please rate this App. Your feedback is very important to us!")
                        .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.syvemex.telenorquizusers"));
                                // The package restriction sends the intent only to the Play Store
                                // app.
                                intent.setPackage("com.android.vending");
                                startActivity(intent);
                                dialog.cancel();
                            }})
                        .setNegativeButton("Later", null)
                        .show();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Here is the best Telenor Daily Quiz App\n\nWe upload telenor quiz answers daily, no need to search the answers in google or in youtube just download this app and you will get all the answers in seconds!\n\nhttps://play.google.com/store/apps/details?id=com.syvemex.telenorquizusers");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("More apps!")
                        .setMessage("Please try our other apps and games!")
                        .setPositiveButton("More Apps!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developers"));
                                intent.setPackage("com.android.vending");
                                startActivity(intent);
                                dialog.cancel();
                            }})
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new dialog on each start; onStop dismisses it so it does not outlive the visible
        // activity.
        dialog = new LoadingDialog(MainActivity.this);
        dialog.startAlertDialog();
        // Listens on the whole database root, so a change anywhere under it re-runs onDataChange
        // and rebuilds every display; the returned listener is kept for removal in onStop.
        databaseListener = db_parent.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // This local shadows the extras field, which stays unset.
                Extras extras = snapshot.child(EXTRAS).getValue(Extras.class);
                adNetworkCode = snapshot.child(AD_NETWORK_CODE).getValue(AdNetworkCode.class);

                dialog.dismissDialog();
                shake();

                // The premium re-check runs only before the first load; later deliveries skip it.
                if(!isDataLoaded) {
                    SharedPreferences prefs = getSharedPreferences(PREFS, 0);
                    boolean isAdsRemoved = prefs.getBoolean(IS_ADS_REMOVED, false);
                    if(isAdsRemoved) {
                        checkPremium(prefs.getInt(POINTS, target), target, true);
                    }
                }

                isDataLoaded = true;

                headingMainDisplay.setText(extras.getHeading_main());
                newsMainDisplay.setText(extras.getMessage_main());
                String message = "Welcome to Telenor daily quiz app\n" + extras.getDate();
                welComeDisplay.setText(message);

                question1 = snapshot.child(QUESTION_1).getValue(Question.class);
                question2 = snapshot.child(QUESTION_2).getValue(Question.class);
                question3 = snapshot.child(QUESTION_3).getValue(Question.class);
                question4 = snapshot.child(QUESTION_4).getValue(Question.class);
                question5 = snapshot.child(QUESTION_5).getValue(Question.class);

                // Options holds the four option strings so convertOptionsToList can read them by
                // field.
                question1_options = new Options(question1.getOption_1(), question1.getOption_2(), question1.getOption_3(), question1.getOption_4());

                question2_options = new Options(question2.getOption_1(), question2.getOption_2(), question2.getOption_3(), question2.getOption_4());

                question3_options = new Options(question3.getOption_1(), question3.getOption_2(), question3.getOption_3(), question3.getOption_4());

                question4_options = new Options(question4.getOption_1(), question4.getOption_2(), question4.getOption_3(), question4.getOption_4());

                question5_options = new Options(question5.getOption_1(), question5.getOption_2(), question5.getOption_3(), question5.getOption_4());


                Options[] optionsArray = {question1_options, question2_options, question3_options, question4_options, question5_options};
                allQuestions = new AllQuestions(question1.getQuestion(), question2.getQuestion(), question3.getQuestion(), question4.getQuestion(), question5.getQuestion());

                Question[] questionsArray = {question1, question2, question3, question4, question5};

                // Each question adds its correct option's 1-based position; e.g. correct answers
                // at positions 2, 1, 4, 3, 1 produce "21431", and an answer matching no option
                // appends -1.
                String[][] optionsList = convertOptionsToList(optionsArray, questionsArray);
                StringBuilder quickAnswer = new StringBuilder("");
                for(int i = 0; i < optionsList.length; i++) {
                    quickAnswer.append(getQuickAnswer(optionsList, questionsArray[i].getCorrectAns(), i + 1));
                }

                // The text is set for every user; checkPremium only hides the view for non-premium
                // users.
                quickAnswersDisplay.setText(quickAnswer.toString());


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Dismissed on failure too, or the loading dialog would stay over the screen.
                dialog.dismissDialog();
                Toast.makeText(MainActivity.this, "Oops something went wrong!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the add in onStart; each start attaches a fresh listener.
        db_parent.removeEventListener(databaseListener);
        dialog.dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Ends the billing connection opened in onCreate.
        billingClient.endConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so points or the flag written while another screen was in front
        // take effect here.
        isAdsRemoved = sharedPreferences.getBoolean(IS_ADS_REMOVED, false);
        checkPremium(sharedPreferences.getInt(POINTS, 1), target, isAdsRemoved);

        if(isAdsRemoved) {
            return;
        } else {
            // After the first resume, every return to this screen increments menuAd and tries a
            // MAX interstitial, with Unity as fallback.
            if(isActivityCreatedForTheFirstTime) {
                isActivityCreatedForTheFirstTime = false;
            } else {
                menuAd++;
                showMaxInterstitialAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; only Yes finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("Quit!")
                .setMessage("Are you sure to Quit the app!")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }})
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> list) {
        // A null list or a non-OK code skips purchase processing; the cancel and already-owned
        // codes only give feedback.
        if(list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase :
                    list) {
                if (purchase.getSku().equals(ITEM_SKU_ADS_REMOVAL) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Only unacknowledged purchases are handled; an already acknowledged one
                    // changes nothing in this callback.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    // The flag is stored only after a successful acknowledgement,
                                    // so a failed one leaves the stored state unchanged.
                                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        LinearLayout linearLayout = findViewById(R.id.mainLayout);
                                        Snackbar.make(linearLayout, "Ads Removed Successfully!", Snackbar.LENGTH_SHORT).show();
                                        SharedPreferences prefs = getSharedPreferences(PREFS, 0);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean(IS_ADS_REMOVED, true);
                                        editor.apply();
                                        isAdsRemoved = prefs.getBoolean(IS_ADS_REMOVED, false);
                                        checkPremium(prefs.getInt(POINTS, target), target, isAdsRemoved);
                                        isInterstitialAdLoaded = false;
                                        mIsInterstitialAdLoaded = false;
                                    }
                                }
                            });
                        }
                }
            }
            }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            LinearLayout linearLayout = findViewById(R.id.mainLayout);
            Toast.makeText(this, "Purchase canceled ", Toast.LENGTH_LONG).show();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            LinearLayout linearLayout = findViewById(R.id.mainLayout);
            Snackbar.make(linearLayout, "Already Purchased!", Snackbar.LENGTH_SHORT).show();
        }
    }

    private String[][] convertOptionsToList(Options[] optionsArray, Question[] questionsArray) {
        // Rows are replaced in the loop, so the 5x4 allocation only fixes the outer length at 5;
        // questionsArray sets the count and must not exceed optionsArray or 5.
        String[][] result = new String[5][4];

        for (int i = 0; i < questionsArray.length; i++) {
            result[i] = new String[]{
                    optionsArray[i].option_1, optionsArray[i].option_2,
                    optionsArray[i].option_3, optionsArray[i].option_4
            };
        }

        return result;
    }

    private int getQuickAnswer(String[][] optionsList, String correctAnswer, int qNo) {
        // qNo is 1-based: 1 to 5 select rows 0 to 4, e.g. qNo 3 checks optionsList[2], and any
        // other value yields -1.
        switch (qNo) {
            case 1:
                return getCorrectAnswerIndex(optionsList[0], correctAnswer);
            case 2:
                return getCorrectAnswerIndex(optionsList[1], correctAnswer);
            case 3:
                return getCorrectAnswerIndex(optionsList[2], correctAnswer);
            case 4:
                return getCorrectAnswerIndex(optionsList[3], correctAnswer);
            case 5:
                return getCorrectAnswerIndex(optionsList[4], correctAnswer);
            default:
                return -1;
        }

    }

    // Returns the 1-based position of the correct answer, or -1 if absent
    private int getCorrectAnswerIndex(String[] options, String correctAnswer) {
        // The comparison is exact and case-sensitive, and the first matching option wins.
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(correctAnswer)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Called after a MAX ad is shown from the click path, restarting the interval count.
     */
    public static void resetCounter() {
        adCounter = 0;
    }

    public static void incrementCounter() {
        adCounter++;
    }

    private void checkPremium(int points, int target, boolean isAdsRemoved) {
        // Reaching target points also stores the ad-free flag, so a user with 10 points is treated
        // like a buyer on later launches, and MAX is not initialized in onCreate.
        if (points >= target || isAdsRemoved) {
            editor.putBoolean(IS_ADS_REMOVED, true);
            editor.apply();
            // The remove-ads button stays visible in both branches; once the flag is set, its
            // click listener shows the thank-you dialog instead of the purchase flow.
            btnRemoveAds.setVisibility(View.VISIBLE);
            quickAnswersTitle.setVisibility(View.VISIBLE);
            quickAnswersDisplay.setVisibility(View.VISIBLE);
            btnUpgradePremiumForFree.setVisibility(View.GONE);
            // The subscribe button is hidden only when the subscribed flag is set; this method
            // never makes it visible.
            if(sharedPreferences.getBoolean(IS_SUBSCRIBED, false)) {
                btnSubscribe.setVisibility(View.GONE);
            }
        } else {
            if(sharedPreferences.getBoolean(IS_SUBSCRIBED, false)) {
                btnSubscribe.setVisibility(View.GONE);
            }
            btnUpgradePremiumForFree.setVisibility(View.VISIBLE);
            btnRemoveAds.setVisibility(View.VISIBLE);
            quickAnswersTitle.setVisibility(View.GONE);
            quickAnswersDisplay.setVisibility(View.GONE);
        }
    }

    private void rewardTheUser() {
        // Adds one to the stored points, defaulting to 1: absent becomes 2, and 9 becomes 10,
        // which reaches target at the next checkPremium.
        rewardCounter++;
        isRequestSentForRewardAd = false;
        isRewardedAdDisplayed = false;
        editor.putInt(POINTS, sharedPreferences.getInt(POINTS, 1) + 1);
        editor.apply();
        sharedPreferences.getInt(POINTS, 1);
        unityAdAllowed = false;
        rewardedAd = false;
        // Blocks Unity interstitials for 2000 ms after a reward; the Handler posts to the looper
        // of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                unityAdAllowed = true;
            }
        }, 2000);
    }

    public void playClickSound() {
        // The drip sound from onCreate plays until a click lands while it is still playing; the
        // player is then released and replaced by the button-click sound, used from then on.
        if(mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, R.raw.button_click);
            }
            mediaPlayer.start();
        }
    }

    public void shake() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // setAnimation attaches the animation for the view's next draw rather than starting it
        // immediately.
        btnTelQuiz.setAnimation(shake);
    }

    //UNITY ADS


    private static void showUnityAd(Activity activity) {
        // Both the placement's readiness and the unityAdAllowed gate are needed; otherwise nothing
        // is shown.
        if(UnityAds.isReady("interstitial")) {
            if(unityAdAllowed) {
                UnityAds.show(activity, "interstitial");
            }
        }
    }

    private void initializeUnityAds() {
        // Set before initializing, so a later MAX load failure does not register a second
        // listener.
        isUnityInitialized = true;
        IUnityAdsListener listener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
            }

            @Override
            public void onUnityAdsStart(String s) {
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                // After any Unity ad finishes, further Unity ads stay blocked until
                // rewardTheUser's delayed task reopens the gate.
                unityAdAllowed = false;
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            }
        };
        UnityAds.addListener(listener);

        UnityAds.initialize(this, gameId, testMode);
    }

    private void showMaxInterstitialAd() {
        // Unlike the click path, this neither counts nor resets adCounter.
        if(maxInterstitialAd != null && maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
        } else {
            showUnityAd(this);
        }
    }


    public static void showMaxInterstitialAd_onClick(final Activity activity) {
        incrementCounter();
        // With adInterval 4, the first three calls return and the fourth shows MAX and resets; if
        // MAX is not ready the counter is not reset, so each following call tries again until one
        // MAX ad is shown.
        if(adCounter < adInterval) {
            return;
        }

        if(maxInterstitialAd != null && maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
            resetCounter();
        } else {
            showUnityAd(activity);
        }
    }

    private void requestMaxInterstitial(Activity activity) {
        // Initialize the Ad.
        maxInterstitialAd = new MaxInterstitialAd(getString(R.string.max_interstitial), activity);

        // Load the ad.
        maxInterstitialAd.loadAd();

        // The listener is attached after loadAd; its callbacks drive reloading and the Unity
        // fallback.
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Reloads after each dismissal so the next show finds a ready ad.
                maxInterstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Fall back to Unity Ads when the Max interstitial fails to load
                if(!isUnityInitialized) {
                    initializeUnityAds();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            }
        });
    }

    private void initializeMax() {
        // The provider is set first, then initialization starts; the completion callback does
        // nothing, and onCreate requests the interstitial right after without waiting for it.
        AppLovinSdk.getInstance( this ).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
            }
        });
    }

}
