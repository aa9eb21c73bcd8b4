/*
 * Drives the app as a device would under Robolectric, keeping its own back stack of activity
 * controllers with the current activity on top. launch() and each action end in settle(). settle()
 * idles the main looper, pushes any activity the app started and pops the ones that finished,
 * repeating until a round passes without change. find() looks for a shown view by id name, first
 * in the latest showing dialog and then in the current activity. screen() prints the same visible
 * views as indented lines of id name, class and text.
 */
package com.shopleandco.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part under Robolectric: starts the launcher, follows the activities the app
 * starts and finishes, taps, types, goes back, and tells what the screen shows.
 */
public class AppDriver {

    /**
     * push and peek work on the head, so the head is the current activity and iteration runs from
     * the top down.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public AppDriver launch(Class<? extends Activity> launcher) {
        stack.push(Robolectric.buildActivity(launcher).setup());
        return settle();
    }

    public Activity current() {
        // Null before launch() or once every activity has finished.
        return stack.peek() == null ? null : stack.peek().get();
    }

    /** Runs the main looper (and waits for background work) until the screen stops changing. */
    public AppDriver settle() {
        // At most 50 rounds with a 100 ms sleep each. A round without change ends the loop only
        // from round 3 on, so at least four rounds run.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = follow();
            if (!changed && round > 2) break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    private boolean follow() {
        boolean changed = false;
        Intent next = null;
        // The first started intent found, searching from the top activity down, is taken. After
        // that the application's queue is checked, for starts made from the application context.
        for (ActivityController<? extends Activity> controller : stack) {
            next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null) break;
        }
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component has already been taken off the queue and is dropped.
        if (next != null && next.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The activity being covered is paused and stopped; a finishing one is left for
                // the loop below.
                if (stack.peek() != null && !stack.peek().get().isFinishing()) stack.peek().pause().stop();
                stack.push(Robolectric.buildActivity(cls, next).setup());
                changed = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each finished top is destroyed and the one beneath is restarted and resumed, until the
        // top is still running. A single round can therefore return through several screens.
        while (stack.peek() != null && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (stack.peek() != null) stack.peek().restart().resume();
            changed = true;
        }
        // finished activities under the top one leave the stack too
        stack.removeIf(controller -> controller != stack.peek() && controller.get().isFinishing());
        return changed;
    }

    public View find(String idName) {
        // the app's ids by name; a framework id (a dialog's buttons) as android:id/NAME
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is still showing, so a dismissed dialog does not hide the
        // activity's views.
        View view = dialog != null && dialog.isShowing() && dialog.getWindow() != null
                ? shown(dialog.getWindow().getDecorView(), id) : null;
        if (view == null) view = shown(current().getWindow().getDecorView(), id);
        // An id that is unknown, hidden or not on the screen ends here.
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on the screen");
        return view;
    }

    /** The first shown view with the id (hidden ones and those inside them are passed over, as in screen()). */
    private static View shown(View view, int id) {
        // A view that is not VISIBLE, whether gone or invisible, ends the search of its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public AppDriver tap(String idName) {
        View view = find(idName);
        // A disabled view is not tapped, but the screen is still settled.
        if (view.isEnabled()) view.performClick();
        return settle();
    }

    public AppDriver type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        return settle();
    }

    public AppDriver back() {
        current().onBackPressed();
        return settle();
    }

    /** The visible views of the screen (and of a dialog on it): id name, class, text. */
    public String screen() {
        // For example, a TextView with id tvTitle showing Hi three levels down prints as six
        // spaces, then tvTitle TextView "Hi".
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        dump(current().getWindow().getDecorView(), out, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("== dialog\n");
            dump(dialog.getWindow().getDecorView(), out, 0);
        }
        return out.toString();
    }

    private void dump(View view, StringBuilder out, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id are printed with a dash when they have text.
        String name = view.getId() > 0 ? idName(view) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view gets a line only if it has an id name or non-empty text, but its children are
        // visited either way.
        if (name != null || (text != null && text.length() > 0)) {
            // Two spaces per level, capped at 12 levels or 24 spaces.
            out.append("  ".repeat(Math.min(depth, 12)))
                    .append(name == null ? "-" : name).append(" ")
                    .append(view.getClass().getSimpleName())
                    .append(text == null ? "" : " \"" + text + "\"")
                    .append("\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), out, depth + 1);
        }
    }

    private static String idName(View view) {
        try {
            String name = view.getResources().getResourceEntryName(view.getId());
            // Framework ids get the android:id/ prefix, the same form find() takes, so a name
            // printed by screen() can be passed back to tap().
            return "android".equals(view.getResources().getResourcePackageName(view.getId())) ? "android:id/" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
