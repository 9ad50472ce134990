/*
 * Shows a five-question daily quiz read from Firebase Realtime Database, tinting the correct
 * option of each question in the accent colour and the others in the primary colour. onStart
 * attaches a listener at the database root. Its callback parses the extras and the five questions
 * into fields, renders the question at currentQuestion and sets isDataLoaded; onStop detaches it.
 * The Next and Previous buttons move currentQuestion within 1 to 5 and re-render through
 * loadQuestion, which fills the views and then calls changeOptionsColor. A MaxAdView banner is
 * requested only when the ads-removed preference is false, and the subscribe button is hidden on
 * resume once the subscribed preference is true.
 */
package com.syvemex.telenorquizusers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class TelenorDailyQuiz extends AppCompatActivity {

    DatabaseReference db_telenorQuizReference;
    DatabaseReference db_versionCodeReference;
    /**
     * Root reference; every quiz path is read from this one snapshot, so a single callback
     * delivers the extras and all five questions together.
     */
    DatabaseReference db_parent;
    /**
     * Kept so onStop can remove the same listener that onStart added; each onStart replaces it
     * with a new one.
     */
    ValueEventListener databaseListener;
    public static final String TAG = "telenor daily quiz";
    public static final String QUIZ_REFERENCE = "telenor quiz";
    public static final String VERSION_CODE_REFERENCE = "version code";
    public static final String PREFS = "prefs";
    public static final String IS_APP_RUN_FOR_FIRST_TIME = "first_time";


    /**
     * Slash-separated paths resolved against the root snapshot with child(), so each names a
     * nested node, for example quiz, then questions, then question no 1.
     */
    public static final String EXTRAS = "quiz/extras";
    public static final String QUESTION_1 = "quiz/questions/question no 1";
    public static final String QUESTION_2 = "quiz/questions/question no 2";
    public static final String QUESTION_3 = "quiz/questions/question no 3";
    public static final String QUESTION_4 = "quiz/questions/question no 4";
    public static final String QUESTION_5 = "quiz/questions/question no 5";
    /**
     * Key in the "prefs" SharedPreferences file; when it holds true, no banner is requested.
     */
    public static final String IS_ADS_REMOVED = "is_ads_removed";

    TextView dateDisplay;
    TextView messageDisplay;
    TextView questionsDisplay;
    TextView option1, option2, option3, option4;
    Button btnNext, btnPrevious;
    Button btnSubscribe;
    String date;
    String message;
    String[] questionsList = new String[5];
    String[] answersList = new String[5];
    AllQuestions allQuestions;
    /**
     * Filled in onDataChange; the button handlers and the listener read correctAns from these
     * fields.
     */
    Question question1, question2, question3, question4, question5;
    Options question1_options, question2_options, question3_options, question4_options, question5_options;
    Extras extras;
    /**
     * One-based index of the shown question, kept within 1..totalQuestions by nextQuestion and
     * previousQuestion; it survives reloads, so a data change re-renders the same question number.
     */
    int currentQuestion = 1;
    int totalQuestions = 5;
    MainActivity mainActivity;
    MediaPlayer mediaPlayer;
    /**
     * Becomes true after the first successful snapshot and is never reset.
     */
    boolean isDataLoaded;

    // Using AppLovin Max For Ads
    MaxAdView maxAdView;
    int adNetCode = 1;
    boolean bannerAdShowingForFirstTime = true;   // it is just to remove some warning text which is used to indicate the ads


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telenor_daily_quiz);

        mainActivity = new MainActivity();
        db_telenorQuizReference = FirebaseDatabase.getInstance().getReference(QUIZ_REFERENCE);
        db_versionCodeReference = FirebaseDatabase.getInstance().getReference(VERSION_CODE_REFERENCE);
        db_parent = FirebaseDatabase.getInstance().getReference();
        /*
        --------------------------------- UI TextViews & Buttons Initialization -----------------------------------------
         */
        dateDisplay = findViewById(R.id.dateDisplay);
        messageDisplay = findViewById(R.id.messageDisplay);
        questionsDisplay = findViewById(R.id.questionsDisplay);

        option1 = findViewById(R.id.option1);
        option2 = findViewById(R.id.option2);
        option3 = findViewById(R.id.option3);
        option4 = findViewById(R.id.option4);

        TextView options_display_List[] = {option1, option2, option3, option4}; // this array is used to convert it to answersList to compare with correctAns


        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnSubscribe = findViewById(R.id.btnSubscribe_quizActivity);


        // MediaPlayer.create returns null when the sound cannot be created, which is why
        // playClickSound and onDestroy check for null.
        mediaPlayer = MediaPlayer.create(this, R.raw.button_click);

        // Only show the ads if they haven't been removed
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS, 0);
        boolean isPrime = sharedPreferences.getBoolean(IS_ADS_REMOVED, false);
        if (!isPrime) requestMaxBanner();


        /*
        ------------------------------------- Buttons Events ------------------------------------------------------
         */

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the channel page in whichever app handles ACTION_VIEW for this URI.
                Uri uri = Uri.parse("https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER?sub_confirmation=1");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();  // click sound

                // Before the first snapshot the question fields are still null, so rendering is
                // refused and a toast is shown instead.
                if (!isDataLoaded){
                    Toast.makeText(TelenorDailyQuiz.this, "Data not loaded yet! Check your internet connection.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Advances unless already on the last question; either way the question is
                // redrawn, so at 5 a toast shows and question 5 is drawn again.
                nextQuestion(TelenorDailyQuiz.this, totalQuestions);

                // the correct answer is taken from the questions loaded from the db
                Question questionsList[] = {question1, question2, question3, question4, question5};
                // currentQuestion - 1 turns the one-based index into an array index; for example,
                // question 3 reads questionsList[2].correctAns.
                loadQuestion(allQuestions, extras, questionsList[currentQuestion - 1].correctAns, currentQuestion, options_display_List);
            }
        });



        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();  // click sound

                if (!isDataLoaded){
                    Toast.makeText(TelenorDailyQuiz.this, "Data not loaded yet! Check your internet connection.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Steps back unless on question 1; at 1 a toast shows and question 1 is redrawn.
                previousQuestion(TelenorDailyQuiz.this);

                // the correct answer is taken from the questions loaded from the db
                Question questionsList[] = {question1, question2, question3, question4, question5};
                loadQuestion(allQuestions, extras, questionsList[currentQuestion - 1].correctAns, currentQuestion, options_display_List);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        // addValueEventListener fires once with the current data and again on every change
        // anywhere under the root.
        databaseListener = db_parent.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // getValue maps the node's children onto the class fields; a missing node yields
                // null.
                extras = snapshot.child(EXTRAS).getValue(Extras.class);

                question1 = snapshot.child(QUESTION_1).getValue(Question.class);
                question2 = snapshot.child(QUESTION_2).getValue(Question.class);
                question3 = snapshot.child(QUESTION_3).getValue(Question.class);
                question4 = snapshot.child(QUESTION_4).getValue(Question.class);
                question5 = snapshot.child(QUESTION_5).getValue(Question.class);


                // Copies each question's four option strings into an Options object that
                // loadQuestion picks by question number.
                question1_options = new Options(question1.getOption_1(), question1.getOption_2(), question1.getOption_3(), question1.getOption_4());
                question2_options = new Options(question2.getOption_1(), question2.getOption_2(), question2.getOption_3(), question2.getOption_4());
                question3_options = new Options(question3.getOption_1(), question3.getOption_2(), question3.getOption_3(), question3.getOption_4());
                question4_options = new Options(question4.getOption_1(), question4.getOption_2(), question4.getOption_3(), question4.getOption_4());
                question5_options = new Options(question5.getOption_1(), question5.getOption_2(), question5.getOption_3(), question5.getOption_4());

                allQuestions = new AllQuestions(question1.getQuestion(), question2.getQuestion(), question3.getQuestion(), question4.getQuestion(), question5.getQuestion());

                Question questionsList[] = {question1, question2, question3, question4, question5}; // these are the questions you get from the data base
                TextView options_display_List[] = {option1, option2, option3, option4};  // so we will change the colors of these options
                // Renders the question the user is on, so live updates refresh the screen in
                // place.
                loadQuestion(allQuestions, extras, questionsList[currentQuestion - 1].correctAns, currentQuestion, options_display_List);

                Toast.makeText(TelenorDailyQuiz.this, "Data Loaded successfully", Toast.LENGTH_SHORT).show();
                // Set only after rendering has finished, so an exception above leaves the buttons
                // showing the not-loaded toast.
                isDataLoaded = true;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // isDataLoaded is left unchanged here.
                Toast.makeText(TelenorDailyQuiz.this, "Oops something went wrong!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops updates while the activity is not visible; the next onStart adds a fresh listener
        // that again delivers the current data.
        db_parent.removeEventListener(databaseListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // playClickSound may have replaced the player, so the instance released here is whichever
        // one the field holds now.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /*
    ---------------------------------------- Methods --------------------------------------------------------------------------
     */

    public void loadQuestion(AllQuestions allQuestions, Extras extras, String correctAns, int currentQuestion, TextView options_display_List[]) {

        // Date and message are refreshed on every render. The switch then fills the views for the
        // given question number, taking the question text from allQuestions and the options from
        // the matching questionN_options field. A number outside 1..5 updates only the date and
        // message.
        dateDisplay.setText(extras.getDate());
        messageDisplay.setText(extras.getMessage());

        switch (currentQuestion) {
            case 1:
                questionsDisplay.setText("Q1: " + allQuestions.getQuestion1());
                option1.setText(question1_options.getOption_1());
                option2.setText(question1_options.getOption_2());
                option3.setText(question1_options.getOption_3());
                option4.setText(question1_options.getOption_4());

                // The colouring reads the text just written, so it must follow the setText calls;
                // reading the views earlier would compare against the previous question's options.
                changeOptionsColor(correctAns, convertTextViewToStringList(options_display_List), options_display_List);
                break;

            case 2:
                questionsDisplay.setText("Q2: " + allQuestions.getQuestion2());
                option1.setText(question2_options.getOption_1());
                option2.setText(question2_options.getOption_2());
                option3.setText(question2_options.getOption_3());
                option4.setText(question2_options.getOption_4());

                changeOptionsColor(correctAns, convertTextViewToStringList(options_display_List), options_display_List);
                break;

            case 3:
                questionsDisplay.setText("Q3: " + allQuestions.getQuestion3());
                option1.setText(question3_options.getOption_1());
                option2.setText(question3_options.getOption_2());
                option3.setText(question3_options.getOption_3());
                option4.setText(question3_options.getOption_4());

                changeOptionsColor(correctAns, convertTextViewToStringList(options_display_List), options_display_List);
                break;

            case 4:
                questionsDisplay.setText("Q4: " + allQuestions.getQuestion4());
                option1.setText(question4_options.getOption_1());
                option2.setText(question4_options.getOption_2());
                option3.setText(question4_options.getOption_3());
                option4.setText(question4_options.getOption_4());

                changeOptionsColor(correctAns, convertTextViewToStringList(options_display_List), options_display_List);
                break;

            case 5:
                questionsDisplay.setText("Q5: " + allQuestions.getQuestion5());
                option1.setText(question5_options.getOption_1());
                option2.setText(question5_options.getOption_2());
                option3.setText(question5_options.getOption_3());
                option4.setText(question5_options.getOption_4());

                changeOptionsColor(correctAns, convertTextViewToStringList(options_display_List), options_display_List);
                break;
        }
    }


    // change colors of the options to show which one is the right answer
    public void changeOptionsColor(String correctAns, String answersList[], TextView options_display_List[]) {
        // Exact, case-sensitive match per option, and every view is recoloured on each call, so no
        // colour lingers from the previous question. Example: correctAns "Paris" with options
        // "Rome", "Paris", "Oslo", "Paris" tints indices 1 and 3 in colorAccent and 0 and 2 in
        // colorPrimary; if nothing matches, all four are colorPrimary.
        for (int index = 0; index < answersList.length; index++) {
            if (answersList[index].equals(correctAns)) {
                options_display_List[index].setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                options_display_List[index].setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Copies each view's current text in the same order as the views, so index i of the result
     * belongs to view i.
     */
    public String[] convertTextViewToStringList(final TextView options_display_List[]) {
        final String[] answersList = new String[options_display_List.length];
        for (int i = 0; i < answersList.length; i++) {
            answersList[i] = options_display_List[i].getText().toString();
        }
        return answersList;
    }


    public void nextQuestion(Context context, int totalQuestions) {

        // Using >= also stops the index from growing if it were ever above the limit.
        if (currentQuestion >= totalQuestions) {
            Toast.makeText(context, "Last question!", Toast.LENGTH_LONG).show();
            return;
        }
        currentQuestion++;
    }


    public void previousQuestion(Context context) {
        // The index can never drop below 1, because it is only decremented from 2 or more.
        if (currentQuestion == 1) {
            Toast.makeText(context, "First question!", Toast.LENGTH_LONG).show();
            return;
        }
        currentQuestion--;
    }

    public void playClickSound() {
        if (mediaPlayer != null) {
            // A stopped player cannot start again without being prepared, so it is released and
            // recreated; a quick second tap then replays the click from the beginning.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, R.raw.button_click);
            }
            // A player whose sound has already finished restarts from the beginning here.
            mediaPlayer.start();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getSharedPreferences(PREFS, 0);
        // Read on every resume rather than once in onCreate, so a value stored while the activity
        // was paused takes effect on return.
        boolean isSubscribed = sharedPreferences.getBoolean("is_subscribed", false);
        if (isSubscribed) btnSubscribe.setVisibility(View.GONE);

    }


    /*
    ------------------------------- Ads Stuff ----------------------------------------------------------------------
     */


    private void requestMaxBanner() {
        // Called only from onCreate when ads are not removed, so maxAdView stays null otherwise.
        maxAdView = findViewById(R.id.maxBanner);
        maxAdView.loadAd();
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                final TextView bannerAdWarningDisplay = findViewById(R.id.bannerAdWarning);
                // The warning label appears only for the first load; later loads go straight to
                // the delayed step.
                if (bannerAdShowingForFirstTime)
                    bannerAdWarningDisplay.setVisibility(View.VISIBLE);

                // After 1500 ms the label is hidden and the banner is made visible; each later
                // load posts this again, which only keeps the banner visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerAdWarningDisplay.setVisibility(View.GONE);
                        maxAdView.setVisibility(View.VISIBLE);

                        // the warning is only shown before the first banner
                        bannerAdShowingForFirstTime = false;
                    }
                }, 1500);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
    }



}
