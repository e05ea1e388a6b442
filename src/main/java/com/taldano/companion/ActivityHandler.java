package com.taldano.companion;

import android.app.Activity;
import android.content.Intent;

public class ActivityHandler {
    static void LoadActivity(Activity activity, Class goTo, String data, String key){
        Intent intent = new Intent(activity, goTo);


        // pass the data on under the given key
        intent.putExtra(key, data);
        activity.startActivity(intent);
    }

}
