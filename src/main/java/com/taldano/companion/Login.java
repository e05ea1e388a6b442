/*
 * Launcher sign-in flow: onCreate applies the theme, wires the button through validate to signIn,
 * and calls signIn at once when an email and password are stored and the manualAutoLogin extra is
 * not false. signIn shows a dialog that cannot be cancelled and asks FirebaseAuth to sign in. On
 * completion it either shows the error text or writes the credentials and account fields under
 * resource-named keys, then starts MainActivity and finishes. Every preference key comes from a
 * string resource, so other screens reading the same resource get the same entry.
 */
package com.taldano.companion;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Launcher screen. Signs in with email and password through FirebaseAuth and opens MainActivity.
 * The credentials are kept in the default preferences under the login_* keys that MainActivity's
 * sign-out clears; with them stored, it signs in by itself unless started with manualAutoLogin = false.
 */
public class Login extends AppCompatActivity {

    private SharedPreferences SP;
    private TextInputEditText etEmail;
    private TextInputEditText etPassword;
    private TextView tvError;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Same theme preference as MainActivity; the theme switch restarts the app through here.
        if (Integer.parseInt(SP.getString("list_preference_app_theme", "1")) == 2) {
            // setTheme runs before setContentView so the layout inflates with the dark style; a
            // stored value that is not an integer makes parseInt throw here.
            setTheme(R.style.newDarkTheme);
        }
        setContentView(R.layout.activity_login);

        etEmail = findViewById(R.id.login_email);
        etPassword = findViewById(R.id.login_password);
        tvError = findViewById(R.id.login_error);
        // The email is trimmed but the password is not, matching validate, so a password of only
        // spaces passes and is sent as typed.
        findViewById(R.id.login_btn).setOnClickListener(v -> {
            if (validate()) {
                signIn(etEmail.getText().toString().trim(), etPassword.getText().toString());
            }
        });

        // A null default means the key is absent; a stored email is prefilled even without a
        // password, so only the password needs typing.
        String email = SP.getString(getString(R.string.login_em), null);
        String password = SP.getString(getString(R.string.login_pw), null);
        if (email != null) {
            etEmail.setText(email);
        }
        // The extra defaults to true, so only an explicit false from the starting intent
        // suppresses the automatic sign-in.
        if (email != null && password != null && getIntent().getBooleanExtra(getString(R.string.manualAutoLogin), true)) {
            signIn(email, password);
        }
    }

    /**
     * Checks both fields without stopping at the first, so both errors show together; the result
     * is true only when both are filled.
     */
    private boolean validate() {
        boolean valid = true;
        if (etEmail.getText().toString().trim().isEmpty()) {
            etEmail.setError(getString(R.string.error_field_required));
            valid = false;
        }
        if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError(getString(R.string.error_field_required));
            valid = false;
        }
        return valid;
    }

    /**
     * On success the credentials and the account's data are stored and MainActivity opens;
     * a refused sign-in is shown below the form.
     */
    private void signIn(final String email, final String password) {
        tvError.setVisibility(View.GONE);
        // A new dialog is made on every call; setCancelable(false) stops Back from dismissing it
        // while the sign-in is pending.
        progressDialog = new ProgressDialog(this, R.style.DialogLogin);
        progressDialog.setMessage(getString(R.string.signing_in));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Passing this activity ties the listener to its lifecycle, so the callback is dropped if
        // the activity stops before the task completes.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
            progressDialog.dismiss();
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // A successful task with no current user is handled the same as a refused sign-in.
            if (!task.isSuccessful() || user == null) {
                tvError.setText(R.string.error_sign_in_failed);
                tvError.setVisibility(View.VISIBLE);
                return;
            }
            Uri photo = user.getPhotoUrl();
            // The password is kept as typed so a later start can pass it straight to signIn; the
            // photo key gets null when the account has none.
            SP.edit()
                    .putString(getString(R.string.login_em), email)
                    .putString(getString(R.string.login_pw), password)
                    .putString(getString(R.string.login_ID), FirebaseAuth.getInstance().getUid())
                    .putString(getString(R.string.login_ID_email), user.getEmail())
                    .putString(getString(R.string.login_ID_username), user.getDisplayName())
                    .putString(getString(R.string.login_ID_photo), photo != null ? photo.toString() : null)
                    .apply();
            startActivity(new Intent(Login.this, MainActivity.class));
            // finish takes the login screen off the back stack, so Back from MainActivity does not
            // return here.
            finish();
        });
    }
}
