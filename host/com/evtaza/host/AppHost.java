package com.evtaza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric from its launcher activity, with the backend stand-in, and plays
 * the user from standard input, one command a line:
 * <pre>
 *   click &lt;id-name or shown text&gt;    type &lt;id-name&gt; &lt;text&gt;    swipe &lt;id-name&gt; &lt;page from 0&gt;
 *   back    wait &lt;seconds&gt;    quit (or end of input)
 * </pre>
 * After each command it prints the screen on top: the activity's name and the shown texts of its
 * view tree ([id-name] first where the view has one), a showing dialog and the latest toast.
 * The clock only moves on wait; the app's network answers, delivered 1 s late, need a wait 1.
 */
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric runs only JUnit classes, so the host lives in this one. It is not a test; nested,
     * it is left out by surefire's default excludes.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            new AppHost().serve(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        }
    }

    /** One activity the host has started, with its lifecycle controller. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true,
            StandardCharsets.UTF_8.name());
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<Screen>();
    private int toastsSeen;

    private AppHost() throws Exception {
    }

    void serve(BufferedReader in) throws Exception {
        BackendServer server;
        try {
            server = BackendServer.start(8080);
        } catch (RuntimeException busy) {
            server = BackendServer.start(0);
        }
        PrefsHelper.putString2(app, AppConstants.serverUrlKey, server.baseUrl());
        out.println("backend at " + server.baseUrl());
        try {
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle();
            show();
            String line;
            while (!stack.isEmpty() && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                try {
                    act(line);
                    settle();
                } catch (Exception e) {
                    out.println("! " + e);
                }
                if (stack.isEmpty()) {
                    out.println("== (no screen left: the app has closed)");
                } else {
                    show();
                }
            }
        } finally {
            server.stop();
        }
    }

    private void act(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String cmd = w[0];
        if (cmd.equals("back")) {
            Dialog dialog = showingDialog();
            for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(key);
                } else {
                    top().activity().dispatchKeyEvent(key);
                }
            }
        } else if (cmd.equals("wait") && w.length == 2) {
            long left = (long) (Double.parseDouble(w[1]) * 1000);
            while (left > 0) {
                long step = Math.min(100, left);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                runStarts();
                left -= step;
            }
        } else if (cmd.equals("click") && w.length >= 2) {
            tap(find(line.substring(6).trim()));
        } else if (cmd.equals("type") && w.length >= 2) {
            ((EditText) find(w[1])).setText(w.length == 3 ? w[2] : "");
        } else if (cmd.equals("swipe") && w.length == 3) {
            ((ViewPager) find(w[1])).setCurrentItem(Integer.parseInt(w[2]), false);
        } else {
            out.println("? commands: click <id|text>, type <id> <text>, swipe <id> <page>, back, wait <s>, quit");
        }
    }

    /** A tap: the view's own click, else that of a clickable parent, else its list's item click. */
    private void tap(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (v.hasOnClickListeners() || v.isClickable()) {
                v.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
    }

    // ---- the looper and the activities the app starts and finishes ----

    /** Runs what is due, then gives other threads (the app's HTTP calls) short moments to answer. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            runStarts();
            Thread.sleep(15);
        }
        runStarts();
    }

    private void runStarts() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                launch(next);
            } else if (!closeFinished()) {
                return;
            }
        }
    }

    private void launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null) {
            out.println("-> " + intent.toUri(0) + " (outside the app; nothing opens)");
            return;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        Screen below = stack.isEmpty() ? null : top();
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        out.println("-> " + type.getSimpleName());
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup()));
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Destroys finished activities; the one that comes back on top is restarted. */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            stack.remove(i);
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            closed = true;
        }
        if (closed && !stack.isEmpty() && top().stopped) {
            top().controller.restart().resume();
            top().stopped = false;
            out.println("<- " + top().activity().getClass().getSimpleName());
        }
        return closed;
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    // ---- what the screen shows ----

    private void show() {
        Activity activity = top().activity();
        out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = showingDialog();
        if (dialog != null) {
            out.println("  -- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            out.println(indent + "[" + id + "] \"" + ((EditText) view).getText() + "\""
                    + (hint != null ? "  (" + hint + ")" : ""));
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
            if (id != null || !text.isEmpty()) {
                out.println(indent + (id != null ? "[" + id + "] " : "") + text);
            }
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            out.println(indent + "[" + id + "] page " + pager.getCurrentItem() + " of 0.."
                    + (pager.getAdapter().getCount() - 1));
        } else if (id != null && view.isClickable()) {
            out.println(indent + "[" + id + "] (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (!besidePage(view, child)) {
                    print(child, indent);
                }
            }
        }
    }

    /** A ViewPager keeps the pages beside the one in view as children too. */
    private static boolean besidePage(View parent, View child) {
        return parent instanceof ViewPager && parent.getWidth() > 0
                && (child.getLeft() > parent.getScrollX() || child.getRight() <= parent.getScrollX());
    }

    private String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            return app.getPackageName().equals(view.getResources().getResourcePackageName(id))
                    ? view.getResources().getResourceEntryName(id) : null;
        } catch (RuntimeException notAResource) {
            return null;
        }
    }

    /** The shown view with this id name, in a showing dialog first; else one showing this text. */
    private View find(String name) {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = showingDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().activity().getWindow().getDecorView());
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots) {
            View found = search(root, id, name);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing shown with id or text " + name);
    }

    private View search(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (id != 0 ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View found = besidePage(view, child) ? null : search(child, id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
