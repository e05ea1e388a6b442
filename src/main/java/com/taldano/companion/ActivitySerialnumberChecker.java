/*
 * Unlocks the signed-in account with a serial code typed by the user. Pressing the button or Enter
 * passes the text to checkSerialNumber, which reads the whole serial directory from Firebase once
 * and looks up the upper-cased code. A code whose value is "unused" is claimed by writing the
 * user's uid over it; a code that already holds this uid is accepted as-is. In both cases
 * updateUserProfile then stores the serial under the user's license entry and opens Login. Unknown
 * or foreign codes go to handleError, which locks further checks for a cooldown that doubles on
 * each failure.
 */
package com.taldano.companion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taldano.companion.Design.Blur;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ActivitySerialnumberChecker extends AppCompatActivity {

    @BindView(R.id.serial_code_checker_btn)
    Button checkBtn;

    @BindView(R.id.serial_code_checker_tv)
    EditText serial_code_checker_tv;

    @BindView(R.id.serial_code_checker_blur_bg)
    ImageView blurBg;

    @BindView(R.id.serial_code_checker_til)
    TextInputLayout serial_code_checker_til;

    private ProgressDialog progressDialog;
    /**
     * Cooldown in milliseconds. handleError doubles it before each wait, and the cooldown message
     * shows it in whole seconds.
     */
    private int codeCheckCooldownTime = 1000;
    /**
     * Set false by handleError and back to true when the delayed task runs, so checks are refused
     * while a cooldown is pending.
     */
    private boolean canCheckCodeAgain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serialnumber_checker);

        ButterKnife.bind(this);

        Blur.apply(getApplicationContext(), blurBg);

        // One dialog is reused for every check; it cannot be cancelled, so the user cannot dismiss
        // it while a check runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        checkBtn.setOnClickListener(view -> {
            String code = serial_code_checker_tv.getText().toString();
            checkSerialNumber(code);
        });

        // The Enter key gives the same check as the button.
        serial_code_checker_tv.setOnKeyListener((view, keyCode, keyEvent) -> {

            // Reacting only to ACTION_DOWN runs one check per key press rather than one for the
            // press and one for the release. Returning true consumes Enter so the field gets no
            // newline.
            if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                String code = serial_code_checker_tv.getText().toString();
                checkSerialNumber(code);

                return true;
            }

            return false;
        });
    }

    private void checkSerialNumber(String code) {

        // During a cooldown the dialog reports the remaining lock length, e.g. "2" after the first
        // failure (2000 / 1000). Pressing OK brings the keyboard back.
        if (!canCheckCodeAgain) {
            CustomDialog.showErrorDialog(getString(R.string.error),
                                         getString(R.string.purchase_error_cooldown, (codeCheckCooldownTime / 1000)),
                                         this, (dialog, which) -> {
                        showSoftKeyboard(serial_code_checker_tv);
                    }, getString(R.string.ok));

            return;
        }

        // An empty code is ignored silently: no request, no dialog and no cooldown.
        if(code.isEmpty())
            return;

        hideSoftKeyboard(serial_code_checker_tv);

        progressDialog.setTitle("Verifying");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Checking your serial code...");
        progressDialog.show();
        // The bar has three steps: 1 once the directory is read, 2 once the code is claimed or
        // found owned, and the maximum once the license entry is written.
        progressDialog.setMax(3);
        progressDialog.setProgress(0);

        // check if serialnumber exists
        FirebaseDatabase.getInstance()
                        .getReference()
                        .child(Config.SERIALNUMBERS_DIRECTORY)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            // The lookup key is the upper-cased input, so "ab12" and "AB12" find
                            // the same child.
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                progressDialog.setProgress(1);

                                // check if serialnumber exists
                                DataSnapshot serialSnapshot = dataSnapshot.child(code.toUpperCase());

                                // There are four outcomes: a missing key, the value "unused", the
                                // current user's uid, or any other value, which means another
                                // account holds the code.
                                if(serialSnapshot.exists()){

                                   // log current user id
                                   Log.d("serialnumbers uid=", FirebaseAuth.getInstance().getCurrentUser().getUid());

                                   // check if serialnumber is available
                                   // check if serialnumber is used up
                                    if(serialSnapshot.getValue(String.class).equals("unused")){

                                        // serialnumber is available. let's use it now.
                                        progressDialog.setTitle("Serialnumber found");
                                        progressDialog.setMessage("Updating your account...");

                                        // Claims the code by replacing "unused" with the user's
                                        // uid. Only a successful write continues to
                                        // updateUserProfile.
                                        serialSnapshot.getRef().setValue(FirebaseAuth.getInstance().getCurrentUser().getUid(), (databaseError, databaseReference) -> {

                                            if (databaseError == null) {

                                                // everything went successful
                                                progressDialog.setProgress(2);

                                                // Passes the snapshot key, which is the upper-cased
                                                // code, not the raw text the user typed.
                                                updateUserProfile(serialSnapshot.getKey());
                                            } else {

                                                // an error occured just now when sending data
                                                progressDialog.setTitle(getString(R.string.error));
                                                progressDialog.setMessage(getString(R.string.error_general));
                                            }


                                        });
                                    } else if(serialSnapshot.getValue(String.class).equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){

                                        // serialnumber has already been used by the current user
                                        progressDialog.setProgress(2);
                                        // A code already bound to this user skips the claim write
                                        // and goes straight to the license update.
                                        updateUserProfile(serialSnapshot.getKey());


                                    } else {

                                        // throw error. serialnumber has already been used
                                        handleError("The serialnumber you just entered has already been used. If you believe this to be an error please contact us.");
                                    }
                                } else {

                                    handleError("This serialnumber does no exist. Please check it and try again.");

                                }


                            }

                            // A failed read only changes the dialog text. It starts no cooldown
                            // and does not change canCheckCodeAgain.
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                // an error occured just now when sending data
                                progressDialog.setTitle(getString(R.string.error));
                                progressDialog.setMessage(getString(R.string.error_general));
                            }
                        });


    }

    /**
     * Writes the serial to the licenses directory under the current uid's "serialnumber" child. On
     * success it fills the bar, shows the unlocked message and opens Login after a delay.
     */
    private void updateUserProfile(String serialnumber) {

        // store the serialnumber in the user's license entry
        FirebaseDatabase.getInstance()
                        .getReference()
                        .child(Config.LICENSE_DIRECTORY)
                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                        .child("serialnumber")
                        .setValue(serialnumber, (databaseError, databaseReference) -> {

                            if (databaseError == null) {

                                // everything went successful
                                progressDialog.setProgress(progressDialog.getMax());

                                progressDialog.setTitle(getString(R.string.success));
                                progressDialog.setMessage("Your account has been unlocked");

                                // wait a short moment before going to the activity
                                Handler handler = new Handler();
                                // The 2000 ms delay leaves the success message on screen before
                                // Login starts.
                                handler.postDelayed(() -> {

                                    // go to login
                                    Intent intent = new Intent(ActivitySerialnumberChecker.this, Login.class);
                                    startActivity(intent);

                                }, 2000);

                            } else {

                                // an error occured just now when sending data
                                progressDialog.setTitle(getString(R.string.error));
                                progressDialog.setMessage(getString(R.string.error_general));
                            }
                        });
    }

    /**
     * Closes the dialog, shows the message as the input field's error and starts the lock. The
     * same expression doubles the cooldown and gives the delay: the first failure waits 2000 ms,
     * the second 4000 ms, the third 8000 ms.
     */
    private void handleError(String message) {

        showSoftKeyboard(serial_code_checker_tv);

        // lock input for some time
        canCheckCodeAgain = false;
        progressDialog.dismiss();

        // add cooldown for trying again
        serial_code_checker_tv.setError(message);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            canCheckCodeAgain = true;
        }, codeCheckCooldownTime *= 2);
    }

    /**
     * Shows the keyboard only if the view actually takes focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * HIDE_IMPLICIT_ONLY hides the keyboard only if it was not explicitly opened by the user.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
