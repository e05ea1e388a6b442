/*
 * Final screen of the application flow: it shows the combined application text passed in as
 * user_data and offers two actions. The user can edit the details again through ActivityApply or
 * email the text with the uid in the subject. The can_go_back extra decides whether the back
 * button works.
 */
package com.taldano.companion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Shows the submitted user data and lets the user edit it or send it by email
 */

public class ActivityApplyCompleted extends AppCompatActivity {
    /**
     * Indicates if this view can be exited via back button
     */
    private boolean can_go_back = false;
    private String userData = "";
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        setContentView(R.layout.activity_apply_completed);

        Intent i = getIntent();
        // A missing extra yields false, so back stays blocked unless the caller opts in, as
        // ActivityApplyAdditional does.
        can_go_back = i.getBooleanExtra("can_go_back", false);
        userData = i.getStringExtra("user_data");
        uid = i.getStringExtra("user_id");

        TextView tvUserData = findViewById(R.id.tvUserData);

        tvUserData.setText(userData);
    }

    @Override
    public void onBackPressed() {
        Log.d("apply", "back pressed");
        // The default behaviour runs and closes the screen only when can_go_back is true;
        // otherwise the press is only logged.
        if (can_go_back) super.onBackPressed();
    }

    private void writeEmail(String subject, String target, String body) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setType("vnd.android.cursor.item/email");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{target});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT   , body);

        startActivity(Intent.createChooser(i, "Send application using..."));
    }

    /**
     * Public with one View parameter, the form an android:onClick handler needs; starts
     * ActivityApply with the uid under the key userId.
     */
    public void onEditPersonalInformationClicked(View v){
        Intent i = new Intent(this, ActivityApply.class);
        i.putExtra("userId",uid);
        startActivity(i);
    }

    /**
     * The body starts with three empty lines and a row of hashes, so text the user types goes
     * above the application data.
     */
    public void onEmailBtnClicked(View v){
        writeEmail("Unlock my Account ["+uid+"]", "support@companion.example",
                "\n" +
                        "\n" +
                        "\n" +
                        "#################" +
                        "\n" +
                        userData);
    }
}
