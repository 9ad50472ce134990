/*
 * Robolectric tests for the secret-code screen, always opened through the home screen's upgrade
 * button so that the intent is the one the app builds. The screen loads its codes from Firestore
 * at the path in a system property, and a correct code sets the premium flags that the home screen
 * reads when it comes back. The shared helpers and the reset come from MainActivityTest.
 */
package com.syvemex.telenorquizusers;

import static com.syvemex.telenorquizusers.MainActivityTest.click;
import static com.syvemex.telenorquizusers.MainActivityTest.dialogTitle;
import static com.syvemex.telenorquizusers.MainActivityTest.prefs;
import static com.syvemex.telenorquizusers.MainActivityTest.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretCodeActivityTest {

    @After
    public void tearDown() {
        // These tests start MainActivity too, so its static state and the service settings need
        // the same reset.
        MainActivityTest.resetServices();
    }

    /** Opens the secret-code screen as the app does: by the home screen's upgrade button. */
    private static SecretCodeActivity openSecretCode(MainActivity home) {
        // The click idles the looper, so the started intent is ready to read.
        click(home, R.id.btnUpgradePremiumForFree);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // setup runs the Firestore load before the screen is returned.
        return Robolectric.buildActivity(SecretCodeActivity.class, intent).setup().get();
    }

    private static void submit(SecretCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.secretCodeEntry)).setText(code);
        // The click runs the submit handler and idles, so its toast or dialog is in place.
        click(screen, R.id.btnSubmitCode);
    }

    @Test
    public void loadsCodesOrReportsFailure() {
        SecretCodeActivity screen = openSecretCode(MainActivityTest.startHome());
        // The sample Firestore holds two codes, and the progress bar hides after loading.
        assertEquals("Data Loaded!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, screen.secretCodeList.size());
        assertEquals(View.GONE, visibility(screen, R.id.progressBar_codes));

        // A missing file makes the load fail; the progress bar must hide on failure too.
        System.setProperty(FirebaseFirestore.SETTING, "/nonexistent/firestore.json");
        screen = openSecretCode(MainActivityTest.startHome());
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(screen, R.id.progressBar_codes));
    }

    @Test
    public void codeInAnotherCaseMakesUserPremiumAndHomeShowsQuickAnswers() {
        // The controller is kept so the home screen can be stopped and brought back.
        ActivityController<MainActivity> home = MainActivityTest.launch();
        assertEquals(View.GONE, visibility(home.get(), R.id.quickAnswersDisplay));
        SecretCodeActivity screen = openSecretCode(home.get());
        // Home stops while the code screen is in front, as in real navigation.
        home.pause().stop();

        // Padding and a different letter case are still accepted: the test expects the code to be
        // trimmed and compared without regard to case.
        submit(screen, " quiz2026 ");
        assertEquals("Congratulations!", dialogTitle());
        assertTrue(prefs().getBoolean(MainActivity.IS_ADS_REMOVED, false));
        // A correct code sets both flags.
        assertTrue(prefs().getBoolean(MainActivity.IS_SUBSCRIBED, false));

        // The same home activity comes back rather than a new one, so it must reread the flags
        // when it resumes.
        home.restart().resume();
        assertEquals(View.VISIBLE, visibility(home.get(), R.id.quickAnswersDisplay));
        assertEquals("24132", MainActivityTest.text(home.get(), R.id.quickAnswersDisplay));
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        SecretCodeActivity screen = openSecretCode(MainActivityTest.startHome());
        // An empty entry is refused before any code is compared.
        submit(screen, "");
        assertEquals("Please enter code!", ShadowToast.getTextOfLatestToast());
        submit(screen, "QUIZ2025");
        assertEquals("Wrong code entered or the code is already used, Please contact the developer",
                ShadowToast.getTextOfLatestToast());
        // A refused code leaves the premium flag unset.
        assertFalse(prefs().getBoolean(MainActivity.IS_ADS_REMOVED, false));
    }

    @Test
    public void sendScreenshotOpensMailChooser() {
        SecretCodeActivity screen = openSecretCode(MainActivityTest.startHome());
        click(screen, R.id.btnSendMail);
        // The mail intent comes wrapped in a chooser.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first recipient is the developer's address.
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void subscribeOpensChannel() {
        SecretCodeActivity screen = openSecretCode(MainActivityTest.startHome());
        click(screen, R.id.btnSubscribe);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The channel link carries the subscription confirmation parameter.
        assertTrue(intent.getDataString().contains("sub_confirmation=1"));
    }
}
