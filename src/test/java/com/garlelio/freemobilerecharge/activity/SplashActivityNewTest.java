/*
 * Drives the launcher through its start paths against the backend: sign-in of known and unknown
 * Google accounts, sponsor id entry and confirmation, the collect-sponsor link, the usage-access
 * request with its overlay hint service, the forced-update dialog and the device-clock alert. Each
 * test sets up the device first (an account, an app-ops mode, the installed version code, or
 * custom shadows), then launches and moves 2 s of virtual time forward. Results are read from the
 * next started activity or service, the latest toast or dialog, or view visibility. waitFor covers
 * answers that arrive on Volley's threads.
 */
package com.garlelio.freemobilerecharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.model.AppSetting;
import com.garlelio.freemobilerecharge.service.PopUpservice;
import com.garlelio.freemobilerecharge.util.AppState;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import pocket.freemobilerecharge.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityNewTest {
    private static final String SPONSOR = "sponsor@mail.example";
    /**
     * Set by launch; view(), waitForNextScreen() and the assertions read from it.
     */
    private SplashActivityNew splash;

    @Before
    public void grantAsUser() {
        TestSupport.grantAsUser();
    }

    /** Starts the launcher and lets the logo bounce end, which binds the sign-in view. */
    private void launch() {
        splash = Robolectric.buildActivity(SplashActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Intent waitForNextScreen() {
        final Intent[] next = new Intent[1];
        // The intent is kept as it is tested, because getNextStartedActivity removes what it
        // returns.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private void waitForToast() {
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    private View view(int id) {
        return splash.findViewById(id);
    }

    /** A new Google account signs in; the server does not know it, so the sponsor entry shows. */
    private void reachSponsorEntry() {
        // The nanoTime suffix gives every run a fresh email, so the backend never knows the
        // account and the launcher asks for a sponsor.
        TestSupport.addGoogleAccount("new" + System.nanoTime() + "@mail.example");
        launch();
        // The sponsor panel becomes visible only after the sign-in answer comes back from the
        // backend, so the test polls for it.
        TestSupport.waitFor(() -> view(R.id.linersponcer).isShown());
    }

    @Test
    public void afterLogoutTheSignInButtonLogsTheKnownUserIntoMain() {
        TestSupport.addGoogleAccount(SPONSOR);
        // Firebase is signed out and startScreen is set to "logout", the state logout leaves. The
        // launcher then waits for a tap on the sign-in button, as asserted below.
        FirebaseAuth.getInstance().signOut();
        AppState.startScreen = "logout";
        launch();
        View signIn = view(R.id.buttonGoogleSignIn);
        assertTrue(signIn.isShown());

        signIn.performClick();
        Intent next = waitForNextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("fromWhere"));
        // After starting the shell, the launcher finishes itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unknownUserEntersSponsorConfirmsAndRegistersIntoChallengeWall() {
        reachSponsorEntry();
        ((EditText) view(R.id.edittextReferId)).setText("FMR10000");
        view(R.id.button_ok).performClick();
        // The sponsor lookup is answered asynchronously. The confirmation panel shows the
        // sponsor's name from that answer.
        TestSupport.waitFor(() -> view(R.id.linersponcer_continue).isShown());
        String details = ((TextView) view(R.id.textview_referraldetails)).getText().toString();
        assertTrue(details, details.contains("belongs to\nAsha Sponsor. Shall we proceed."));

        view(R.id.linear_refdetailyes).performClick();
        Intent next = waitForNextScreen();
        // A new user goes to the challenge wall with the "register" origin, not to the shell.
        assertEquals(ChallengeWall.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("fromWhere"));
    }

    /**
     * Gives every FirebaseUser a null photo URL. Robolectric applies it only because the test's
     * Config lists the class under instrumentedPackages.
     */
    @Implements(FirebaseUser.class)
    public static class ShadowUserWithoutPhoto {
        @Implementation
        protected Uri getPhotoUrl() {
            return null;
        }
    }

    /**
     * Makes every AppSetting report a null package name, the case where the server's settings
     * carry none.
     */
    @Implements(AppSetting.class)
    public static class ShadowSettingWithoutPackage {
        @Implementation
        protected String getPackageName() {
            return null;
        }
    }

    /**
     * Custom shadows reach only instrumented classes, so both shadowed classes are named in
     * instrumentedPackages.
     */
    @Test
    @Config(shadows = {ShadowUserWithoutPhoto.class, ShadowSettingWithoutPackage.class}, instrumentedPackages = {
            "com.google.firebase.auth.FirebaseUser", "com.garlelio.freemobilerecharge.model.AppSetting"})
    public void anAccountWithoutPhotoSignsInWhenTheServerSendsNoPackageName() {
        TestSupport.addGoogleAccount(SPONSOR);
        launch();
        assertEquals(MainActivity.class.getName(), waitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void emptySponsorIdShowsTheErrorAndAsksNothing() {
        reachSponsorEntry();
        view(R.id.button_ok).performClick();
        // An empty id sets the field error and shows a toast with the same string. The hidden
        // progress bar means no lookup was started.
        assertEquals(splash.getString(R.string.refid_enter), ((EditText) view(R.id.edittextReferId)).getError());
        assertEquals(splash.getString(R.string.refid_enter), ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.progressBarSponsor).isShown());
    }

    @Test
    public void unknownSponsorIdShowsTheServersMessage() {
        reachSponsorEntry();
        ((EditText) view(R.id.edittextReferId)).setText(" FMR99999 ");
        view(R.id.button_ok).performClick();
        waitForToast();
        assertEquals("Sponsor id FMR99999 does not exist", ShadowToast.getTextOfLatestToast());
        // After the refusal the sponsor panel stays up, so the user can enter another id.
        assertTrue(view(R.id.linersponcer).isShown());
    }

    @Test
    public void theCollectSponsorLinkOpensTheServersSponsorPage() {
        reachSponsorEntry();
        view(R.id.textViewCollectSponsor).performClick();
        // The link starts GameWebActivity at once, so no waiting is needed before reading the
        // intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), next.getComponent().getClassName());

        // Building the web activity from that intent checks that its URL extra is the page the web
        // view loads.
        GameWebActivity web = Robolectric.buildActivity(GameWebActivity.class, next).setup().get();
        assertEquals("http://portal.example/sponsors",
                shadowOf((WebView) web.findViewById(R.id.webViewGame)).getLastLoadedUrl());
    }

    @Test
    public void missingUsageAccessIsAskedForWithAHintShownOverTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED overrides the grant made in @Before, so usage access is missing at launch.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        launch();
        // The dialog's done button leads on to the system usage-access settings, opened for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(splash).getNextStartedActivityForResult().intent.getAction());

        // Other services may have started first, so entries are skipped until one whose component
        // is PopUpservice.
        Intent hint = shadowOf(app).getNextStartedService();
        while (hint.getComponent() == null || !PopUpservice.class.getName().equals(hint.getComponent().getClassName())) {
            hint = shadowOf(app).getNextStartedService();
        }
        assertEquals("Click Fmrd and then enable toggle button to proceed", hint.getStringExtra("desc"));
        // The hint service is run directly with the captured intent; its overlay views are read
        // from the shadow window manager.
        PopUpservice service = Robolectric.buildService(PopUpservice.class, hint).create().startCommand(0, 1).get();
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(
                service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        String shown = null;
        // Keeps the text of the last TextView among the overlay views.
        for (View overlay : overlays) {
            shown = overlay instanceof TextView ? ((TextView) overlay).getText().toString() : shown;
        }
        assertEquals("Click Fmrd and then enable toggle button to proceed", shown);
    }

    @Test
    public void anOlderInstalledVersionGetsTheForcedUpdateDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the version code that the package manager reports for this app to 60, before the
        // launcher reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 60;
        TestSupport.addGoogleAccount(SPONSOR);
        launch();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.version_not_sipport),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The update dialog cannot be cancelled, has no negative button, and the launcher starts
        // nothing after it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    /** Instrumented, the splash reads the device clock of the emulated device (1970), a day and more off. */
    @Test
    @Config(instrumentedPackages = "com.garlelio.freemobilerecharge.activity.SplashActivityNew")
    public void aDeviceClockOffByMoreThanADayGetsTheTimeAlertThatCloses() {
        // A known account, so the sign-in answer arrives and its name appears in the clock alert.
        TestSupport.addGoogleAccount(SPONSOR);
        launch();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The alert greets the signed-in user by name, so it appears after the sign-in answer and
        // in place of opening the shell.
        assertEquals("Dear Asha Sponsor , Please set present date and time in your mobile and try again to proceed",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the close run, which finishes the launcher.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
