/*
 * Immutable pair of strings that can travel in a Parcel: writeToParcel writes body then type, and
 * the private Parcel constructor reads them back in that same order, so the two must stay in step.
 */
package com.taldano.companion;

import android.os.Parcel;

/**
 * A search suggestion: its text and where it comes from (e.g. the history).
 */
public class Suggestion implements SearchSuggestion {

    private final String body;
    private final String type;

    public Suggestion(String body, String type) {
        this.body = body;
        this.type = type;
    }

    private Suggestion(Parcel source) {
        this(source.readString(), source.readString());
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
        dest.writeString(type);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a Suggestion from a Parcel; newArray
     * only allocates the array.
     */
    public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel source) {
            return new Suggestion(source);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };
}
