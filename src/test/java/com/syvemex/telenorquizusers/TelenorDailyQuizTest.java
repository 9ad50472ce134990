/*
 * Robolectric tests for the quiz screen, always opened with the intent the home screen starts,
 * against the sample database. They check that the screen shows the date, message and five
 * questions, moves between them within bounds, shows each correct option in the accent color,
 * follows later data changes, and shows the subscribe button and the banner by the user's flags.
 * The shared helpers and the reset come from MainActivityTest.
 */
package com.syvemex.telenorquizusers;

import static android.os.Looper.getMainLooper;
import static com.syvemex.telenorquizusers.MainActivityTest.click;
import static com.syvemex.telenorquizusers.MainActivityTest.prefs;
import static com.syvemex.telenorquizusers.MainActivityTest.text;
import static com.syvemex.telenorquizusers.MainActivityTest.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TelenorDailyQuizTest {

    @After
    public void tearDown() {
        MainActivityTest.resetServices();
    }

    /** Opens the quiz screen as the app does: by the home screen's quiz button. */
    private static ActivityController<TelenorDailyQuiz> openQuiz() {
        // Each call starts a new home screen, which reads the current preferences.
        MainActivity home = MainActivityTest.startHome();
        click(home, R.id.btnTelQuiz);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // setup lets the database answer before the quiz is returned.
        return Robolectric.buildActivity(TelenorDailyQuiz.class, intent).setup();
    }

    /**
     * correctOption counts from 1; for 2, only option2 should be in colorAccent and the other
     * three in colorPrimary.
     */
    private static void assertOnlyCorrectOptionInAccent(TelenorDailyQuiz quiz, int correctOption) {
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        for (int i = 0; i < options.length; i++) {
            // i + 1 turns the array index into the 1-based option number.
            int color = quiz.getResources().getColor(i + 1 == correctOption ? R.color.colorAccent : R.color.colorPrimary);
            assertEquals("option " + (i + 1), color, ((TextView) quiz.findViewById(options[i])).getCurrentTextColor());
        }
    }

    @Test
    public void showsQuestionOneWithCorrectOptionInAccent() {
        TelenorDailyQuiz quiz = openQuiz().get();
        assertEquals("18 December 2026", text(quiz, R.id.dateDisplay));
        assertEquals("The right answer of each question is shown in green.", text(quiz, R.id.messageDisplay));
        assertEquals("Q1: Which is the largest planet of the solar system?", text(quiz, R.id.questionsDisplay));
        assertEquals("Saturn", text(quiz, R.id.option1));
        assertEquals("Jupiter", text(quiz, R.id.option2));
        assertEquals("Earth", text(quiz, R.id.option4));
        // In the sample, question 1's correct answer is option 2, "Jupiter".
        assertOnlyCorrectOptionInAccent(quiz, 2);
    }

    @Test
    public void laterDataChangeRedrawsViewedQuestionOnce() throws Exception {
        ActivityController<TelenorDailyQuiz> controller = openQuiz();
        // Stopping and restarting first makes sure that coming back does not leave two listeners
        // on the data.
        controller.pause().stop().restart().resume();
        shadowOf(getMainLooper()).idle();
        // Moving to question 2 means the change below hits the question on screen.
        click(controller.get(), R.id.btnNext);
        MainActivityTest.changeQuestion(2, "question", "How many hours are there in a day?");
        // Counted before the change, so only toasts from this change are compared.
        int toasts = ShadowToast.shownToastCount();
        DatabaseReference.changedForTest();
        shadowOf(getMainLooper()).idle();
        assertEquals("Q2: How many hours are there in a day?", text(controller.get(), R.id.questionsDisplay));
        // Exactly one more toast: the change is handled once, not once per restart.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void nextAndPreviousStopAtBothEnds() {
        TelenorDailyQuiz quiz = openQuiz().get();
        // At question 1, previous only shows a toast and stays put.
        click(quiz, R.id.btnPrevious);
        assertEquals("First question!", ShadowToast.getTextOfLatestToast());
        assertTrue(text(quiz, R.id.questionsDisplay).startsWith("Q1: "));

        // Four clicks from question 1 reach question 5.
        for (int i = 0; i < 4; i++) {
            click(quiz, R.id.btnNext);
        }
        assertEquals("Q5: How many sides does a hexagon have?", text(quiz, R.id.questionsDisplay));
        // Question 5's correct answer is option 2 in the sample.
        assertOnlyCorrectOptionInAccent(quiz, 2);
        // At question 5, next only shows a toast and stays put.
        click(quiz, R.id.btnNext);
        assertEquals("Last question!", ShadowToast.getTextOfLatestToast());
        assertTrue(text(quiz, R.id.questionsDisplay).startsWith("Q5: "));

        click(quiz, R.id.btnPrevious);
        assertEquals("Q4: What does a thermometer measure?", text(quiz, R.id.questionsDisplay));
        // Question 4's correct answer is option 3 in the sample.
        assertOnlyCorrectOptionInAccent(quiz, 3);
    }

    @Test
    public void navigationWaitsForData() {
        ActivityController<TelenorDailyQuiz> controller = openQuiz();
        System.setProperty(FirebaseDatabase.SETTING, "/nonexistent/database.json");
        // The quiz is rebuilt with the same intent after the database path is pointed at a missing
        // file, so its data never loads.
        controller = Robolectric.buildActivity(TelenorDailyQuiz.class, controller.getIntent()).setup();
        click(controller.get(), R.id.btnNext);
        assertEquals("Data not loaded yet! Check your internet connection.", ShadowToast.getTextOfLatestToast());
        // The question text stays empty while the data is missing.
        assertEquals("", text(controller.get(), R.id.questionsDisplay));
    }

    @Test
    public void subscribeOpensChannelAndHidesOnceSubscribed() {
        TelenorDailyQuiz quiz = openQuiz().get();
        click(quiz, R.id.btnSubscribe_quizActivity);
        Intent intent = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("sub_confirmation=1"));

        prefs().edit().putBoolean(MainActivity.IS_SUBSCRIBED, true).commit();
        // A new quiz screen rereads the flag and hides the button.
        assertEquals(View.GONE, visibility(openQuiz().get(), R.id.btnSubscribe_quizActivity));
    }

    @Test
    public void bannerShowsAfterWarningForNonPremiumUserOnly() {
        TelenorDailyQuiz quiz = openQuiz().get();
        // At first the warning shows and the banner is hidden.
        assertEquals(View.VISIBLE, visibility(quiz, R.id.bannerAdWarning));
        assertEquals(View.GONE, visibility(quiz, R.id.maxBanner));
        // idleFor advances the clock by 1500 ms and runs the tasks that become due, including the
        // switch from warning to banner.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, visibility(quiz, R.id.bannerAdWarning));
        assertEquals(View.VISIBLE, visibility(quiz, R.id.maxBanner));

        // For a user with ads removed, neither the warning nor the banner shows, even after the
        // delay.
        prefs().edit().putBoolean(MainActivity.IS_ADS_REMOVED, true).commit();
        quiz = openQuiz().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, visibility(quiz, R.id.bannerAdWarning));
        assertEquals(View.GONE, visibility(quiz, R.id.maxBanner));
    }
}
