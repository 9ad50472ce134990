/*
 * Lets a user unlock premium flags by typing a code, which is checked against codes fetched from
 * Firestore. The constructor binds the "secret codes" collection, and onCreate starts
 * loadSecretCodes, which fills secretCodeList asynchronously while a progress view is shown. The
 * submit button compares the trimmed entry with that list through isCodeCorrect. On a match it
 * stores two true flags in shared preferences. The other buttons hand off to external apps: one
 * prepares a mail for the Gmail package, and one opens a channel subscription link in a viewer.
 */
package com.syvemex.telenorquizusers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class SecretCodeActivity extends AppCompatActivity {
    Button btnSendScreenshot_mail, btnSubmitCode, btnSubscribe;
    EditText secretCodeEntry;
    FirebaseFirestore db;
    CollectionReference codeReference;
    /**
     * Filled by loadSecretCodes once the Firestore query succeeds. Until then it is empty, so a
     * submit made early counts as a wrong code.
     */
    List<SecretCode> secretCodeList;
    /**
     * Preference file and key names; a correct code sets both keys to true in one edit.
     */
    public static final String PREFS = "prefs";
    public static final String IS_ADS_REMOVED = "is_ads_removed";
    public static final String IS_SUBSCRIBED = "is_subscribed";
    LinearLayout progressBar;

    /**
     * Runs before onCreate, so the collection reference is ready when loadSecretCodes is called.
     */
    public SecretCodeActivity(){
        db = FirebaseFirestore.getInstance();
        codeReference = db.collection("secret codes");

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_code);

        progressBar = findViewById(R.id.progressBar_codes);
        secretCodeEntry = findViewById(R.id.secretCodeEntry);
        btnSubmitCode = findViewById(R.id.btnSubmitCode);
        btnSubscribe = findViewById(R.id.btnSubscribe);
        btnSendScreenshot_mail = findViewById(R.id.btnSendMail);
        secretCodeList = new ArrayList<>();

        loadSecretCodes();

        btnSendScreenshot_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sreenshot of youtube home page");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                intent.putExtra(android.content.Intent.EXTRA_CC, new String[]{"cc@mail.example"});
                intent.setType("text/html");
                // Limits the send intent to the Gmail package before it is wrapped in a chooser.
                intent.setPackage("com.google.android.gm");
                SecretCodeActivity.this.startActivity(Intent.createChooser(intent, "Send mail"));


            }
        });

        btnSubmitCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredcode = secretCodeEntry.getText().toString().trim();
                if (isCodeCorrect(secretCodeList, enteredcode)){
                    // Mode 0 is MODE_PRIVATE. apply() writes both flags asynchronously as one
                    // commit of the editor.
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS, 0).edit();
                    editor.putBoolean(IS_ADS_REMOVED, true);
                    editor.putBoolean(IS_SUBSCRIBED, true);
                    editor.apply();
                    // The dialog is not cancelable, so only its button can close it; that button
                    // has no listener and just dismisses.
                    new AlertDialog.Builder(SecretCodeActivity.this)
                            .setTitle("Congratulations!")
                            .setMessage("App successfully upgraded to premium version!\n Please don't unsubscribe my Youtube Channel, it is a deal. Thank you!")
                            .setCancelable(false)
                            .setNegativeButton("Ok, It is a deal!", null)
                            .show();
                }
                else {
                    // Blank input is reported only after the lookup fails, so it gets a different
                    // message from a mismatch.
                    if (TextUtils.isEmpty(enteredcode)){
                        Toast.makeText(SecretCodeActivity.this, "Please enter code!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(SecretCodeActivity.this, "Wrong code entered or the code is already used, Please contact the developer", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000?sub_confirmation=1");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));


            }
        });


    }

    /**
     * Scans the list and returns true at the first id that equals the entry ignoring case. For
     * example, entry "abc12" matches stored "ABC12". An empty list, or ids that are all null or
     * different, yields false.
     */
    private boolean isCodeCorrect(List<SecretCode> list, String enteredCode) {
        boolean isCodeCorrect = false;
        for (SecretCode code: list
             ) {
            if (enteredCode.equalsIgnoreCase(code.getId())){
                isCodeCorrect = true;
                break;
            }else {
                isCodeCorrect = false;
            }
        }
        return isCodeCorrect;
    }

    /**
     * Fetches every document of the collection once and maps each one to a SecretCode through its
     * no-argument constructor and setId. It hides the progress view on both success and failure.
     */
    private void loadSecretCodes() {
        //show progress bar
        progressBar.setVisibility(View.VISIBLE);

        codeReference
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        //checking if the collection is empty or not
                        if (!queryDocumentSnapshots.isEmpty()){

                            // Appends without clearing, so each call adds to whatever earlier
                            // calls loaded.
                            for (QueryDocumentSnapshot snapshot : queryDocumentSnapshots) {

                                //let's convert data to a model class data
                                SecretCode getSecritcode = snapshot.toObject(SecretCode.class);
                                secretCodeList.add(getSecritcode);

                            }
                            Toast.makeText(SecretCodeActivity.this, "Data Loaded!", Toast.LENGTH_SHORT).show();
                            System.out.println(secretCodeList.size());
                        }
                        // Sits outside the emptiness check, so the progress view is hidden even
                        // when the collection has no documents.
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SecretCodeActivity.this, "Something went wrong!", Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Builds an smsto URI from the given number and sends it only to the WhatsApp package.
     */
    void openWhatsappContact(String number) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        startActivity(i);
    }
}
