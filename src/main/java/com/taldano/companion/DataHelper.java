/*
 * Keeps a short search history in the default SharedPreferences as a count under "Suggestion_List"
 * plus one "Suggestion_<i>" string per entry. saveNewEntry loads this list, updates it and writes
 * it back, and getSuggestions wraps the stored strings as Suggestion objects.
 */
package com.taldano.companion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

class DataHelper {

    DataHelper() {

    }


    List<Suggestion> getSuggestions(Activity act) {

        // The entries keep their stored order, oldest first.
        ArrayList<String> suggestionsList = loadArray(act.getApplicationContext());
        List<Suggestion> suggestions = new ArrayList<>();
        for (String suggestion : suggestionsList) {
            suggestions.add(new Suggestion(suggestion, act.getString(R.string.code_history)));
        }
        return suggestions;
    }


    /**
     * A repeated entry is moved to the end and not duplicated, so the end always holds the newest.
     * For example, [a, b, c, d] plus e becomes five entries and a is dropped, giving [b, c, d, e].
     */
    static void saveNewEntry(Activity activity, String newEntry) {

        ArrayList<String> suggestionsList = loadArray(activity.getApplicationContext());

        if (!searchListForExactValue(suggestionsList, newEntry)) {
            suggestionsList.add(newEntry);

        } else {
            suggestionsList.remove(newEntry);
            suggestionsList.add(newEntry);
        }

        // Only one entry is removed, which keeps the cap at four because each call adds at most
        // one.
        if (suggestionsList.size() > 4) {
            suggestionsList.remove(0);
        }
        saveArray(activity, suggestionsList);
    }


    private static boolean saveArray(Activity context, ArrayList<String> suggestions) {
        int x;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The count is written first; keys above the new count are left in place but are never
        // read, because loadArray stops at the count.
        editor.putInt("Suggestion_List", suggestions.size());
        for (x = 0; x < suggestions.size(); x++) {
            editor.remove("Suggestion_" + x);
            editor.putString("Suggestion_" + x, suggestions.get(x));
        }

        return editor.commit();
    }


    private static ArrayList<String> loadArray(Context context) {
        int x;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<String> suggestions = new ArrayList<>();
        int size = prefs.getInt("Suggestion_List", 0);

        for (x = 0; x < size; x++) {
            // A missing key yields a null entry, so the list may contain nulls.
            suggestions.add(prefs.getString("Suggestion_" + x, null));
        }

        return suggestions;
    }


    private static boolean searchListForExactValue(ArrayList<String> suggestions,
                                                   String code) {
        for (String suggestion : suggestions) {
            // Equality is tested from code, so null entries in the list never match.
            if (code.equals(suggestion)) {
                return true;
            }
        }
        return false;
    }
}
