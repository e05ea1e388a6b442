// Stand-in for an unserved library (ImagePicker): a picked image, as a local file.
package com.nguyenhoanglam.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked image. */
public class Image implements Parcelable {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /** Path of the image file. */
    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
