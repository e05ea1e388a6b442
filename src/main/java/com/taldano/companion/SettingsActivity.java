package com.taldano.companion;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

/**
 * Settings screen. Shows the app preferences, or with the extra showProfileSettings the profile
 * page: picture and name from the login_ID_photo / login_ID_username extras, the user data and the
 * password changer.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("list_preference_app_theme", "1")) == 2) {
            setTheme(R.style.newDarkTheme);
        }
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("showProfileSettings", false)) {
            setTitle(R.string.profile);
            findViewById(R.id.settings_container).setVisibility(View.GONE);
            findViewById(R.id.settings_profile).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.settings_profile_name)).setText(intent.getStringExtra(getString(R.string.login_ID_username)));
            Glide.with(this).load(intent.getStringExtra(getString(R.string.login_ID_photo)))
                    .into((ImageView) findViewById(R.id.settings_profile_picture));
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.settings_user_information, new FragmentUserInformation())
                        .replace(R.id.settings_password_changer, new FragmentPasswordChanger())
                        .commit();
            }
        } else {
            setTitle(R.string.settings);
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The preferences the app reads. A new theme restarts the app through Login with a cleared
     * task, as MainActivity's theme switch does.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_preferences);
            findPreference("list_preference_app_theme").setOnPreferenceChangeListener((preference, newValue) -> {
                // The value is stored once this returns true, before Login is created.
                Intent i = new Intent(getActivity(), Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
            });
        }
    }
}
