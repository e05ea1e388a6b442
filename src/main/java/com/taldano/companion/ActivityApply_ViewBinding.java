/*
 * Wires the apply form's views into an ActivityApply and later releases them. Each constructor
 * looks up every form view by its resource id and stores it in the matching field of the activity:
 * the name, address, birth date and country inputs, both sex radio buttons and their group, the
 * training and certification inputs, and the next button. unbind() later nulls those same fields.
 * Call unbind() only once: a second call throws, because the first call has already dropped the
 * stored target.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityApply_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(). Null here means the bindings are already cleared.
   */
  private ActivityApply target;

  /**
   * Binds against the activity's whole window decor view, so every id is searched in the full view
   * tree.
   */
  @UiThread
  public ActivityApply_ViewBinding(ActivityApply target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with its quoted field description if the id is missing from source or the
   * view has a different type, so the layout must contain all sixteen views.
   */
  @UiThread
  public ActivityApply_ViewBinding(ActivityApply target, View source) {
    this.target = target;

    target.apply_name = Utils.findRequiredViewAsType(source, R.id.apply_name, "field 'apply_name'", EditText.class);
    target.apply_address = Utils.findRequiredViewAsType(source, R.id.apply_address, "field 'apply_address'", EditText.class);
    target.apply_dob = Utils.findRequiredViewAsType(source, R.id.apply_dob, "field 'apply_dob'", EditText.class);
    target.apply_country = Utils.findRequiredViewAsType(source, R.id.apply_country, "field 'apply_country'", EditText.class);
    target.apply_rbtn_female = Utils.findRequiredViewAsType(source, R.id.radioFemale, "field 'apply_rbtn_female'", RadioButton.class);
    target.apply_rbtn_male = Utils.findRequiredViewAsType(source, R.id.radioMale, "field 'apply_rbtn_male'", RadioButton.class);
    target.radioSex = Utils.findRequiredViewAsType(source, R.id.radioSex, "field 'radioSex'", RadioGroup.class);
    target.apply_med_school = Utils.findRequiredViewAsType(source, R.id.apply_med_school, "field 'apply_med_school'", EditText.class);
    target.apply_date_med_school = Utils.findRequiredViewAsType(source, R.id.apply_date_med_school, "field 'apply_date_med_school'", EditText.class);
    target.apply_residency_training = Utils.findRequiredViewAsType(source, R.id.apply_residency_training, "field 'apply_residency_training'", EditText.class);
    target.apply_residency_training_date = Utils.findRequiredViewAsType(source, R.id.apply_residency_training_date, "field 'apply_residency_training_date'", EditText.class);
    target.apply_fellowship = Utils.findRequiredViewAsType(source, R.id.apply_fellowship, "field 'apply_fellowship'", EditText.class);
    target.apply_fellowship_date = Utils.findRequiredViewAsType(source, R.id.apply_fellowship_date, "field 'apply_fellowship_date'", EditText.class);
    target.apply_board_certification = Utils.findRequiredViewAsType(source, R.id.apply_board_certification, "field 'apply_board_certification'", EditText.class);
    target.apply_location_of_practice = Utils.findRequiredViewAsType(source, R.id.apply_location_of_practice, "field 'apply_location_of_practice'", EditText.class);
    target.apply_btn_next = Utils.findRequiredViewAsType(source, R.id.apply_btn_next, "field 'apply_btn_next'", Button.class);
  }

  /**
   * Reads and clears the target before nulling its fields, so a repeated or concurrent second call
   * hits the null check and throws instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ActivityApply target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.apply_name = null;
    target.apply_address = null;
    target.apply_dob = null;
    target.apply_country = null;
    target.apply_rbtn_female = null;
    target.apply_rbtn_male = null;
    target.radioSex = null;
    target.apply_med_school = null;
    target.apply_date_med_school = null;
    target.apply_residency_training = null;
    target.apply_residency_training_date = null;
    target.apply_fellowship = null;
    target.apply_fellowship_date = null;
    target.apply_board_certification = null;
    target.apply_location_of_practice = null;
    target.apply_btn_next = null;
  }
}
