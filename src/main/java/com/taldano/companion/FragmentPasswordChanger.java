/*
 * Lets a signed-in Firebase user change their password from a form that holds the current password
 * and the new one typed twice. A click on the apply button runs validate, which marks every bad
 * field at once. Only if all fields pass does it hide the keyboard and call changePassword. That
 * method reauthenticates the user with an email credential built from the current password, and
 * only after that succeeds asks Firebase to update the password. On success the new password is
 * also written to the default shared preferences, and a blocking progress dialog stays up until
 * showSnackBar reports the outcome.
 */
package com.taldano.companion;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FragmentPasswordChanger extends Fragment
{
    private TextInputEditText tvCurrentPassword;
    private TextInputEditText tvNewPassword1;
    private TextInputEditText tvNewPassword2;
    /**
     * Root view kept from onCreateView and used as the anchor for every snackbar.
     */
    private View parent;
    /**
     * Default shared preferences of the app; the new password is stored here under the login_pw
     * string key once Firebase accepts the change.
     */
    private SharedPreferences SP;

    public FragmentPasswordChanger()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_fragment_password_changer, container, false);
        parent = rootView;
        SP = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        Button button = rootView.findViewById(R.id.password_changer_apply_btn);
        tvCurrentPassword = rootView.findViewById(R.id.password_changer_current_password);
        tvNewPassword1 = rootView.findViewById(R.id.password_changer_new_password_1);
        tvNewPassword2 = rootView.findViewById(R.id.password_changer_new_password_2);
        // Validation runs on each click. The second new-password field is the one sent, because
        // validate has already required it to equal the first.
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (validate()) {
                    closeKeyboard();
                    changePassword(tvCurrentPassword.getText().toString(), tvNewPassword2.getText().toString());
                }
            }
        });

        return rootView;
    }

    private boolean validate()
    {
        // Every check below runs even after one fails, so all wrong fields show an error together;
        // the method returns true only when no check set the flag.
        boolean error = false;

        String currentPw = tvCurrentPassword.getText().toString();
        // Only length is checked here: a value passes when its length lies within the Config
        // bounds, both ends included.
        if (currentPw.isEmpty() || currentPw.length() < Config.password_min_length || currentPw.length() > Config.password_max_length)
        {
            tvCurrentPassword.setError("Between " + Config.password_min_length + " and " + Config.password_max_length + " alphanumeric characters");
            error = true;
        }

        String newPw1 = tvNewPassword1.getText().toString();
        if (newPw1.isEmpty() || newPw1.length() < Config.password_min_length || newPw1.length() > Config.password_max_length)
        {
            tvNewPassword1.setError("Between " + Config.password_min_length + " and " + Config.password_max_length + " alphanumeric characters");
            error = true;
        }

        String newPw2 = tvNewPassword2.getText().toString();
        if (newPw2.isEmpty() || newPw2.length() < Config.password_min_length || newPw2.length() > Config.password_max_length)
        {
            tvNewPassword2.setError("Between " + Config.password_min_length + " and " + Config.password_max_length + " alphanumeric characters");
            error = true;
        }

        // An empty field has already failed the range check above. setError keeps only the latest
        // message, so an empty field ends up showing this prompt instead of the range text.
        if (tvCurrentPassword.getText().length()==0)
        {
            tvCurrentPassword.setError("Please enter your current password.");
            error = true;
        }

        if (tvNewPassword1.getText().length() == 0)
        {
            tvNewPassword1.setError("Please enter a new password.");
            error = true;
        }

        if (tvNewPassword2.getText().length() == 0)
        {
            tvNewPassword2.setError("Please enter your new password again.");
            error = true;
        }

        // The mismatch is reported only when both new fields hold text, so an empty field keeps
        // its own prompt; the error is placed on the second field.
        if (!tvNewPassword1.getText().toString().equals(tvNewPassword2.getText().toString())
                && tvNewPassword1.getText().toString().length()!=0
                && tvNewPassword2.getText().toString().length()!=0)
        {
            tvNewPassword2.setError("This password does not match the one above.");
            error = true;
        }

        return !error;
    }

    /**
     * Expects validate to have passed. With no signed-in user, or no email on the account, it only
     * shows the generic error and opens no dialog.
     */
    private void changePassword(final String oldPassword, final String newPassword) {
        //Getting current user
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Check if user is logged
        if (user == null || user.getEmail() == null)
        {
            showSnackBar(getString(R.string.error));
        }
        else
        {
            Log.d("password_changer", FirebaseAuth.getInstance().getCurrentUser().getEmail());
            // The credential pairs the account email with the typed current password, so
            // reauthentication succeeds only when that password is right.
            AuthCredential credential = EmailAuthProvider.getCredential(user.getEmail(), oldPassword);

            // The answers may come after the user has left this page; the activity still gives
            // the texts then, and no snackbar is shown.
            final Context context = getActivity();
            final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.DialogLogin);
            progressDialog.setMessage("Changing password...");
            // The dialog is not cancelable, so the user cannot dismiss it while the requests run;
            // every branch of the callbacks below dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Check if current password is correct
            user.reauthenticate(credential)
                    .addOnCompleteListener(new OnCompleteListener<Void>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<Void> task)
                        {
                            // Firebase refuses a password change on a sign-in that is not recent,
                            // so updatePassword is issued only here, after reauthentication has
                            // succeeded.
                            if (task.isSuccessful())
                            {
                                //Now change your password if password is correct
                                user.updatePassword(newPassword).addOnCompleteListener(new OnCompleteListener<Void>()
                                {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task)
                                    {
                                        if (task.isSuccessful())
                                        {
                                            // Only on this success path is the stored copy in
                                            // shared preferences replaced, so it stays in step
                                            // with the account.
                                            Log.d("password_changer", "Password updated");
                                            // update password in the device memory
                                            SP.edit().putString(context.getString(R.string.login_pw), newPassword).apply();
                                            showSnackBar(context.getString(R.string.password_updated_success));
                                            progressDialog.dismiss();
                                        }
                                        else
                                        {
                                            Log.d("password_changer", "Error password not updated");
                                            showSnackBar(context.getString(R.string.password_update_error));
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            } else
                            {
                                progressDialog.dismiss();
                                Log.d("password_changer", "Error auth failed");
                                // Any failed reauthentication is treated as a wrong current
                                // password: the field is marked, and the update is never
                                // attempted.
                                tvCurrentPassword.setError(context.getString(R.string.wrong_password));
                                showSnackBar(context.getString(R.string.password_update_error_wrong_password));
                            }
                        }
                    });
        }
    }

    private void showSnackBar(String message)
    {
        // The Firebase callbacks may run after the fragment is detached, when parent and
        // getResources can no longer be used, so the message is dropped.
        if (!isAdded())
            return;
        Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.primary_dark));
        snackbar.show();
    }

    private void closeKeyboard()
    {
        // Hides the soft keyboard opened by the text fields. If nothing has focus there is nothing
        // to hide, and the method does nothing.
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
            {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
