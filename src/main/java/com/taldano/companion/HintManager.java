/*
 * Shows a short toast placed near a view, shifted left by an amount that grows with the text
 * length.
 */
package com.taldano.companion;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/*
Shows a hint toast near the given view
 */

public class HintManager {

    public void showHint(Context context, View view, String text) {

        int[] location = new int[2];
        view.getLocationInWindow(location);

        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // For a 10-character text the toast starts 12*2*5 = 120 pixels left of the view and 42
        // below its top; 11 characters also give 120, because of integer division.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0] - 12 * 2 * (text.length()/2), location[1] + 42);
        toast.show();

    }
}
