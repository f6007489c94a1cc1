package com.evtaza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;
import com.evtaza.widget.WheelView;

import cn.jpush.android.api.JPushInterface;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric from its launcher activity, with the backend stand-in, and plays
 * the user from standard input, one command a line:
 * <pre>
 *   click &lt;id-name or shown text&gt;    type &lt;id-name&gt; &lt;text&gt;    swipe &lt;id-name&gt; &lt;page from 0&gt;
 *   scroll &lt;id-name&gt; &lt;row from 0&gt;    look &lt;id-name&gt;    camera    push &lt;text&gt;
 *   back    wait &lt;seconds&gt;    restart    quit (or end of input)
 * </pre>
 * A name may end in #n: the n-th shown match, from 1, in the order the screen prints them.
 * After each command it prints the screen on top: the activity's name and the shown texts of its
 * view tree ([id-name] first where the view has one), a showing dialog and pop-up, and the latest toast.
 * The clock (the app's too) only moves on wait; the app's network answers, delivered 1 s late, need a
 * wait 1. The window is drawn as time passes, so animations run on. A first argument names a seed file
 * for the backend in place of stubs/backend/store.json.
 */
public class AppHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            System.setProperty("evtaza.seed", args[0]);
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric runs only JUnit classes, so the host lives in this one. It is not a test; nested,
     * it is left out by surefire's default excludes. A phone's screen; the app's classes are
     * instrumented so that their System.currentTimeMillis() reads the device's clock.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp", instrumentedPackages = "com.evtaza.")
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
    private final List<PopupWindow> popups = new ArrayList<PopupWindow>();
    private int toastsSeen;
    private Intent camera;
    private Screen cameraFor;
    private Bitmap frame;

    private AppHost() throws Exception {
    }

    void serve(BufferedReader in) throws Exception {
        Path seed = System.getProperty("evtaza.seed") != null ? Paths.get(System.getProperty("evtaza.seed")) : null;
        BackendServer server;
        try {
            server = BackendServer.start(8080, seed);
        } catch (RuntimeException busy) {
            server = BackendServer.start(0, seed);
        }
        PrefsHelper.putString(app, AppConstants.serverUrlKey, server.baseUrl());
        out.println("backend at " + server.baseUrl());
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        DeviceMedia.install();
        try {
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle();
            show();
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                try {
                    if (stack.isEmpty() && !line.equals("restart") && !line.startsWith("wait")) {
                        throw new IllegalStateException("the app is closed; restart opens it again");
                    }
                    act(line);
                    settle();
                } catch (Exception e) {
                    out.println("! " + e);
                }
                if (stack.isEmpty()) {
                    out.println("== (no screen left: the app has closed; restart opens it again)");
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
        if (camera != null && (cmd.equals("camera") || cmd.equals("back"))) {
            if (cmd.equals("camera")) {
                DeviceMedia.shoot(camera);
            }
            cameraFor.controller.pause().stop();
            shadowOf(cameraFor.activity()).receiveResult(camera,
                    cmd.equals("camera") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            cameraFor.controller.restart().resume();
            camera = null;
        } else if (cmd.equals("back") && !showingPopups().isEmpty()) {
            showingPopups().get(showingPopups().size() - 1).dismiss();
        } else if (cmd.equals("back")) {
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
                draw();
                left -= step;
            }
        } else if (cmd.equals("click") && w.length >= 2) {
            tap(find(line.substring(6).trim()));
        } else if (cmd.equals("type") && w.length >= 2) {
            ((EditText) find(w[1])).setText(w.length == 3 ? w[2] : "");
        } else if (cmd.equals("swipe") && w.length == 3) {
            ((ViewPager) find(w[1])).setCurrentItem(Integer.parseInt(w[2]), false);
        } else if (cmd.equals("scroll") && w.length == 3) {
            scroll(find(w[1]), Integer.parseInt(w[2]));
        } else if (cmd.equals("look") && w.length == 2) {
            look((ImageView) find(w[1]));
        } else if (cmd.equals("push") && w.length >= 2) {
            JPushInterface.deliverNotification(app, line.substring(5).trim());
        } else if (cmd.equals("restart")) {
            for (Screen screen : stack) {
                screen.activity().finish();
            }
            closeFinished();
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        } else {
            out.println("? commands: click <id|text>[#n], type <id> <text>, swipe <id> <page>, scroll <id> <row>,"
                    + " look <id>, camera, push <text>, back, wait <s>, restart, quit");
        }
    }

    /**
     * Brings a list's or grid's row, or a scroll view's n-th child of its content, into view; a picker
     * wheel's n-th item is dragged to its middle.
     */
    private void scroll(View view, int n) {
        if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(n);
        } else if (view instanceof WheelView) {
            turn((WheelView) view, n);
        } else {
            ScrollView scroller = (ScrollView) view;
            scroller.scrollTo(0, ((ViewGroup) scroller.getChildAt(0)).getChildAt(n).getTop());
        }
    }

    /**
     * A finger drags a wheel, which shows five items, by whole items and slowly, so that it rests on the
     * n-th without flinging: down in the middle, moves of half an item 50 ms apart, a still moment, up.
     */
    private void turn(WheelView wheel, int n) {
        int item = wheel.getHeight() / 5;
        int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2;
        int to = y - (n - wheel.getCurrentItem()) * item;
        int step = Math.max(1, item / 2) * (to < y ? -1 : 1);
        long down = SystemClock.uptimeMillis(), t = down;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
        while (y != to) {
            y = Math.abs(to - y) < Math.abs(step) ? to : y + step;
            t += 50;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        t += 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** An image as rows of text: a dark cell '#', a light one '.', at most 80 columns. */
    private void look(ImageView view) {
        Drawable picture = view.getDrawable();
        int width = picture.getIntrinsicWidth() > 0 ? picture.getIntrinsicWidth() : view.getWidth();
        int height = picture.getIntrinsicHeight() > 0 ? picture.getIntrinsicHeight() : view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.setBounds(0, 0, width, height);
        picture.draw(new Canvas(bitmap));
        double cell = Math.max(1.0, width / 80.0);
        for (double y = 0; y < height; y += cell * 2) {
            StringBuilder row = new StringBuilder("  ");
            for (double x = 0; x < width; x += cell) {
                int pixel = bitmap.getPixel((int) x, (int) y);
                int light = ((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff);
                row.append(light < 384 && (pixel >>> 24) > 127 ? '#' : '.');
            }
            out.println(row);
        }
    }

    /** A tap: the view's own click, else that of a clickable parent, else its list's item click. */
    private void tap(View view) {
        if (view instanceof ViewPager) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!besidePage(view, ((ViewGroup) view).getChildAt(i))) {
                    view = ((ViewGroup) view).getChildAt(i);
                    break;
                }
            }
        }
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
        draw();
    }

    /** Draws every window, as a device does each frame: views that scroll or slide move on in computeScroll. */
    private void draw() {
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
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
        if (component == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            camera = intent;
            cameraFor = top();
            out.println("-> the camera (camera takes a picture, back cancels)");
            return;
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

    /** The newest showing dialog, unless it belongs to an activity below the top one (which hides it). */
    private Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The shown pop-ups of the screen on top, oldest first. Robolectric tells only the latest one
     * shown, so each is noted when the host looks, and kept while it shows: one opened over another
     * leaves that one open, and one of a screen below shows again when that screen comes back.
     */
    private List<PopupWindow> showingPopups() {
        PopupWindow latest = shadowOf(app).getLatestPopupWindow();
        if (latest != null && !popups.contains(latest)) {
            popups.add(latest);
        }
        List<PopupWindow> shown = new ArrayList<PopupWindow>();
        for (int i = popups.size() - 1; i >= 0; i--) {
            PopupWindow popup = popups.get(i);
            if (!popup.isShowing()) {
                popups.remove(i);
            } else if (onTop(popup.getContentView().getContext())) {
                shown.add(0, popup);
            }
        }
        return shown;
    }

    /** Whether a window made from this context shows: not when it belongs to an activity below the top one. */
    private boolean onTop(Context owner) {
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return !(owner instanceof Activity) || stack.isEmpty() || owner == top().activity();
    }

    /** The shown windows' views, in the order they are printed: the activity's, a dialog's, the pop-ups'. */
    private List<View> windows() {
        List<View> roots = new ArrayList<View>();
        if (!stack.isEmpty()) {
            roots.add(top().activity().getWindow().getDecorView());
        }
        if (showingDialog() != null) {
            roots.add(showingDialog().getWindow().getDecorView());
        }
        for (PopupWindow popup : showingPopups()) {
            roots.add(popup.getContentView().getRootView());
        }
        return roots;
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
        for (PopupWindow popup : showingPopups()) {
            out.println("  -- popup");
            print(popup.getContentView().getRootView(), "    ");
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
        String drawn = id == null || view instanceof ViewGroup || view instanceof TextView || view instanceof ImageView
                ? "" : drawnText(view);
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            out.println(indent + "[" + id + "] \"" + ((EditText) view).getText() + "\""
                    + (hint != null ? "  (" + hint + ")" : ""));
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
            if (view instanceof CompoundButton) {
                String mark = ((CompoundButton) view).isChecked() ? "(x)" : "( )";
                text = text.isEmpty() ? mark : mark + " " + text;
            }
            if (id != null || !text.isEmpty()) {
                out.println(indent + (id != null ? "[" + id + "] " : "") + text);
            }
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            out.println(indent + "[" + id + "] page " + pager.getCurrentItem() + " of 0.."
                    + (pager.getAdapter().getCount() - 1));
        } else if (view instanceof WebView) {
            out.println(indent + (id != null ? "[" + id + "] " : "") + "(WebView) " + ((WebView) view).getUrl());
        } else if (!drawn.isEmpty()) {
            out.println(indent + "[" + id + "] " + drawn);
        } else if (id != null && (view.isClickable() || view instanceof ImageView)) {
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

    /**
     * The texts a view that is no TextView draws itself inside its bounds, top to bottom, the one
     * drawn nearest its middle (a wheel's choice) between &gt; and &lt;.
     */
    private String drawnText(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        final List<String> texts = new ArrayList<String>();
        final List<Float> heights = new ArrayList<Float>();
        Canvas recorder = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                super.drawText(text, x, y, paint);
                if (!text.trim().isEmpty() && y >= 0 && y <= getHeight()) {
                    int at = 0;
                    while (at < heights.size() && heights.get(at) <= y) {
                        at++;
                    }
                    texts.add(at, text.trim());
                    heights.add(at, y);
                }
            }
        };
        view.draw(recorder);
        int middle = -1;
        for (int i = 0; i < heights.size(); i++) {
            if (middle < 0 || Math.abs(heights.get(i) - view.getHeight() / 2f)
                    < Math.abs(heights.get(middle) - view.getHeight() / 2f)) {
                middle = i;
            }
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            shown.append(i > 0 ? " " : "").append(i == middle ? ">" + texts.get(i) + "<" : texts.get(i));
        }
        return shown.toString();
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

    /**
     * The shown view with this id name, else one showing this text: in the window on top first (pop-up,
     * dialog, activity); with #n, the n-th match in the order the screen prints them.
     */
    private View find(String name) {
        int mark = name.lastIndexOf('#');
        int n = mark > 0 && name.substring(mark + 1).matches("\\d+") ? Integer.parseInt(name.substring(mark + 1)) : 0;
        String key = n > 0 ? name.substring(0, mark) : name;
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> roots = windows();
        List<View> found = new ArrayList<View>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> inWindow = new ArrayList<View>();
            search(roots.get(i), id, key, inWindow);
            found.addAll(n > 0 ? 0 : found.size(), inWindow);
        }
        if (found.size() < Math.max(n, 1)) {
            throw new IllegalArgumentException("nothing shown with id or text " + name);
        }
        return found.get(Math.max(n, 1) - 1);
    }

    private void search(View view, int id, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (id != 0 ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (!besidePage(view, child)) {
                    search(child, id, text, found);
                }
            }
        }
    }
}
