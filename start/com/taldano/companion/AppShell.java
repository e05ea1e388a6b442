package com.taldano.companion;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is this app's host. Loads the stand-in backend from JSON files, starts the launcher
 * activity that the manifest declares and lets the user drive the screens from standard input:
 * show | type ID TEXT | tap ID-OR-TEXT | menu ID | scroll [up] [ID] | back | wait MS | quit. The screen is printed after each.
 * Taps, typing, swipes and menus act through the window as a finger does, and only what lies in the window and no
 * opaque view covers is shown. It plays the rest of Android's part: the back stack's lifecycle and results, other
 * apps' screens, the task that finishAffinity() and FLAG_ACTIVITY_CLEAR_TASK close, and media that the host can open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppShell.TaskShadow.class)
public class AppShell {
    /** Robolectric decodes no media: a source that the host can open plays as a clip of this length. */
    private static final int CLIP_MS = 60000;
    private final List<Screen> stack = new ArrayList<>();
    /** Robolectric keeps one list of started activities for the whole app, read through any activity's shadow. */
    private ShadowActivity starts;

    /** One screen of the back stack: an activity of the app, or another app's screen (no controller). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;
        final int requestCode;
        boolean stopped, closed;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        boolean finished() {
            return controller == null ? closed : controller.get().isFinishing();
        }
    }

    /** Robolectric's shadow takes finishAffinity() for finish(): this one remembers it, so the start also finishes the activities below. */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        boolean affinityFinished;

        @Implementation
        protected void finishAffinity() {
            affinityFinished = true;
            super.finishAffinity();
        }
    }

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
        ShadowMediaPlayer.setMediaInfoProvider(source -> opens(ReflectionHelpers.getField(source, "dataSource")) ? new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0) : null);
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        starts = shadowOf(top());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        print();
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "quit": return;
                    case "show": break;
                    case "scroll": scroll(line.trim().split("\\s+")); break;
                    case "type": type((EditText) find(words[1]), words.length > 2 ? words[2] : ""); break;
                    case "tap": touch(find(line.trim().substring(4).trim())); break;
                    case "menu": menu(words[1]); break;
                    case "back": if (screen().controller == null) screen().closed = true; else if (dialog() != null) dialog().onBackPressed(); else top().onBackPressed(); break;
                    case "wait": frames(Long.parseLong(words[1])); break;
                    default: System.out.println("commands: show | type ID TEXT | tap ID-OR-TEXT | menu ID | scroll [up] [ID] | back | wait MS | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            if (!settle()) {
                System.out.println("== the app closed");
                return;
            }
            print();
        }
    }

    /** A source plays when the host can open it: a readable file, or a URL that answers. */
    private static boolean opens(String source) {
        try {
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getInputStream().close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Puts the intent's screen on top: an activity of the app that takes it, else another app's screen. The one below pauses, then stops. */
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo own = app.getPackageManager().resolveActivity(new Intent(intent).setPackage(app.getPackageName()), 0);
        Screen below = stack.isEmpty() ? null : screen();
        Activity caller = null;
        for (Screen s : stack) if (s.controller != null) caller = s.controller.get();
        // The app's activities all share one task: a cleared task finishes each of them before the new one starts.
        if (own != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) for (Screen s : stack) if (s.controller != null) s.controller.get().finish();
        if (below != null && below.controller != null && !below.stopped) below.controller.pause();
        ActivityController<? extends Activity> controller = null;
        if (own != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(own.activityInfo.name);
            controller = Robolectric.buildActivity(type, intent).setup();
        }
        if (below != null && below.controller != null && !below.stopped) below.controller.stop();
        if (below != null) below.stopped = true;
        stack.add(new Screen(controller, intent, requestCode >= 0 ? caller : null, requestCode));
    }

    /** Takes a finished screen off: it pauses, the one below restarts, the caller gets the result, the one below resumes, then it stops and goes. */
    private void close(int i) {
        Screen s = stack.remove(i);
        Screen below = i == stack.size() && i > 0 && !stack.get(i - 1).finished() ? stack.get(i - 1) : null;
        if (s.controller != null && !s.stopped) s.controller.pause();
        if (below != null && below.controller != null) below.controller.restart();
        if (s.caller != null && !s.caller.isFinishing() && !s.caller.isDestroyed()) {
            int code = s.controller == null ? Activity.RESULT_CANCELED : shadowOf(s.controller.get()).getResultCode();
            Intent data = s.controller == null ? null : shadowOf(s.controller.get()).getResultIntent();
            shadowOf(s.caller).internalCallDispatchActivityResult(null, s.requestCode, code, data);
        }
        if (below != null && below.controller != null) below.controller.resume();
        if (below != null) below.stopped = false;
        if (s.controller != null && !s.stopped) s.controller.stop();
        if (s.controller != null) s.controller.destroy();
    }

    /** Runs what the main thread has queued, starts what was started, closes the finished screens; false once none is left. */
    private boolean settle() throws ClassNotFoundException {
        for (int round = 0; round < 20; round++) {
            frames(500);
            boolean changed = false;
            // What an activity starts as it is created starts too, before the finished screens close.
            for (ShadowActivity.IntentForResult next; (next = starts.getNextStartedActivityForResult()) != null; changed = true) start(next.intent, next.requestCode);
            boolean affinity = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                affinity |= s.controller != null && ((TaskShadow) Shadow.extract(s.controller.get())).affinityFinished;
                if (affinity && s.controller != null) s.controller.get().finish();
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).finished()) {
                    close(i);
                    changed = true;
                }
            }
            if (stack.isEmpty()) return false;
            if (!changed) return true;
        }
        return true;
    }

    /** Lets the time pass frame by frame, drawing the shown windows each frame as the screen would, so that what animates moves on. */
    private void frames(long ms) {
        for (long passed = 0; passed < ms; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - passed)));
            if (screen().controller == null) continue;
            top().getWindow().getDecorView().draw(new Canvas());
            if (dialog() != null) dialog().getWindow().getDecorView().draw(new Canvas());
        }
    }

    private Screen screen() {
        return stack.get(stack.size() - 1);
    }

    private Activity top() {
        if (screen().controller == null) throw new IllegalStateException("another app's screen shows; back returns to the app");
        return screen().controller.get();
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

    /** A view by its id name (a shown one first), else the first shown view whose name is the given text. */
    private View find(String key) {
        View v = null;
        for (View d : shown()) if (v == null && id(key) != 0 && d.getId() == id(key)) v = d;
        if (v == null && id(key) != 0) v = root().findViewById(id(key));
        for (View d : shown()) if (v == null && label(d).equalsIgnoreCase(key)) v = d;
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    /** Scrolls v into sight as a swipe would, then touches its centre through the shown window, if it lies there: the view on top takes the touch. */
    private void touch(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        if (!new Rect(0, 0, root().getWidth(), root().getHeight()).contains((int) x, (int) y)) throw new IllegalStateException("it lies outside the window: scroll first");
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * scroll [up] [ID]: swipes the named view, else the shown list or scrolling view that can still scroll that way and
     * shows most, by most of its height, slowly enough not to fling. The finger goes down on its left side, where a
     * minimized player doesn't lie.
     */
    private void scroll(String[] words) {
        int direction = words.length > 1 && words[1].equals("up") ? -1 : 1;
        String name = words.length > (direction < 0 ? 2 : 1) ? words[words.length - 1] : null;
        View list = null;
        Rect visible = new Rect(), most = new Rect();
        for (View v : shown()) {
            boolean candidate = name == null ? v instanceof ViewGroup && v.canScrollVertically(direction) : v.getId() == id(name);
            if (candidate && v.getGlobalVisibleRect(visible) && visible.width() * visible.height() > most.width() * most.height()) {
                list = v;
                most.set(visible);
            }
        }
        if (list == null) throw new IllegalArgumentException("nothing to scroll");
        float x = most.left + most.width() / 4f, from = most.exactCenterY() + direction * most.height() * 0.35f, to = most.exactCenterY() - direction * most.height() * 0.35f;
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 12; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = from + (to - from) * Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(now, now + step * 50L + (step > 10 ? 500 : 0), action, x, y, 0);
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

    /** The drawn views in the window that no opaque view drawn above them hides, nor one of their parents. */
    private List<View> shown() {
        List<View> drawn = drawn(root(), new ArrayList<>());
        List<View> shown = new ArrayList<>();
        for (View v : drawn) {
            boolean inWindow = Rect.intersects(onScreen(root()), onScreen(v));
            if ((v == root() || shown.contains((View) v.getParent())) && inWindow && !covered(v, drawn)) shown.add(v);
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
        if (screen().controller == null) {
            printOutside(screen().intent);
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : ""));
        dump(root(), 1, shown());
        System.out.println(">");
    }

    private void dump(View v, int depth, List<View> shown) {
        if (!shown.contains(v)) return;
        String name = v.getId() > 0 ? "#" + safeName(v.getId()) + " " : "";
        String text = label(v);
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

    /** What names a view on the screen: its text, else (but for a field) its content description. */
    private String label(View v) {
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if ((text == null || text.length() == 0) && !(v instanceof EditText)) text = v.getContentDescription();
        return text == null ? "" : text.toString().replace('\n', ' ');
    }

    /** Another app's screen: the intent's action and what it carries (a chooser's, its inner intent's). */
    private void printOutside(Intent intent) {
        System.out.println("== outside " + intent.getAction());
        Intent carried = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        if (carried != intent) System.out.println("  " + intent.getStringExtra(Intent.EXTRA_TITLE) + ": " + carried.getAction());
        if (carried.getData() != null) System.out.println("  data: " + carried.getDataString());
        if (carried.getType() != null) System.out.println("  type: " + carried.getType());
        if (carried.hasExtra(Intent.EXTRA_EMAIL)) System.out.println("  to: " + String.join(", ", carried.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        if (carried.hasExtra(Intent.EXTRA_SUBJECT)) System.out.println("  subject: " + carried.getStringExtra(Intent.EXTRA_SUBJECT));
        if (carried.hasExtra(Intent.EXTRA_TEXT)) System.out.println("  text: " + carried.getStringExtra(Intent.EXTRA_TEXT).replace("\n", "\n        "));
        System.out.println(">");
    }

    private String safeName(int id) {
        try {
            return top().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
