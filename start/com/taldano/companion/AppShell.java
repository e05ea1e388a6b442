package com.taldano.companion;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is this app's host. Loads the stand-in backend from JSON files, starts the launcher
 * activity that the manifest declares and lets the user drive the screens from standard input:
 * show | type ID TEXT | tap ID-OR-TEXT | menu ID | back | wait MS | quit. The screen is printed after each.
 * Taps, typing and menus act through the window as a finger does, and only what no opaque view covers is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShell {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public static void main(String[] args) {
        System.setProperty("firebase.database.file", args[0]);
        System.setProperty("firebase.auth.file", args[1]);
        if (args.length > 2 && !args[2].isEmpty()) System.setProperty("firebase.remoteconfig.file", args[2]);
        Result result = JUnitCore.runClasses(AppShell.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        print();
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "quit": return;
                    case "show": break;
                    case "type": type((EditText) find(words[1]), words.length > 2 ? words[2] : ""); break;
                    case "tap": touch(find(line.trim().substring(4).trim())); break;
                    case "menu": menu(words[1]); break;
                    case "back": if (dialog() != null) dialog().onBackPressed(); else top().onBackPressed(); break;
                    case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1]))); break;
                    default: System.out.println("commands: show | type ID TEXT | tap ID-OR-TEXT | menu ID | back | wait MS | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs what the main thread has queued, starts the activities that were started, drops the finished ones. */
    private void settle() throws ClassNotFoundException {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && !stack.isEmpty() && !top().isFinishing()) return;
            if (next != null && next.getComponent() != null) start(next);
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) stack.remove(i).pause().stop().destroy();
            }
            if (stack.isEmpty()) throw new IllegalStateException("the app closed");
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The newest dialog that shows over the top activity. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner == top() && shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private View root() {
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private int id(String name) {
        return top().getResources().getIdentifier(name, "id", top().getPackageName());
    }

    /** A view by its id name, else the first shown, uncovered view whose text is the given text. */
    private View find(String key) {
        View v = id(key) != 0 ? root().findViewById(id(key)) : null;
        for (View d : shown()) {
            if (v == null && d instanceof TextView && ((TextView) d).getText().toString().equalsIgnoreCase(key)) v = d;
        }
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    /** Scrolls v into sight as a swipe would, then touches its centre through the shown window: the view on top there takes the touch. */
    private void touch(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            root().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Typing goes into a field only when it shows and a touch on it gives it the focus. */
    private void type(EditText field, String text) {
        touch(field);
        if (!shown().contains(field) || !field.isFocused()) throw new IllegalStateException("the touch did not put the focus on " + safeName(field.getId()));
        field.setText(text);
    }

    /** A toolbar item is touched where it shows; an item of the overflow is chosen once a touch has opened it. */
    private void menu(String name) {
        View item = root().findViewById(id(name));
        if (item != null && item.isShown()) {
            touch(item);
            return;
        }
        Menu options = shadowOf(top()).getOptionsMenu();
        MenuItem entry = options == null ? null : options.findItem(id(name));
        ActionMenuView bar = overflow(root());
        if (entry == null || !entry.isVisible() || bar == null) throw new IllegalArgumentException("no menu item " + name);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((ActionMenuView.LayoutParams) bar.getChildAt(i).getLayoutParams()).isOverflowButton) touch(bar.getChildAt(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!bar.isOverflowMenuShowing()) throw new IllegalStateException("the touch did not open the menu");
        bar.hideOverflowMenu();
        shadowOf(top()).clickMenuItem(id(name));
    }

    private ActionMenuView overflow(View v) {
        if (v instanceof ActionMenuView && v.isShown()) return (ActionMenuView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ActionMenuView found = overflow(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The visible views in drawing order: a parent before its children, siblings by their Z. */
    private List<View> drawn(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        out.add(v);
        List<View> children = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) children.add(((ViewGroup) v).getChildAt(i));
        children.sort(Comparator.comparing(View::getZ));
        for (View child : children) drawn(child, out);
        return out;
    }

    /** The drawn views that no opaque view drawn above them hides, nor one of their parents. */
    private List<View> shown() {
        List<View> drawn = drawn(root(), new ArrayList<>());
        List<View> shown = new ArrayList<>();
        for (View v : drawn) {
            if ((v == root() || shown.contains((View) v.getParent())) && !covered(v, drawn)) shown.add(v);
        }
        return shown;
    }

    /** Whether an opaque view drawn after v, and not inside it, hides all of it. */
    private boolean covered(View v, List<View> drawn) {
        Rect area = onScreen(v);
        for (int i = drawn.indexOf(v) + 1; i < drawn.size(); i++) {
            View above = drawn.get(i);
            boolean inside = false;
            for (ViewParent p = above.getParent(); p != null && !inside; p = p.getParent()) inside = p == v;
            if (!inside && above.isOpaque() && onScreen(above).contains(area)) return true;
        }
        return false;
    }

    private Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private void print() {
        System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : ""));
        dump(root(), 1, shown());
        System.out.println(">");
    }

    private void dump(View v, int depth, List<View> shown) {
        if (!shown.contains(v)) return;
        String name = v.getId() > 0 ? "#" + safeName(v.getId()) + " " : "";
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) text = "(" + ((EditText) v).getHint() + ")";
        if (v instanceof TextView && ((TextView) v).getError() != null) text += "  !" + ((TextView) v).getError();
        if (v instanceof Checkable) text += ((Checkable) v).isChecked() ? " [x]" : " [ ]";
        if (!text.trim().isEmpty() || (!name.isEmpty() && v.isClickable())) {
            System.out.println(new String(new char[depth]).replace("\0", "  ") + name + v.getClass().getSimpleName() + " " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, shown);
        }
    }

    private String safeName(int id) {
        try {
            return top().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
