/*
 * Drives the app from its launcher activity the way a user would. Each round runs the main looper
 * until the screen stops changing, then actAsUser takes one step. The loop stops when no step is
 * left or a minute has passed. The activity field is the screen being driven and is replaced when
 * the app moves to another screen. handled remembers every request, dialog, sponsor entry and
 * confirm button already acted on, so no step repeats. At the end the screen and its dialogs are
 * saved as a PNG and their text is printed.
 */
package com.garlelio.freemobilerecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pocket.freemobilerecharge.R;

/**
 * Starts the app as the README says: the manifest's launcher, created through the application class,
 * with the backend stand-in running (the surefire RunListener). A user grants the runtime permissions,
 * overlay and usage access when asked; -Daccount=name@example.com puts that Google account on the
 * device, and -Dsponsor=ID has the user enter that sponsor id when asked and confirm it. Once the
 * screen has settled it is saved as a PNG (-Dscreenshot=path, default app-start.png in the build
 * directory) and its visible text is printed.
 * Not picked up by surefire's default test pattern: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Cap in real milliseconds on taking steps; each settle can still add up to 30 seconds.
     */
    private static final long MAX_MILLIS = 60000;

    /**
     * Screen the steps act on; open replaces it when a finishing activity starts another.
     */
    private Activity activity;
    /**
     * Toast count taken before each settle, so only a toast shown after the last step is reported.
     */
    private int toastsSeen;
    /**
     * Compared with equals. The sponsor string itself marks that the sponsor entry step was taken.
     */
    private final List<Object> handled = new ArrayList<Object>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A missing or empty account property leaves the device without accounts.
        String account = System.getProperty("account");
        if (account != null && !account.isEmpty()) {
            TestSupport.addGoogleAccount(account);
        }
        // The launcher intent names an explicit component, which open needs to load the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = open(launch);

        // Time is checked before actAsUser, so no step is taken once it runs out. Because the loop
        // is do-while, every step taken is still followed by a settle.
        long end = System.currentTimeMillis() + MAX_MILLIS;
        do {
            toastsSeen = shadowOf(app).getShownToasts().size();
            settle();
        } while (System.currentTimeMillis() < end && actAsUser());

        File png = screenshot();
        // Marks a finishing screen, which happens when it closed without an explicit activity
        // start to follow.
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Visible text:");
        System.out.print(visibleText(activity.getWindow().getDecorView()));
        for (Dialog dialog : openDialogs()) {
            System.out.println("[dialog]");
            System.out.print(visibleText(dialog.getWindow().getDecorView()));
        }
        // Reports a toast only if the count grew during the last settle, and prints only the
        // latest toast's text.
        if (shadowOf(app).getShownToasts().size() > toastsSeen) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Does what a user would do next; false when there is nothing to do. */
    private boolean actAsUser() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity shadow = shadowOf(activity);
        // Only the last request is inspected; one already in handled falls through to the other
        // steps.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && !handled.contains(request)) {
            handled.add(request);
            // Granting in the shadow application first makes later permission checks agree with
            // the result sent below.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested
            // permission reads as granted.
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        // Only dialogs with a shown view of id done are clicked, and each dialog only once.
        for (Dialog dialog : openDialogs()) {
            View done = dialog.findViewById(R.id.done);
            if (done != null && done.isShown() && !handled.contains(dialog)) {
                handled.add(dialog);
                done.performClick();
                return true;
            }
        }
        // Without the sponsor property, neither the sponsor entry step nor its confirm step is
        // taken.
        String sponsor = System.getProperty("sponsor");
        View sponsorEntry = activity.findViewById(R.id.edittextReferId);
        if (sponsor != null && sponsorEntry != null && sponsorEntry.isShown() && !handled.contains(sponsor)) {
            handled.add(sponsor);
            ((EditText) sponsorEntry).setText(sponsor);
            // The OK button is looked up on the same screen as the entry field.
            activity.findViewById(R.id.button_ok).performClick();
            return true;
        }
        View confirm = activity.findViewById(R.id.linear_refdetailyes);
        if (sponsor != null && confirm != null && confirm.isShown() && !handled.contains(confirm)) {
            handled.add(confirm);
            confirm.performClick();
            return true;
        }
        // Each started activity is taken off the shadow's queue, so a start that is skipped here
        // is not seen again.
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next == null) {
            return false;
        }
        String action = next.intent.getAction();
        // Overlay and usage-access screens are answered by switching that access on and returning
        // RESULT_OK, as if the user enabled it and came back.
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
            ShadowSettings.setCanDrawOverlays(true);
            shadow.receiveResult(next.intent, Activity.RESULT_OK, null);
        } else if (Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(action)) {
            shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                    AppOpsManager.MODE_ALLOWED);
            shadow.receiveResult(next.intent, Activity.RESULT_OK, null);
        } else if (next.intent.getComponent() != null && activity.isFinishing()) {
            activity = open(next.intent);
        } else {
            return false;
        }
        return true;
    }

    private static Activity open(Intent intent) {
        try {
            // setup runs create, start, resume and makes the activity visible, so it is on screen
            // when returned.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the run with the lookup error as the cause.
            throw new AssertionError(e);
        }
    }

    /** Runs the app (clock and answers from the backend) until the screen stays the same. */
    private void settle() throws InterruptedException {
        // last and same hold the previous snapshot and how many rounds in a row matched it.
        String last = null;
        int same = 0;
        // Hard cap of 30 real seconds; on timeout it returns even though the screen has not
        // settled.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Advances the simulated clock by 100 ms, running delayed main-thread work such as
            // animations and timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(30);
            // The activity's identity starts the snapshot, so switching screens counts as a
            // change.
            StringBuilder state = new StringBuilder(activity.toString());
            boolean loading = describe(activity.getWindow().getDecorView(), state);
            for (Dialog dialog : openDialogs()) {
                loading |= describe(dialog.getWindow().getDecorView(), state);
            }
            String now = state.toString();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
            // Settled means 25 equal rounds, about 2.5 simulated seconds. While a progress bar is
            // shown it needs 100 rounds, about 10 seconds.
            if (same >= (loading ? 100 : 25)) {
                return;
            }
        }
    }

    /**
     * Appends the class, alpha and text of each shown view, depth first, so fades and text changes
     * alter the snapshot. Returns true if a shown ProgressBar is in the tree. A hidden view is
     * skipped together with its whole subtree.
     */
    private static boolean describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return false;
        }
        out.append(view.getClass().getSimpleName()).append(view.getAlpha());
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        }
        boolean loading = view instanceof ProgressBar;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loading |= describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return loading;
    }

    /**
     * ShadowDialog keeps every dialog ever shown; only the ones still showing count.
     */
    private static List<Dialog> openDialogs() {
        List<Dialog> open = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                open.add(dialog);
            }
        }
        return open;
    }

    private static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    /**
     * Depth-first walk that prints each shown TextView's text on its own line, indented by two
     * spaces.
     */
    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText prints its hint in brackets, so empty fields still appear in the
            // output.
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                // Continuation lines of multi-line text get the same two-space indent.
                out.append("  ").append(text.toString().replace("\n", "\n  ")).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The activity's window with its open dialogs drawn over it (dimmed, centred). */
    private File screenshot() throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view. With the configured 360x640 dp at xhdpi, that is
        // 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white base keeps views with transparent backgrounds from leaving transparent pixels
        // in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog dialog : openDialogs()) {
            View view = dialog.getWindow().getDecorView();
            // Before each dialog, everything drawn so far is dimmed with black at alpha 120 of
            // 255.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            // Centres the dialog: one 600 px wide on the 720 px screen is shifted 60 px to the
            // right.
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // test-classes/com/garlelio/freemobilerecharge/AppStart.class -> the build directory
        File buildDir = new File(AppStart.class.getResource("AppStart.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        // The screenshot property replaces the default path; a relative path resolves against the
        // working directory.
        File png = new File(System.getProperty("screenshot", new File(buildDir, "app-start.png").getPath()));
        // Closed in finally, so the file is released even if compress throws.
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return png;
    }
}
