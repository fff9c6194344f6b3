package com.evvinia.EvviniaClient.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app under Robolectric as a phone would: launches the launcher activity, starts and
 * finishes activities the way Android's activity stack does (results to the parent,
 * CLEAR_TOP|SINGLE_TOP, pause/stop/destroy, window focus), runs the main looper with the clock in
 * step with real time, and works the screen: tap, type, swipe, back, the options menu, screen text
 * and a PNG of the screen. A touch of the screen first reaches a showing popup window. Call it on
 * the test's (main) thread only.
 */
@DoNotInstrument
public final class Phone {
    /** Longest a single pump waits for the app to become quiet (ms), property phone.maxWait. */
    private static final long MAX_WAIT = Long.getLong("phone.maxWait", 20000);
    private static final long QUIET_MS = 300;
    /** How long a pump waits for the card reader's polling loop (a swipe takes about a second). */
    private static final long READER_MS = 3000;

    /** One activity in the stack. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final int requestCode;
        final Screen resultTo;
        boolean resumed;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Screen resultTo) {
            this.controller = controller;
            this.activity = controller.get();
            this.requestCode = requestCode;
            this.resultTo = resultTo;
        }
    }

    private final PrintStream out;
    private final List<Screen> stack = new ArrayList<>();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private final File screens = new File(System.getProperty("phone.screens", "target/screens"));
    private long clock = System.nanoTime();
    private int shots;

    public Phone(PrintStream out) {
        this.out = out;
    }

    /** Launches the launcher activity as the home screen does, and waits until the app is quiet. */
    public void start(Class<? extends Activity> launcher) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launcher, intent, -1, null);
        pump();
    }

    /** The activity on top, or null once the app has closed. */
    public Activity current() {
        Screen top = top();
        return top == null ? null : top.activity;
    }

    public boolean closed() {
        return stack.isEmpty();
    }

    /** The dialog showing on top, if any. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The popup window showing over the screen, if any. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Taps a view (or dialog button) given by its id name or its visible text. */
    public boolean tap(String what) {
        touchPopup();
        View view = find(root(), what, false);
        if (view == null) {
            out.println("Nothing to tap: " + what);
            return false;
        }
        click(view);
        pump();
        return true;
    }

    /** Sets the text of the edit field with id name id. */
    public boolean type(String id, String text) {
        touchPopup();
        View view = find(root(), id, true);
        if (!(view instanceof EditText)) {
            out.println("No edit field: " + id);
            return false;
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        pump();
        return true;
    }

    /** Picks the item shown as text in the list or spinner with id name id, as a user's choice in its popup. */
    public boolean select(String id, String text) {
        touchPopup();
        View view = find(root(), id, true);
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                    list.setSelection(i);
                    pump();
                    return true;
                }
            }
        }
        out.println("Nothing to select: " + id + " " + text);
        return false;
    }

    /** The back key: goes to the showing dialog, else to the top activity. */
    public void back() {
        touchPopup();
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        pump();
    }

    /**
     * Drags a finger 300 px to the left, right, up or down across the view with id name id, as touch
     * events through its dispatchTouchEvent, then runs the phone's frames until its scroll settles.
     */
    public boolean swipe(String id, String direction) {
        touchPopup();
        View view = find(root(), id, true);
        boolean across = direction.equals("left") || direction.equals("right");
        if (view == null || !across && !direction.equals("up") && !direction.equals("down")) {
            out.println("Nothing to swipe: " + id + " " + direction);
            return false;
        }
        float step = direction.equals("left") || direction.equals("up") ? -30 : 30;
        float stepX = across ? step : 0, stepY = across ? 0 : step;
        float x = view.getWidth() / 2f - 5 * stepX;
        float y = view.getHeight() / 2f - 5 * stepY;
        long downTime = SystemClock.uptimeMillis();
        touch(view, downTime, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            mainLooper.idleFor(Duration.ofMillis(16));
            touch(view, downTime, MotionEvent.ACTION_MOVE, x + i * stepX, y + i * stepY);
        }
        touch(view, downTime, MotionEvent.ACTION_UP, x + 10 * stepX, y + 10 * stepY);
        // A smooth scroll moves on only when its view is drawn: one frame each 16 ms, until it stops.
        View window = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        int scrollX;
        int frames = 0;
        do {
            scrollX = view.getScrollX();
            mainLooper.idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        } while (view.getScrollX() != scrollX && ++frames < 200);
        pump();
        return true;
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A touch of the screen goes first to a showing popup's window, whose touch interceptor may close it. */
    private void touchPopup() {
        PopupWindow popup = popup();
        if (popup != null) {
            touch(popup.getContentView().getRootView(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0);
        }
    }

    /** Chooses the options menu's item 1, "quit". */
    public void quit() {
        if (current() != null) {
            shadowOf(current()).clickMenuItem(1);
        }
        pump();
    }

    /** The top activity's class, title, visible texts and fields, a showing popup and a showing dialog. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        Activity activity = current();
        if (activity == null) {
            return "(the app has closed)\n";
        }
        text.append("== ").append(activity.getClass().getSimpleName());
        View title = byId(activity.getWindow().getDecorView(), "titlebar_title");
        if (title instanceof TextView && title.isShown()) {
            text.append(" \"").append(((TextView) title).getText()).append('"');
        }
        text.append(" ==\n");
        list(activity.getWindow().getDecorView(), title, text);
        PopupWindow popup = popup();
        if (popup != null) {
            text.append("-- popup\n");
            list(popup.getContentView().getRootView(), null, text);
        }
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            text.append("-- dialog: ").append(shadowOf((AlertDialog) dialog).getMessage()).append("\n ");
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                    DialogInterface.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.isShown()) {
                    text.append(" [").append(button.getText()).append(']');
                }
            }
            text.append('\n');
        } else if (dialog != null) {
            text.append("-- dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
            list(dialog.getWindow().getDecorView(), null, text);
        }
        return text.toString();
    }

    /** Draws the screen (and a showing popup and dialog over it) into target/screens/NN.png. */
    public File screenshot() throws IOException {
        Activity activity = current();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        View decor = activity.getWindow().getDecorView();
        layout(decor, width, height, MeasureSpec.EXACTLY);
        decor.draw(canvas);
        PopupWindow popup = popup();
        if (popup != null) {
            View window = popup.getContentView().getRootView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            layout(window, width, height, MeasureSpec.AT_MOST);
            canvas.save();
            canvas.translate(params.x, params.y);
            window.draw(canvas);
            canvas.restore();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            View dialogDecor = dialog.getWindow().getDecorView();
            layout(dialogDecor, width, height, MeasureSpec.AT_MOST);
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        screens.mkdirs();
        File file = new File(screens, String.format("%02d.png", ++shots));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /**
     * Runs the main looper, with its clock following real time, and follows started and finished
     * activities, until the app is quiet: nothing due on the main looper, no JS task thread running
     * and no activity change for QUIET_MS; at most MAX_WAIT.
     */
    public void pump() {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (true) {
            boolean changed;
            try {
                long elapsed = (System.nanoTime() - clock) / 1000000;
                clock += elapsed * 1000000;
                mainLooper.idleFor(Duration.ofMillis(elapsed));
                mainLooper.idle();
                changed = followActivities();
            } catch (RuntimeException e) {
                out.println("The app threw:");
                e.printStackTrace(out);
                changed = true;
            }
            long now = System.currentTimeMillis();
            if (changed || !mainLooper.isIdle() || workersBusy(now - start < READER_MS)) {
                quietSince = now;
            } else if (now - quietSince >= QUIET_MS) {
                return;
            }
            if (now - start > MAX_WAIT) {
                out.println("(the app is still busy after " + MAX_WAIT + " ms)");
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Threads on which the app answers JavaScript (JsBridge, WelcomeWaitTask, LoadingDialog work);
     * with readers, also LoadingDialog work that sleeps between polls, as the card reader's loop
     * does while a card is read.
     */
    private static boolean workersBusy(boolean readers) {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) {
            group = group.getParent();
        }
        Thread[] threads = new Thread[group.activeCount() + 16];
        for (int i = group.enumerate(threads) - 1; i >= 0; i--) {
            Thread thread = threads[i];
            String name = thread.getName();
            if ((name.equals("androidHandlerThread") || name.equals("callFunction")) && thread.isAlive()
                    || name.equals("showWhileExecuting") && (thread.getState() == Thread.State.RUNNABLE
                            || readers && sleeping(thread))) {
                return true;
            }
        }
        return false;
    }

    private static boolean sleeping(Thread thread) {
        StackTraceElement[] stack = thread.getStackTrace();
        return stack.length > 0 && stack[0].getMethodName().startsWith("sleep");
    }

    /** Launches the activities the app started and winds up the ones it finished; true if any. */
    private boolean followActivities() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            launch(started.intent, started.requestCode);
            changed = true;
        }
        List<Screen> finished = new ArrayList<>();
        for (Screen screen = finishing(); screen != null; screen = finishing()) {
            stack.remove(screen);
            pause(screen);
            deliverResult(screen);
            finished.add(screen);
        }
        if (!finished.isEmpty()) {
            Screen top = top();
            if (top != null && !top.resumed) {
                bringToFront(top);
            }
            for (Screen screen : finished) {
                screen.controller.close();
            }
            changed = true;
        }
        return changed;
    }

    /** Starts intent from the top activity as Android would, honouring CLEAR_TOP and SINGLE_TOP. */
    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> target = activityClass(intent);
        if (target == null) {
            out.println("(the app opens something outside itself: " + intent.getAction() + " "
                    + intent.getDataString() + ")");
            return;
        }
        Screen caller = top();
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        Screen existing = null;
        for (int i = stack.size() - 1; i >= 0 && existing == null; i--) {
            if (stack.get(i).activity.getClass() == target && !stack.get(i).activity.isFinishing()) {
                existing = stack.get(i);
            }
        }
        if (existing != null && clearTop) {
            List<Screen> cleared = new ArrayList<>();
            while (top() != existing) {
                Screen screen = stack.remove(stack.size() - 1);
                screen.activity.finish();
                pause(screen);
                deliverResult(screen);
                cleared.add(screen);
            }
            if (singleTop) {
                newIntent(existing, intent);
            } else {
                stack.remove(existing);
                existing.activity.finish();
                pause(existing);
                cleared.add(existing);
                open(target, intent, requestCode, null);
            }
            for (Screen screen : cleared) {
                screen.controller.close();
            }
        } else if (singleTop && caller != null && caller.activity.getClass() == target) {
            newIntent(caller, intent);
        } else {
            open(target, intent, requestCode, caller);
        }
    }

    /** Creates a new activity on top of the stack; the one beneath is paused, then stopped. */
    private void open(Class<? extends Activity> target, Intent intent, int requestCode, Screen resultTo) {
        Screen below = top();
        if (below != null) {
            pause(below);
        }
        Screen screen = new Screen(Robolectric.buildActivity(target, intent), requestCode, resultTo);
        shadowOf(screen.activity).setIsTaskRoot(below == null);
        stack.add(screen);
        screen.controller.create();
        if (!screen.activity.isFinishing()) {
            screen.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            screen.resumed = true;
            screen.controller.windowFocusChanged(true);
        }
        if (below != null) {
            below.controller.windowFocusChanged(false);
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Gives an activity already in the stack its new intent and brings it to the front. */
    private void newIntent(Screen screen, Intent intent) {
        boolean wasResumed = screen.resumed;
        pause(screen);
        screen.controller.newIntent(intent);
        if (wasResumed) {
            screen.controller.resume();
            screen.resumed = true;
        } else {
            bringToFront(screen);
        }
    }

    private void bringToFront(Screen screen) {
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        screen.controller.resume().topActivityResumed(true);
        screen.resumed = true;
        screen.controller.windowFocusChanged(true);
    }

    private static void pause(Screen screen) {
        if (screen.resumed) {
            screen.controller.pause();
            screen.resumed = false;
        }
    }

    /** A finished activity's result goes to the activity that started it for a result. */
    private void deliverResult(Screen screen) {
        if (screen.requestCode >= 0 && screen.resultTo != null && stack.contains(screen.resultTo)) {
            shadowOf(screen.resultTo.activity).internalCallDispatchActivityResult(null, screen.requestCode,
                    shadowOf(screen.activity).getResultCode(), shadowOf(screen.activity).getResultIntent());
        }
    }

    /** The topmost activity that has finished. */
    private Screen finishing() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity.isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName(), true, Phone.class.getClassLoader());
            return Activity.class.isAssignableFrom(type) ? (Class<? extends Activity>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The showing dialog's views, else the top activity's; null once the app has closed. */
    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    /**
     * The shown view whose id name is key, or (unless idOnly) the first shown view whose text is
     * key, one that a tap reaches before others.
     */
    private static View find(View root, String key, boolean idOnly) {
        View byId = root == null ? null : byId(root, key);
        if (byId != null && byId.isShown() || idOnly || root == null) {
            return byId;
        }
        List<View> found = new ArrayList<>();
        findText(root, key, found);
        for (View view : found) {
            if (tapTarget(view) != null) {
                return view;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void findText(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findText(group.getChildAt(i), text, found);
            }
        }
    }

    private static View byId(View root, String name) {
        Resources resources = root.getResources();
        int id = resources.getIdentifier(name, "id", root.getContext().getPackageName());
        if (id == 0) {
            id = resources.getIdentifier(name, "id", "android");
        }
        return id == 0 ? null : root.findViewById(id);
    }

    /** Clicks the view, or its nearest ancestor that takes clicks, or its row in a list. */
    private static void click(View view) {
        View target = tapTarget(view);
        if (target == null) {
            view.performClick();
        } else if (target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
    }

    /** The view or nearest ancestor that takes clicks, or the list row holding it; null if none. */
    private static View tapTarget(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof AdapterView) {
                return v;
            }
        }
        return null;
    }

    /**
     * One line for each visible TextView, [Button], "[ ] " or "[x] " check box and #id: "EditText",
     * and [#id] for each other clickable view with an id.
     */
    private static void list(View view, View skip, StringBuilder text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : null;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            text.append("  #").append(id).append(": \"").append(edit.getText()).append('"');
            if (edit.getText().length() == 0 && edit.getHint() != null) {
                text.append(" (").append(edit.getHint()).append(')');
            }
            text.append('\n');
        } else if (view instanceof TextView && view != skip && ((TextView) view).getText().length() > 0) {
            boolean button = view instanceof Button && !(view instanceof CompoundButton);
            text.append("  ").append(button ? "[" : "");
            if (view instanceof CompoundButton) {
                text.append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ");
            }
            text.append(((TextView) view).getText()).append(button ? "]" : "");
            text.append(id != null ? "  #" + id : "").append('\n');
        } else if (!(view instanceof TextView) && id != null && view.hasOnClickListeners()) {
            text.append("  [#").append(id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                list(group.getChildAt(i), skip, text);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static void layout(View view, int width, int height, int mode) {
        if (view.getWidth() == 0 || view.isLayoutRequested()) {
            view.measure(MeasureSpec.makeMeasureSpec(width, mode), MeasureSpec.makeMeasureSpec(height, mode));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }
}
