/*
 * Declares a Parcelable search suggestion that exposes its text through getBody.
 */
package com.taldano.companion;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {

    String getBody();

}
