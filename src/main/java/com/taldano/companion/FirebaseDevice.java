package com.taldano.companion;

/**
 * A device registered on a licence, keyed by its ANDROID_ID.
 */
public class FirebaseDevice {
    public String id;
    public String name;

    public FirebaseDevice() {
    }

    public FirebaseDevice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The label shown in the replace-device list. */
    @Override
    public String toString() {
        return name;
    }
}
