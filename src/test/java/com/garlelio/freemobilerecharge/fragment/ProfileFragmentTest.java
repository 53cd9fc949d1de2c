/*
 * Exercises the profile screen, drawer screen 0. It checks the read-only display of the registered
 * user's data, the edit mode toggled by the floating button, and updates that succeed, are
 * refused, or are answered after the activity is destroyed. It also follows the location path that
 * fills the address fields. The location tests drive Robolectric's LocationManager shadow, inject
 * an address into the fragment's own Geocoder through reflection, and hand permission or settings
 * results to the activity directly.
 */
package com.garlelio.freemobilerecharge.fragment;

import static com.garlelio.freemobilerecharge.TestSupport.CODE;
import static com.garlelio.freemobilerecharge.TestSupport.openMain;
import static com.garlelio.freemobilerecharge.TestSupport.register;
import static com.garlelio.freemobilerecharge.fragment.DrawerTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.TestSupport;
import com.garlelio.freemobilerecharge.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import pocket.freemobilerecharge.R;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private static void grantLocation() {
        // Grants fine location on the application shadow. Most tests call it before opening the
        // screen; the permission-request test grants it only after the fragment has asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static View openProfile(MainActivity activity) {
        activity.displayScreen(0);
        TestSupport.waitFor(() -> true);
        return shown(activity).getView();
    }

    private static EditText field(View screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    @Test
    public void profileIsShownReadOnlyFromTheUsersData() throws Exception {
        grantLocation();
        JSONObject user = register("Pooja Shown", "9855500000", TestSupport.SPONSOR_ID);
        View screen = openProfile(openMain(user));

        assertEquals("Pooja Shown", field(screen, R.id.edt_name).getText().toString());
        // The registration response carries the email encoded, so the expected value is decoded
        // with CODE before the comparison.
        assertEquals(CODE.decode(user.getJSONObject("users").getString("email")), field(screen, R.id.edt_mail).getText().toString());
        assertEquals("9855500000", field(screen, R.id.edt_number).getText().toString());
        // In view mode the fields are disabled and the update button is gone until editing starts.
        assertFalse(field(screen, R.id.edt_name).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.profile_update).getVisibility());
    }

    @Test
    public void editAndUpdateReplacesTheStoredProfile() throws Exception {
        grantLocation();
        View screen = openProfile(openMain(register("Ravi Before", "9866600000", TestSupport.SPONSOR_ID)));

        // The floating button's id comes from another module's R class. Clicking it enables the
        // name field, while the email stays locked.
        screen.findViewById(com.lorvinia.rubicko.R.id.fab).performClick();
        assertTrue(field(screen, R.id.edt_name).isEnabled());
        assertFalse(field(screen, R.id.edt_mail).isEnabled());
        field(screen, R.id.edt_name).setText("Ravi After");
        field(screen, R.id.edt_age).setText("31");
        field(screen, R.id.edt_cityfull).setText("Pune");
        screen.findViewById(R.id.profile_update).performClick();
        // Waits for the success toast rather than a fixed time, because the toast appears only
        // once the update's answer has been handled.
        TestSupport.waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));

        // The stored profile keeps the name encoded, while age and city are compared exactly as
        // they were entered.
        assertEquals("Ravi After", CODE.decode(MyApplication.getInstance().getUserProfile().getUser().getName()));
        assertEquals("31", MyApplication.getInstance().getUserProfile().getPersonal().getAge());
        assertEquals("Pune", MyApplication.getInstance().getUserProfile().getGeo().getCity());
        assertFalse(field(screen, R.id.edt_name).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.profile_update).getVisibility());
    }

    @Test
    public void updateRefusedShowsTheServersMessageAndStaysInEditMode() throws Exception {
        grantLocation();
        JSONObject user = register("Gone User", "9877700000", TestSupport.SPONSOR_ID);
        // Replacing the user id with an encoded id that has no account makes the update come back
        // refused.
        user.getJSONObject("users").put("user_id", CODE.encode("FMR-UNKNOWN"));
        View screen = openProfile(openMain(user));

        screen.findViewById(com.lorvinia.rubicko.R.id.fab).performClick();
        field(screen, R.id.edt_name).setText("Someone Else");
        screen.findViewById(R.id.profile_update).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("This account is not registered", ShadowToast.getTextOfLatestToast());
        assertEquals("Gone User", CODE.decode(MyApplication.getInstance().getUserProfile().getUser().getName()));
        // After a refusal the stored name is unchanged and the update button remains visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.profile_update).getVisibility());
    }

    @Test
    public void updateAnsweredAfterLeavingTheScreenIsStillStored() throws Exception {
        grantLocation();
        ActivityController<MainActivity> controller = TestSupport.openMainController(
                register("Sara Before", "9811122233", TestSupport.SPONSOR_ID));
        View screen = openProfile(controller.get());

        screen.findViewById(com.lorvinia.rubicko.R.id.fab).performClick();
        field(screen, R.id.edt_name).setText("Sara After");
        screen.findViewById(R.id.profile_update).performClick();
        // The activity is torn down right after the click, so the only place the answer can land
        // is the application-wide profile, which the wait then checks.
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> "Sara After".equals(CODE.decode(MyApplication.getInstance().getUserProfile().getUser().getName())));
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The fragment's own Geocoder answers with one address (its ShadowGeocoder is per instance). */
    private static void geocodes(MainActivity activity) throws Exception {
        // Reads the private geocoder field from the fragment currently shown, so this must run
        // after the profile screen is open. Reverse lookups on that instance then return the
        // single address built below.
        Field f = ProfileFragment.class.getDeclaredField("geocoder");
        f.setAccessible(true);
        Address address = new Address(Locale.US);
        address.setLocality("Bengaluru");
        address.setAdminArea("Karnataka");
        address.setCountryName("India");
        address.setPostalCode("560001");
        shadowOf((Geocoder) f.get(shown(activity))).setFromLocation(Collections.singletonList(address));
    }

    private static Location fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void permissionGrantedThenLocationFixFillsTheAddress() throws Exception {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity activity = openMain(register("Lata Locate", "9888800000", TestSupport.SPONSOR_ID));
        View screen = openProfile(activity);
        geocodes(activity);

        // No permission was granted before opening, so the fragment has asked for it with request
        // code 123. The test grants the permission and replays the result to the activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, asked.requestCode);
        grantLocation();
        activity.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The simulated GPS fix reaches the registered listener, and its address lookup fills
        // country, state and city.
        shadowOf(locationManager()).simulateLocation(fix());
        TestSupport.waitFor(() -> true);

        assertEquals("India", field(screen, R.id.edt_country).getText().toString());
        assertEquals("Karnataka", field(screen, R.id.edt_stateorregion).getText().toString());
        assertEquals("Bengaluru", field(screen, R.id.edt_cityfull).getText().toString());

        // editing starts its own helper in place of the running one
        screen.findViewById(com.lorvinia.rubicko.R.id.fab).performClick();
        // Exactly one listener remains after editing starts, so the earlier one was removed rather
        // than left running beside the new one.
        assertEquals(1, shadowOf(locationManager()).getRequestLocationUpdateListeners().size());
    }

    @Test
    public void locationOffAsksForTheSettingsAndTheirResultStartsTheFix() throws Exception {
        grantLocation();
        // With both providers off, the fragment asks for a settings resolution through an
        // IntentSender with request code 6.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = openMain(register("Omar Off", "9899900000", TestSupport.SPONSOR_ID));
        View screen = openProfile(activity);
        geocodes(activity);

        ShadowActivity.IntentSenderRequest resolution = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(6, resolution.requestCode);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Enabling the network provider and then returning even a cancelled result is enough for
        // the fragment to start listening, as the network fix below shows.
        shadowOf(activity).callOnActivityResult(6, Activity.RESULT_CANCELED, null);
        Location location = fix();
        location.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(locationManager()).simulateLocation(location);
        TestSupport.waitFor(() -> true);

        assertEquals("Bengaluru", field(screen, R.id.edt_cityfull).getText().toString());
    }
}
