/*
 * Collects a user's personal and medical-training details on one form and hands them to
 * ActivityApplyAdditional. onCreate binds the views, shows an explanatory dialog, reads the uid
 * from SingletonSession and sets up the listeners. The birth-date field opens a bounded date
 * picker, the country field opens a single-choice list from Config.COUNTRY_LIST, and the radio
 * group keeps the gender field current. Pressing next turns every field into one labelled
 * multi-line string and starts the next activity with that string and the uid as extras. Date
 * fields hold text in the form month.day.year, which the picker both writes and parses back.
 */
package com.taldano.companion;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Activity for verification of user identity
 */

public class ActivityApply extends AppCompatActivity {
    /**
     * Rebuilt from scratch on every press of next, so it always reflects the current field
     * contents.
     */
    private String personalInformation = "";
    /**
     * Filled from SingletonSession in onCreate and forwarded unchanged as the uid extra.
     */
    private String uid = "";
    /**
     * Defaults to male, which covers a user who never touches the radio group; the listener
     * overwrites it on each change.
     */
    private String gender = "male";

    @BindView(R.id.apply_name)
    EditText apply_name;

    @BindView(R.id.apply_address)
    EditText apply_address;

    @BindView(R.id.apply_country)
    EditText apply_country;

    @BindView(R.id.apply_dob)
    EditText apply_dob;

    @BindView(R.id.radioSex)
    RadioGroup radioSex;

    @BindView(R.id.radioFemale)
    RadioButton apply_rbtn_female;

    @BindView(R.id.radioMale)
    RadioButton apply_rbtn_male;

    @BindView(R.id.apply_med_school)
    EditText apply_med_school;

    @BindView(R.id.apply_date_med_school)
    EditText apply_date_med_school;

    @BindView(R.id.apply_residency_training)
    EditText apply_residency_training;

    @BindView(R.id.apply_residency_training_date)
    EditText apply_residency_training_date;

    @BindView(R.id.apply_fellowship)
    EditText apply_fellowship;

    @BindView(R.id.apply_fellowship_date)
    EditText apply_fellowship_date;

    @BindView(R.id.apply_board_certification)
    EditText apply_board_certification;

    @BindView(R.id.apply_location_of_practice)
    EditText apply_location_of_practice;

    @BindView(R.id.apply_btn_next)
    Button apply_btn_next;

    @Override
    public void onBackPressed() {
        Log.d("apply", "back pressed");
        // back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        // Binding must follow setContentView so the annotated fields resolve against the inflated
        // layout.
        ButterKnife.bind(this);
        // The callback is empty, so pressing the dialog's button runs no code of this class.
        CustomDialog.showErrorDialog("Verify your identity",
                "In order to able to use \"Companion App\", you will have to verify your identity. This step is mandatory and helps ensure the quality of the user interaction inside \"Companion App\". It involves sending in the following medical documents to our support team that then will verify your information and unlock your account:\n\n\u2022\tCopy of Medical Diploma \n\u2022\tCopy of Board Certification \n\u2022\tHeadshot Photograph",
                ActivityApply.this, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                },"OK");

        uid = SingletonSession.Instance().getUid();

        setOnClickDatePicker(apply_dob, getString(R.string.date_of_birth));
        // No message is passed, so the dialog shows only the title and the list; the chosen entry
        // is written into the country field.
        setMultipleChoiceDialogOnClick("Select a country",null, Config.COUNTRY_LIST,apply_country);

        //Select Gender
        radioSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any id other than the male button counts as female, including -1 when the group
                // is cleared.
                if (checkedId == apply_rbtn_male.getId()) {
                    gender = "male";
                } else {
                    gender = "female";
                }
            }
        });

        apply_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each getText() result becomes text through concatenation, giving lines such as
                // "name: " followed by the field text, joined by newlines; an empty field still
                // yields its label with nothing after it.
                personalInformation = "name: "+apply_name.getText();
                personalInformation += "\naddress: "+apply_address.getText();
                personalInformation += "\ncountry: "+apply_country.getText();
                personalInformation += "\ndob: "+apply_dob.getText();
                personalInformation += "\ngender: "+gender;
                personalInformation += "\nmed. school: "+apply_med_school.getText();
                personalInformation += "\ndate graduated from med. school: "+apply_date_med_school.getText();
                personalInformation += "\nresidency training: "+apply_residency_training.getText();
                personalInformation += "\ndate residency training completed: "+ apply_residency_training_date.getText();
                personalInformation += "\nfellowship / advanced training: "+ apply_fellowship.getText();
                personalInformation += "\ndate finished advanced training: "+ apply_fellowship_date.getText();
                personalInformation += "\nboard certification: "+ apply_board_certification.getText();
                personalInformation += "\nlocation of practice: "+ apply_location_of_practice.getText();

                // ActivityApplyAdditional reads both values back under the same keys,
                // userInformation and uid.
                Intent i = new Intent(ActivityApply.this, ActivityApplyAdditional.class);
                i.putExtra("userInformation",personalInformation);
                i.putExtra("uid",uid);
                startActivity(i);
            }
        });
    }

    /**
     * The click shows a single-choice list and writes list[which] into the clicked view, so view
     * must be an EditText or the cast in the callback fails.
     */
    private void setMultipleChoiceDialogOnClick(final String title, final String msg, final String[] list, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CustomDialog.showRadioButtonDialog(ActivityApply.this,title,msg,list,new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        ((EditText)v).setText(list[which]);
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Each click recomputes the bounds from the current time, so the allowed range moves with the
     * clock and no future date can be picked.
     */
    private void setOnClickDatePicker(final View view, final String title) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // about 125 years back
                long minDate = System.currentTimeMillis() - 3944619000000L;
                // The upper bound sits 1000 ms before now; the lower bound's 3,944,619,000,000 ms
                // divided by 86,400,000 ms per day is about 45,655 days.
                long maxDate = System.currentTimeMillis() - 1000L;

                showDatePicker((EditText)v,minDate,maxDate,title);
            }
        });
    }

    /**
     * Presets the picker from the field's current text, or from today's day and month in the
     * current year minus 40 when the field is empty, then limits it to minDate..maxDate.
     */
    private void showDatePicker(final EditText v, long minDate, long maxDate, String title) {
        Calendar today = Calendar.getInstance();
        int date = today.get(Calendar.DAY_OF_MONTH);
        int month = today.get(Calendar.MONTH);
        int year = today.get(Calendar.YEAR) - 40;

        String currentEditText = v.getText().toString();
        // Non-empty text must be in the month.day.year form that onDateSet writes. For example,
        // 3.14 followed by a year gives month 3-1=2, because Calendar months start at zero, then
        // day 14, and the remainder parses as the year.
        if (currentEditText.length() > 0){
            month = Integer.parseInt(currentEditText.substring(0,currentEditText.indexOf('.')))-1;
            currentEditText = currentEditText.substring(currentEditText.indexOf('.')+1);
            date = Integer.parseInt(currentEditText.substring(0,currentEditText.indexOf('.')));
            currentEditText = currentEditText.substring(currentEditText.indexOf('.')+1);
            year = Integer.parseInt(currentEditText);
        }

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.CustomDialogDatePicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int dayOfMonth) {
                // Writes month+1, so the text always parses back to the same date in the code
                // above.
                v.setText((view.getMonth()+1)+"."+view.getDayOfMonth()+"."+view.getYear());
            }
        }, year, month, date);

        dialog.setTitle(title);
        dialog.show();
        // These bounds restrict which dates the user can pick in the dialog.
        dialog.getDatePicker().setMinDate(minDate);
        dialog.getDatePicker().setMaxDate(maxDate);
        dialog.show();
    }

    /**
     * Builds a picker dialog with no date listener and the same default date, then uses reflection
     * to hide the day spinner so only month and year remain.
     */
    private DatePickerDialog createDialogWithoutDateField() {
        Calendar today = Calendar.getInstance();
        int date = today.get(Calendar.DAY_OF_MONTH);
        int month = today.get(Calendar.MONTH);
        int year = today.get(Calendar.YEAR) - 40;

        DatePickerDialog dialog = new DatePickerDialog(this, null, year, month, date);
        try {
            // Finds the private field mDatePicker by name, then scans the DatePicker class's own
            // fields for mDaySpinner, logging each field name under the tag test.
            Field[] datePickerDialogFields = dialog.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        Log.i("test", datePickerField.getName());
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reflection failures are swallowed, so the dialog is still returned; the day spinner
        // stays visible when a field is absent or cannot be read.
        return dialog;
    }
}
