/*
 * Checks the licence gate that MainActivity runs after sign-in. Each test seeds accounts and
 * Licenses nodes, signs a user in, starts MainActivity, and then reads which activity was started
 * next and what was written under Licenses/<uid>. One test takes the device-limit dialog path.
 * Another attaches FirebaseUserDataHandler's licence listener to a plain Activity and removes this
 * device's entry.
 */
package com.taldano.companion;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {
    static final String DEVICE = "robolectric-device"; // HostApplication's ANDROID_ID
    /**
     * Three accounts are passed as Backend.seed's second argument, one for each licence case.
     */
    private static final String ACCOUNTS = "[{'uid':'u1','email':'anna@example.com','password':'anna-pass-1'},"
            + "{'uid':'u2','email':'ben@example.com','password':'ben-pass-2'},{'uid':'u3','email':'cora@example.com','password':'cora-pass-3'}]";

    private static MainActivity startAs(String email, String password) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        return Backend.startMain().get();
    }

    private static Intent next(Activity activity) {
        // Each call removes and returns the next started intent, so on a freshly started main it
        // returns the first activity that main started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the snapshot rather than its value, so callers can use exists, child and
     * getChildrenCount.
     */
    private static DataSnapshot read(String path) {
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { out[0] = snapshot; }
            @Override public void onCancelled(DatabaseError error) { }
        });
        Backend.idle();
        return out[0];
    }

    @Test
    public void unpaidUserIsRegisteredAndSentOnByWhatTheLicenceHolds() {
        // u1 has no licence, u2 has a serial number only, and u3 has a serial number and userData.
        Backend.seed(Backend.main("", ",'Licenses':{'u2':{'serialnumber':'S-2'},'u3':{'serialnumber':'S-3','userData':'Name: Cora'}}"), ACCOUNTS);

        MainActivity main = startAs("anna@example.com", "anna-pass-1");
        // Without a licence, the user is sent to the serial-number screen.
        assertEquals(ActivitySerialnumberChecker.class.getName(), next(main).getComponent().getClassName());
        // This device is registered under its ANDROID_ID, with that id stored.
        assertEquals(DEVICE, read("Licenses/u1/Devices/" + DEVICE + "/id").getValue());
        // The new licence is written as not unlocked, and the lock overlay stays visible.
        assertEquals(false, read("Licenses/u1/unlocked").getValue());
        assertEquals(View.VISIBLE, main.findViewById(R.id.display_lock).getVisibility());

        // A serial number without userData leads to the application screen.
        assertEquals(ActivityApply.class.getName(), next(startAs("ben@example.com", "ben-pass-2")).getComponent().getClassName());

        Intent completed = next(startAs("cora@example.com", "cora-pass-3"));
        assertEquals(ActivityApplyCompleted.class.getName(), completed.getComponent().getClassName());
        // The completed screen is built from the started intent, so the userData it shows must
        // have travelled in that intent.
        Activity shown = Robolectric.buildActivity(ActivityApplyCompleted.class, completed).setup().get();
        assertEquals("Name: Cora", ((TextView) shown.findViewById(R.id.tvUserData)).getText().toString());
    }

    @Test
    public void newDeviceOverTheLimitReplacesTheChosenDevice() {
        // u1's licence already holds another device, so signing in from this one opens the device
        // dialog.
        Backend.seed(Backend.main("", ",'Licenses':{'u1':{'Devices':{'old':{'id':'old','name':'Old phone'}}}}"), ACCOUNTS);
        MainActivity main = startAs("anna@example.com", "anna-pass-1");

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog lists the devices already registered, by name.
        assertEquals("Old phone", dialog.getItems().get(0).toString());
        // Confirming replaces the listed device with this one.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Backend.idle();

        DataSnapshot devices = read("Licenses/u1/Devices");
        // Only this device's entry remains, and the flow continues to the serial-number screen.
        assertEquals(1, devices.getChildrenCount());
        assertTrue(devices.child(DEVICE).exists());
        assertEquals(ActivitySerialnumberChecker.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void licenceListenerClosesTheAppWhenThisDeviceIsRemoved() {
        Backend.seed("{'Licenses':{'u1':{'Devices':{'" + DEVICE + "':{'id':'" + DEVICE + "','name':'Mine'}}}}}", ACCOUNTS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is attached directly, without MainActivity.
        new FirebaseUserDataHandler(activity, false, null).addLicenseChangeListener("u1");
        // The first value still contains this device, so the activity keeps running.
        Backend.idle();
        assertFalse(activity.isFinishing());

        // Removing this device's entry makes the listener finish the activity.
        FirebaseDatabase.getInstance().getReference("Licenses/u1/Devices/" + DEVICE).removeValue((error, ref) -> { });
        Backend.idle();
        assertTrue(activity.isFinishing());
    }
}
