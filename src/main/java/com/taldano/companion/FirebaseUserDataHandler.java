/*
 * Wraps Firebase Realtime Database and Firebase Auth calls for user profiles and device licences.
 * An optional persistent listener keeps an in-memory user list that the lookup methods search by
 * uid. Licence methods read the licence node for a uid once and either pass the snapshot on or
 * change its "Devices" children so this device holds a slot. Most reads hand results back through
 * a ValueEventListener supplied by the caller. The activity given at construction supplies
 * resource strings, the device id, toasts and dialogs.
 */
package com.taldano.companion;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

class FirebaseUserDataHandler {
    private FirebaseDatabase database;
    private Activity activity;
    private boolean manualRun = true;
    /**
     * Set true once a licence write chain has completed; it is only written here.
     */
    private boolean licenseProcessComplete = false;
    private ArrayList<UserFirebase> list;
    private DatabaseReference myRef;
    private ValueEventListener userlistener;

    /**
     * Only when loadUserList is true are the user list created and the persistent listener
     * attached. Otherwise list stays null, and getUserToProfile and getUserToProfileNotNull must
     * not be called.
     */
    FirebaseUserDataHandler(final Activity activity, boolean loadUserList, final ValueEventListener valueEventListener) {
        database = FirebaseDatabase.getInstance();
        if (loadUserList) {
            list = new ArrayList<>();
            // The user list lives under the node named by the firebaseParentNameUserIDs string.
            myRef = database.getReference(activity.getString(R.string.firebaseParentNameUserIDs));

            userlistener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    list.clear();
                    // The snapshot has two levels: one node per key, then user entries inside it.
                    // The try wraps a whole key node, so if one entry fails to convert, the rest
                    // of that node is skipped but later nodes are still read.
                    for (DataSnapshot separatorNode: dataSnapshot.getChildren()) {
                        try {
                            for (DataSnapshot userDetailsInSeparatorNode: separatorNode.getChildren()) {
                                list.add(userDetailsInSeparatorNode.getValue(UserFirebase.class));
                            }
                        }catch (Exception ex) {
                            Log.d("user_error",ex.toString());
                        }
                    }
                    // The caller gets the raw snapshot only after the list has been rebuilt, so
                    // getUserToProfile already sees the new data inside that callback.
                    if (valueEventListener != null)
                        valueEventListener.onDataChange(dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w("value", "Failed to read value.", error.toException());
                    if (valueEventListener != null)
                        valueEventListener.onCancelled(error);
                }
            };
            myRef.addValueEventListener(userlistener);
        }
        this.activity = activity;
    }

    /** Detaches the persistent user-list listener, for the owner to call when it is destroyed. */
    void removeListener() {
        if (userlistener != null)
            myRef.removeEventListener(userlistener);
    }

    /**
     * Writes a single user entry at parent/uid/info1, matching the two-level layout the user-list
     * listener reads back.
     */
    void updateDatabaseByUID(String uid, String name, String email, DatabaseReference.CompletionListener firebaseUpdateUserToDatabaseListener) {
        String parent = activity.getString(R.string.firebaseParentNameUserIDs);
        database.getReference(parent).child(uid).child("info1").setValue(new UserFirebase(email, name, uid), firebaseUpdateUserToDatabaseListener);
    }

    /**
     * With no signed-in user nothing is sent, and onCompleteListener is never called.
     */
    void updateUserProfileName(String name, OnCompleteListener<Void> onCompleteListener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(name)
                .build();
        if(user != null) {
            user.updateProfile(profileUpdates).
                    addOnCompleteListener(onCompleteListener);
        }
    }

    void updateUserProfilePicture(Uri imageUri, OnCompleteListener<Void> onCompleteListener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setPhotoUri(imageUri)
                .build();
        // As with the name update, the listener is not called when no user is signed in; this path
        // only logs.
        if(user != null) {
            user.updateProfile(profileUpdates).
                    addOnCompleteListener(onCompleteListener);
        } else {
            Log.i("failed_to_update", "failed");
        }
    }

    /**
     * Linear search returning the first entry whose uid matches; entries without a uid are
     * skipped. It returns null for an unknown uid or before the first data load.
     */
    UserFirebase getUserToProfile(String uid) {
        String tmp;
        for (int i = 0; i < list.size();i++) {
            tmp = list.get(i).getUid();
            if (tmp != null && tmp.equals(uid)) return list.get(i);
        }
        return null;
    }

    /**
     * Same search as getUserToProfile, but a miss gives a new empty UserFirebase, so callers can
     * read fields without a null check.
     */
    UserFirebase getUserToProfileNotNull(String uid) {
        String tmp;
        for (int i = 0; i < list.size();i++) {
            tmp = list.get(i).getUid();
            if (tmp != null && tmp.equals(uid)) return list.get(i);
        }
        return new UserFirebase();
    }

    /**
     * Reads the licence node for uid once and makes sure this device holds a slot under "Devices".
     * The maxDevices argument is only a default, replaced by a stored maxDevices value when there
     * is one. Every path that calls back hands over the snapshot read before any write, so it does
     * not show the device just added.
     */
    void getUserLicense(String uid, final String email, final int maxDevices, final ValueEventListener valueEventListener) {
        final DatabaseReference m = database.getReference(Config.LICENSE_DIRECTORY).child(uid);
        m.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                 manualRun = false;
                 int maxDevicesUpdated = maxDevices;
                 final String android_id = Settings.Secure.getString(activity
                                .getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                 String deviceName;
                 // If reading the adapter name throws, for example when the device has no
                 // Bluetooth adapter, the name is built from build fields instead.
                 BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
                 try {
                    deviceName = myDevice.getName();
                 }
                 catch (Exception e) {
                     deviceName = getDeviceName();
                 }
                 final FirebaseDevice myFirebaseDevice = new FirebaseDevice(android_id, deviceName);

                 final ArrayList<FirebaseDevice> deviceList = new ArrayList<>();
                 DataSnapshot tmp = dataSnapshot.child("maxDevices");
                 if (tmp.getValue() != null)
                     maxDevicesUpdated = tmp.getValue(Integer.class);
                 Log.d("device_id", android_id);
                 final long deviceCount = dataSnapshot.child("Devices").getChildrenCount();
                 // First device for this account: the device, the email, and then a locked flag
                 // are written one after another, each only if the one before succeeded. The
                 // caller is called back at once, without waiting for these writes.
                 if (deviceCount == 0)
                 {
                     m.child("Devices").child(android_id).setValue(myFirebaseDevice, new DatabaseReference.CompletionListener() {
                         @Override
                         public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                             if (databaseError == null)
                             {
                                 m.child("email").setValue(email, new DatabaseReference.CompletionListener() {
                                     @Override
                                     public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                         if (databaseError == null) {
                                             m.child(Config.firebase_database_acc_unlocked).setValue(false, new DatabaseReference.CompletionListener() {
                                                 @Override
                                                 public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                     if (databaseError == null) {
                                                         licenseProcessComplete = true;
                                                     }
                                                 }
                                             });
                                         }

                                     }
                                 });

                             }
                         }
                     });
                     valueEventListener.onDataChange(dataSnapshot);
                 }
                 else {
                     // If this device is already listed and the count is within the limit, the
                     // caller is called straight away. If it is over the limit, for example 3
                     // devices against a limit of 2, all devices are removed and only this one is
                     // written back. The return ends the method once this device has been found,
                     // on either branch.
                     for (DataSnapshot fbIds : dataSnapshot.child("Devices").getChildren()) {
                         if (fbIds != null) {
                            deviceList.add(fbIds.getValue(FirebaseDevice.class));
                            if (fbIds.getValue(FirebaseDevice.class).id.equals(android_id)) {
                                if (deviceCount <= maxDevicesUpdated) {
                                     valueEventListener.onDataChange(dataSnapshot);
                                }
                                else {
                                     Toast.makeText(activity.getApplicationContext(), "removed all other devices", Toast.LENGTH_LONG).show();
                                         m.child("Devices").removeValue(new DatabaseReference.CompletionListener() {
                                         @Override
                                         public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                             if (databaseError == null) {
                                                 m.child("Devices").child(android_id).setValue(myFirebaseDevice, new DatabaseReference.CompletionListener() {
                                                     @Override
                                                     public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                         if (databaseError == null) {
                                                             valueEventListener.onDataChange(dataSnapshot);
                                                             licenseProcessComplete = true;
                                                         }
                                                     }
                                                 });

                                                 Toast.makeText(activity.getApplicationContext(), "all other devices deleted", Toast.LENGTH_LONG).show();
                                                 licenseProcessComplete = true;
                                             }
                                         }
                                     });
                                }
                                return;
                            }
                         }
                     }
                     // This device is not listed. With 1 device stored and a limit of 2 it is
                     // simply added. With 2 of 2, the user picks a device to replace instead.
                     if (deviceCount < maxDevicesUpdated) {
                         m.child("Devices").child(android_id).setValue(myFirebaseDevice, new DatabaseReference.CompletionListener() {
                             @Override
                             public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                 if (databaseError == null) {
                                     valueEventListener.onDataChange(dataSnapshot);
                                     licenseProcessComplete = true;
                                 }
                             }
                         });
                     }
                     else {
                         final int maxDevicesUpdatedFinal = maxDevicesUpdated;
                         MaterialDialog.ListCallbackSingleChoice listener = new MaterialDialog.ListCallbackSingleChoice() {
                             @Override
                             public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                 // The chosen entry is removed and this device is written, and the
                                 // caller is called back whatever error either write reports.
                                 // Returning true accepts the selection.
                                 m.child("Devices").child(deviceList.get(which).id).removeValue(new DatabaseReference.CompletionListener() {
                                     @Override
                                     public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                         m.child("Devices").child(android_id).setValue(myFirebaseDevice, new DatabaseReference.CompletionListener() {
                                             @Override
                                             public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                 valueEventListener.onDataChange(dataSnapshot);
                                                 licenseProcessComplete = true;
                                             }
                                         });
                                     }
                                 });
                                 return true;
                             }

                         };

                         CustomDialog.showLicenseReplaceDeviceDialog(activity, "License Conflict",
                                 "All licenses for this account (" + maxDevicesUpdatedFinal + ") are already in use. Select one of the following devices that you want to replace with your current one", deviceList, listener);
                     }
                 }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                valueEventListener.onCancelled(databaseError);
            }
        });
    }

    /**
     * When the node holds Config.acc_user_data, that string is stored in SingletonSession before
     * the caller runs, so the callback can read it from the session.
     */
    void checkUserState(final String uid, final ValueEventListener valueEventListener) {
        database.getReference(Config.LICENSE_DIRECTORY).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child(Config.acc_user_data).exists())
                    SingletonSession.Instance().setUserData(dataSnapshot.child(Config.acc_user_data).getValue(String.class));
                valueEventListener.onDataChange(dataSnapshot);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                valueEventListener.onCancelled(databaseError);
            }
        });
    }

    /**
     * Attaches a persistent listener with no saved reference, so this class cannot detach it. It
     * fires at once with the current value and again on each change. If this device's id is
     * missing under "Devices", finishAffinity closes this activity and the ones below it in the
     * task, so the device must already be registered when this is called.
     */
    void addLicenseChangeListener(final String uid) {
         database.getReference(Config.LICENSE_DIRECTORY).child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String android_id = Settings.Secure.getString(activity
                        .getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (!dataSnapshot.child("Devices").child(android_id).exists())
                    activity.finishAffinity();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Overwrites the "userData" child of the uid's licence node with the given text.
     */
    void updatePersonalUserInformation(DatabaseReference.CompletionListener listener, String userText, String uid) {
        database.getReference(Config.LICENSE_DIRECTORY).child(uid).child("userData").setValue(userText, listener);
    }

    /**
     * A one-time read of the whole licence node, passed unchanged to the listener.
     */
    void getUserData(String uid, final ValueEventListener listener) {
        database.getReference(Config.LICENSE_DIRECTORY).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listener.onDataChange(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onCancelled(databaseError);
            }
        });
    }

    /**
     * Only role 10 shows a badge, with the VIP image and accent colour. Any other value blanks the
     * image and hides the view with GONE, so it takes no layout space.
     */
    void editUserRoleBadge(int userRole, CircleImageView userRoleImage) {
        switch(userRole) {
            case 10:
                userRoleImage.setVisibility(View.VISIBLE);
                userRoleImage.setImageResource(R.drawable.user_role_vip);
                userRoleImage.setBorderColor(activity.getResources().getColor(R.color.accent));
                userRoleImage.setFillColor(activity.getResources().getColor(R.color.accent));
                break;
            default:
                userRoleImage.setImageResource(R.drawable.blank_image);
                userRoleImage.setVisibility(View.GONE);
        }
    }

    /**
     * The manufacturer prefix is found with a case-sensitive check. Manufacturer "abc" with model
     * "abc x1" gives "Abc X1", and with model "Z9" gives "Abc Z9".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter of each whitespace-separated word and leaves the rest as it is;
     * null or empty input is returned unchanged. Non-letters do not use up the capital, so "2nd
     * gen" becomes "2Nd Gen".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }
}
