/*
 * Robolectric tests of the transaction activity's two pager pages: the recharge form and the
 * gift-code page. The recharge test goes through the form's checks in order (missing number, short
 * number, amount above balance) before a valid request, then confirms the debit row on the server.
 * The gift-code test checks the quantity and balance refusals, then switches to a funded profile
 * and reads and copies the code from the dialog. Each test chooses a profile with useProfile
 * before building the activity and finds pages by their FragmentPagerAdapter tag.
 */
package com.garlelio.freemobilerecharge.home;

import static com.garlelio.freemobilerecharge.TestSupport.*;
import static com.garlelio.freemobilerecharge.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlelio.freemobilerecharge.activity.TransactionActivity;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pocket.freemobilerecharge.R;

/** The wallet's spending screen: recharge and gift code. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Uses the same tag scheme as HomeTestSupport.page, but on the activity's own fragment manager
     * and the viewpager_transaction pager.
     */
    private static Fragment transactionPage(TransactionActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_transaction + ":" + position);
    }

    @Test
    public void recharge_operatorsFromBackend_validation_andRequestDebits() throws Exception {
        // The sponsor profile is used so that a recharge of 50 passes the balance check.
        JSONObject sponsor = sponsor();
        useProfile(sponsor);
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class,
                new Intent().putExtra("open", "mobile")).setup().get();
        View form = transactionPage(activity, 0).getView();

        form.findViewById(R.id.edittext_operator).performClick();
        // The operator list has to load before its dialog appears, so the test settles until an
        // alert dialog exists.
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog operators = ShadowAlertDialog.getLatestAlertDialog();
        // Five operators come back. The first one is picked and written into the operator field.
        assertEquals(5, operators.getListView().getAdapter().getCount());
        shadowOf(operators).clickOnItem(0);
        assertEquals("Airtel", text(form, R.id.edittext_operator));

        View proceed = form.findViewById(R.id.button_proceedrecharge);
        // Each proceed tap below fails one check and raises its toast, in this order: empty
        // number, a five-digit number, then an amount of 100000, which is above the balance.
        proceed.performClick();
        assertEquals(activity.getString(R.string.mobile_no), ShadowToast.getTextOfLatestToast());
        // A refused tap leaves the progress bar hidden, which shows that validation runs before
        // any request starts.
        assertEquals(View.GONE, form.findViewById(R.id.progressBar).getVisibility());
        ((TextView) form.findViewById(R.id.edittext_mobiledatacarddth)).setText("98765");
        proceed.performClick();
        assertEquals(activity.getString(R.string.correct_mob_number), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edittext_mobiledatacarddth)).setText("9876543210");
        ((TextView) form.findViewById(R.id.edittext_amount)).setText("100000");
        proceed.performClick();
        assertEquals(activity.getString(R.string.suffcient_bal), ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.edittext_amount)).setText("50");
        proceed.performClick();
        assertFalse(proceed.isEnabled()); // a second tap would post a second paid recharge
        // The success panel appears only after the answer arrives. Its text ends with the chosen
        // operator name.
        settle(() -> form.findViewById(R.id.linear_success).getVisibility() == View.VISIBLE);
        assertTrue(text(form, R.id.textview_success).endsWith("Airtel"));

        UserInfo me = new UserInfo();
        me.setUserId(sponsor.getJSONObject("users").getString("user_id"));
        ApiRequest debits = new ApiRequest(false);
        debits.setUser(me);
        debits.setPage("1");
        // Reads page 1 of the user's debits. Row 0 is taken as the newest; its name is built from
        // the number and the operator, and its amount is a string.
        JSONArray rows = post("user/userdebits", debits).getJSONArray("debits");
        assertEquals("Recharge 9876543210 (Airtel)", rows.getJSONObject(0).getString("name"));
        assertEquals("50", rows.getJSONObject(0).getString("amount"));
    }

    @Test
    public void giftCode_refusedPastBalance_thenCodeShown() throws Exception {
        useProfile(register(SPONSOR_ID)); // nothing to spend yet
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class,
                new Intent().putExtra("open", "dth")).setup().get();
        // The gift-code page is pager page 1.
        View page = transactionPage(activity, 1).getView();
        Spinner amounts = (Spinner) page.findViewById(R.id.spinner_selectrupee);
        View getCode = page.findViewById(R.id.button_getcode);

        getCode.performClick();
        // With no spinner choice, the tap is refused with the quantity toast.
        assertEquals("Select Quatity", ShadowToast.getTextOfLatestToast());
        // The test picks the first amount and settles, so the spinner's selection callback runs
        // before the next tap.
        amounts.setSelection(0);
        settle(() -> true);
        getCode.performClick();
        assertEquals(activity.getString(R.string.suffcient_bal), ShadowToast.getTextOfLatestToast());

        // The same page, with no rebuild, then passes the balance check once useProfile switches
        // to the sponsor.
        useProfile(sponsor());
        getCode.performClick();
        // Waits for a dialog that holds textview_giftcode, because until the code dialog is shown
        // the latest dialog may be a different one.
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textview_giftcode) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        String code = text(shown.getWindow().getDecorView(), R.id.textview_giftcode);
        assertTrue(code, code.startsWith("GC"));
        // Copying must put the exact code on the clipboard. Only the presence of a toast is
        // checked, not its text.
        shown.findViewById(R.id.button_copycode).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
