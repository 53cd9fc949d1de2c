/*
 * Runs the challenge wall against the backend for a freshly registered user whose flagged offer
 * packages are installed through the shadow package manager. The first launch reports the finished
 * challenge and shows a success dialog; its confirm button starts the splash activity. A second
 * launch for the same stored profile reports again and gets the server's refusal as a toast.
 */
package com.garlelio.freemobilerecharge.activity;

import static com.garlelio.freemobilerecharge.TestSupport.SPONSOR_ID;
import static com.garlelio.freemobilerecharge.TestSupport.register;
import static com.garlelio.freemobilerecharge.TestSupport.useProfile;
import static com.garlelio.freemobilerecharge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import pocket.freemobilerecharge.R;

/** A new user's challenge wall: once every flagged offer is installed the server is told, once. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeWallActivityTest {

    @Test
    public void completedChallengeIsReportedThenSuccessLeadsBackToTheStart() throws Exception {
        // Registration goes through the backend under the seeded sponsor id, so the user exists on
        // the server and has not yet reported the challenge.
        JSONObject user = register("Asha Rao", "9811111111", SPONSOR_ID);
        useProfile(user);
        // Both packages are installed before the activity is built, so the wall finds them already
        // present on its first check.
        install("com.example.wordquest");
        install("com.example.quickcab");
        ChallengeWall wall = Robolectric.buildActivity(ChallengeWall.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog success = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(wall.getString(R.string.challenge_msg), success.getTitleText());
        success.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent next = shadowOf(wall).getNextStartedActivity();
        assertEquals(SplashActivityNew.class.getName(), next.getComponent().getClassName());

        // A second report for the same user is refused with the server's message.
        Robolectric.buildActivity(ChallengeWall.class).setup();
        // This second wall reuses the profile stored above, so the server receives a repeat report
        // for the same user.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The challenge is already completed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a bare PackageInfo that carries only the package name.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
