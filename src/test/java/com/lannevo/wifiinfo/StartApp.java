/*
 * Keeps each activity it builds in start order and treats the newest unfinished one as the current
 * screen. settle() moves the main looper forward in real time, builds every activity the app
 * starts and prints a text rendering of the screen. tap() searches the showing dialog if there is
 * one, otherwise the activity, for a shown TextView whose text starts with the label, and clicks
 * it or its nearest clickable ancestor. When no view matches it tries the options menu. Printing
 * resets the toast record, so each toast appears in one printed rendering only.
 */
package com.lannevo.wifiinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README), left out of the test run: launches the manifest's launcher activity,
 * lets the app go through the screens it opens by itself and prints each screen's activity and
 * visible text. -Dclicks="OK,Accept,back" then taps, one after another, the view or menu item
 * whose text starts with each word ("back" presses Back).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final List<Activity> activities = new ArrayList<>();
    /**
     * The last printed rendering; its first line names the activity.
     */
    private String shown = "";

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers the launcher intent; get(0) throws if none does.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Naming the component explicitly lets the launched activity receive the same intent a
        // real launch would give it.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        activities.add(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get());
        print(screen());
        settle();
        // An empty property splits to a single "" item, which the trim check skips.
        for (String step : System.getProperty("clicks", "").split(",")) {
            if (!step.trim().isEmpty()) {
                System.out.println(">> " + step.trim());
                tap(step.trim());
                settle();
            }
        }
    }

    /** Runs the app in real time until its screen has not changed for 3 s (60 s at most). */
    private void settle() throws Exception {
        String last = null;
        // quiet counts polls in a row with an unchanged screen: 30 polls of 100 ms is about 3 s,
        // and 600 polls cap the wait at about 60 s.
        for (int quiet = 0, i = 0; quiet < 30 && i < 600; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component, such as the browser VIEW intent, are only printed
                // and never built.
                if (next.getComponent() == null) {
                    System.out.println("== opens " + next.getAction() + " " + next.getData());
                    continue;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(type, next).setup().get());
            }
            String screen = screen();
            quiet = screen.equals(last) ? quiet + 1 : 0;
            last = screen;
            // While settling, a rendering is printed at once only when the activity line changes;
            // other changes, such as progress, wait for the final print.
            if (!screen.split("\n")[0].equals(shown.split("\n")[0])) {
                print(screen);
            }
        }
        print(last);
    }

    private void print(String screen) {
        // Clearing the toast record after printing keeps an old toast out of the following
        // renderings.
        if (!screen.equals(shown)) {
            System.out.println(screen);
            shown = screen;
            ShadowToast.reset();
        }
    }

    private Activity current() {
        // The newest activity that is not finishing is the current screen; finished ones stay in
        // the list but are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String screen() {
        Activity activity = current();
        if (activity == null) {
            return "== the app has closed";
        }
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName());
        // The menu is rebuilt on each call through onCreateOptionsMenu, so it lists the inflated
        // items whatever their state on screen.
        Menu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            text.append("\n   menu: ").append(menu.getItem(i).getTitle());
        }
        describe(activity.getWindow().getDecorView(), text);
        if (dialog() != null) {
            text.append("\n== dialog over it");
            describe(dialog().getWindow().getDecorView(), text);
        }
        if (ShadowToast.getLatestToast() != null) {
            text.append("\n   toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return text.toString();
    }

    private void describe(View view, StringBuilder text) {
        // A hidden view and its whole subtree are left out.
        if (!view.isShown()) {
            return;
        }
        // This branch comes before the TextView branch, because a CompoundButton is also a
        // TextView; it shows its checked state as (x) or ( ).
        if (view instanceof CompoundButton) {
            text.append("\n   (").append(((CompoundButton) view).isChecked() ? "x" : " ").append(") ").append(((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            text.append("\n   ").append(((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            // An indeterminate bar has no numbers, so it is shown as a spinner.
            text.append(bar.isIndeterminate() ? "\n   [spinner" : "\n   [progress " + bar.getProgress() + "/" + bar.getMax()).append(']');
        } else if (view instanceof WebView) {
            text.append("\n   [web page ").append(((WebView) view).getUrl()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private Menu menu(Activity activity) {
        // The PopupMenu is never shown; it only supplies an empty Menu to inflate into.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private void tap(String label) {
        Activity activity = current();
        if (label.equals("back")) {
            activity.onBackPressed();
            return;
        }
        // A showing dialog covers the activity, so only the dialog is searched.
        View root = dialog() != null ? dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = find(root, label);
        if (view != null) {
            // The matched text may sit inside a row or button that is not itself clickable, so the
            // climb goes up to the nearest clickable ancestor, or to the root.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            return;
        }
        Menu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Menu items are used only when no dialog is showing, and the first item whose title
            // starts with the label wins.
            if (dialog() == null && item.getTitle().toString().startsWith(label)) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        System.out.println("   nothing to tap: " + label);
    }

    private View find(View view, String label) {
        // Depth-first in child order, so the first shown TextView, radio buttons included, whose
        // text starts with the label is the one returned.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().startsWith(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
