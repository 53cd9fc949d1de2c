/*
 * Shows the signed-in user's cached profile in read-only fields, and lets the user switch into an
 * edit mode, fill the location fields from the device position and post the changes to a server.
 * onCreateView wires the views, takes the cached UserDataResponse from the application singleton
 * and calls populateFields. populateFields decrypts the encrypted user fields and starts a
 * location lookup when no coordinates are stored. Fixes arrive through the LocationHelper
 * callbacks and set the latitude, longitude, postal code and location text that submitProfile
 * later reads into its request. A reply with status "0" replaces both the preference copy and the
 * in-memory profile.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.Logger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.location.LocationHelper;
import com.garlelio.freemobilerecharge.model.AddressInfo;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.PersonalInfo;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pocket.freemobilerecharge.R;

/**
 * Implements LocationHelper.LocationCallback so the helper can deliver fixes to onLocationChanged
 * and ask for user action through onResolutionRequired.
 */
public class ProfileFragment extends Fragment implements LocationHelper.LocationCallback {

    /**
     * Profile inputs. All start disabled, and enableEditing never enables emailField, so email
     * stays read-only in every mode.
     */
    private EditText nameField;
    private EditText emailField;
    private EditText numberField;
    private EditText countryField;
    private EditText stateField;
    private EditText cityField;
    private EditText genderField;
    private EditText ageField;
    private ImageView profileImage;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private Context context;
    private Button updateButton;
    /**
     * Built with the default locale in onCreateView. onLocationChanged uses it to turn each fix
     * into at most one address.
     */
    private Geocoder geocoder;
    /**
     * Holds the latest reverse-geocode result; only element 0 is read.
     */
    private List<Address> addresses;

    /**
     * Null until the location permission is held and startLocation or onRequestPermissionsResult
     * creates one. Each replacement stops the previous helper first, so only one helper is meant
     * to be running.
     */
    private LocationHelper locationHelper;
    /**
     * Tags the permission request so its answer can be matched in onRequestPermissionsResult.
     * Being a final int constant lets it serve as a switch case label there.
     */
    private final int permissionRequestCode = 123;

    /**
     * Values sent by submitProfile. The text ones are overwritten from the fields on each submit.
     * latitude and longitude come only from populateFields or onLocationChanged, and postalCode
     * only from onLocationChanged, so they stay empty strings when no source supplied them.
     */
    String name = "";
    String email = "";
    String number = "";
    String country = "";
    String city = "";
    String gender = "";
    String age = "";
    String latitude = "";
    String longitude = "";
    String postalCode = "";
    String state = "";


    /**
     * Cached profile taken from the application singleton. populateFields reads it, and
     * submitProfile copies its user id into the request.
     */
    private UserDataResponse userData = null;
    /**
     * Rebuilt on each submitProfile call and attached to the outgoing request.
     */
    private PersonalInfo personalInfo = null;
    private AddressInfo addressInfo = null;

    FloatingActionButton editFab;
    FloatingActionButton saveFab;

    /**
     * Encrypts name, email and number before sending, and decrypts the stored user fields for
     * display.
     */
    private AppConfig cryptoHelper = null;
    /**
     * Receives the raw JSON of a successful update under the key "key_stored_user_data".
     */
    private AppPreferences preferenceHelper = null;

    /**
     * Set to 1 in enableEditing and 0 in disableEditing. isEditing is the flag that onResume acts
     * on.
     */
    private int editMode = 0;
    private boolean isEditing = false;

    /**
     * Volley wrapper through which the update request is queued with a tag.
     */
    private RequestManager requestQueue = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_profile, container, false);
        // Kept so startLocation can hand the activity context to a new LocationHelper.
        context = getActivity();
        requestQueue = new RequestManager(getActivity());
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        // populateFields and the log call below dereference this without a null check, so a
        // profile must already be loaded in the application before this screen opens.
        userData = MyApplication.getInstance().getUserProfile();
        preferenceHelper = AppPreferences.getInstance(getActivity());
        editFab = (FloatingActionButton) rootView.findViewById(com.lorvinia.rubicko.R.id.fab);
        saveFab = (FloatingActionButton) rootView.findViewById(R.id.fabedit);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout1);
        nameField = (EditText) rootView.findViewById(R.id.edt_name);
        emailField = (EditText) rootView.findViewById(R.id.edt_mail);
        numberField = (EditText) rootView.findViewById(R.id.edt_number);
        countryField = (EditText) rootView.findViewById(R.id.edt_country);
        stateField = (EditText) rootView.findViewById(R.id.edt_stateorregion);
        cityField = (EditText) rootView.findViewById(R.id.edt_cityfull);
        genderField = (EditText) rootView.findViewById(R.id.edt_gender);
        ageField = (EditText) rootView.findViewById(R.id.edt_age);
        profileImage = (ImageView) rootView.findViewById(R.id.imageViewProfile);
        updateButton = (Button) rootView.findViewById(R.id.profile_update);
        // Must exist before populateFields, which needs it to decrypt the stored fields.
        cryptoHelper = new AppConfig();
        // May call startLocation, so the permission dialog can appear as soon as the screen opens
        // when no coordinates are stored.
        populateFields();
        Logger.log("USERID", cryptoHelper.decrypt(userData.getUser().getUserId()));

        // Puts the screen into view mode: edit icons removed and fields disabled, the same state
        // that disableEditing restores.
        nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        numberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        countryField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        stateField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        cityField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        genderField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ageField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        nameField.setEnabled(false);
        emailField.setEnabled(false);
        numberField.setEnabled(false);
        countryField.setEnabled(false);
        stateField.setEnabled(false);
        cityField.setEnabled(false);
        genderField.setEnabled(false);
        ageField.setEnabled(false);

        // Tints only the country field's background grey.
        int color = getResources().getColor(R.color.grey);
        countryField.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // The update button is visible only in edit mode.
        updateButton.setVisibility(View.GONE);

        editFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableEditing();
            }
        });

        // Touching a location field hides the keyboard. Returning false lets the EditText still
        // handle the touch, so focus and cursor behave normally.
        countryField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(countryField.getWindowToken(), 0);
                return false;
            }
        });

        stateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(stateField.getWindowToken(), 0);
                return false;
            }
        });

        cityField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(cityField.getWindowToken(), 0);
                return false;
            }
        });

        // Save only leaves edit mode and sends nothing. Typed values stay in the fields but are
        // not posted, because the update button is hidden again.
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableEditing();
            }
        });

        // The only path that sends changes to the server.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });

        // Analytics event logged each time the view is created.
        FlurryAgent.logEvent("event_profile_screen");
        return rootView;
    }

    /**
     * The request code is permissionRequestCode, so the answer is routed to the case in
     * onRequestPermissionsResult. If the permission is already held, creating the helper starts
     * updates, and fixes arrive in onLocationChanged.
     */
    private void startLocation() {
        // Request location permission, or start location updates once it is granted
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
        } else {
            // A helper started earlier, at view creation or by an earlier edit, is stopped first.
            if (locationHelper != null) {
                locationHelper.stopLocationUpdates();
            }
            // Passing this registers the fragment for both fixes and resolution requests.
            locationHelper = new LocationHelper(context, this);
        }
    }

    /**
     * Stops updates whenever the fragment leaves the screen. onResume restarts them only while
     * isEditing, so a view-only screen does not resume tracking.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (locationHelper != null) {
            locationHelper.stopLocationUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isEditing) {
            startLocation();
        }
    }

    /**
     * Reads every field, builds an ApiRequest from user, personal and address parts, serializes it
     * with Gson and posts it with Volley. Any exception while building, such as a JSON failure,
     * only hides the progress bar and shows no message.
     */
    private void submitProfile() {
        name = nameField.getText().toString();
        email = emailField.getText().toString();
        number = numberField.getText().toString();
        country = countryField.getText().toString();
        state = stateField.getText().toString();
        city = cityField.getText().toString();
        gender = genderField.getText().toString();
        age = ageField.getText().toString();

        try {
            ApiRequest request = new ApiRequest();
            UserInfo user = new UserInfo();
            // The stored user id is passed through as kept, while name, email and number are
            // encrypted here before sending.
            user.setUserId(userData.getUser().getUserId());
            user.setName(cryptoHelper.encrypt(name));
            user.setEmail(cryptoHelper.encrypt(email));
            user.setNumber(cryptoHelper.encrypt(number));
            request.setUserInfo(user);

            personalInfo = new PersonalInfo();
            // Age and gender go out as plain text, matching how populateFields shows them without
            // decrypting.
            personalInfo.setAge(age);
            personalInfo.setGender(gender);
            request.setPersonalInfo(personalInfo);

            addressInfo = new AddressInfo();
            // Coordinates come from the stored profile or the latest fix. If neither has arrived,
            // they are sent as empty strings.
            addressInfo.setLatitude(latitude);
            addressInfo.setLongitude(longitude);
            addressInfo.setCity(city);
            addressInfo.setCountry(country);
            addressInfo.setState(state);
            addressInfo.setPostalCode(postalCode);
            request.setAddressInfo(addressInfo);

            Gson gson = new Gson();
            // Goes through a Gson string because JsonObjectRequest takes an org.json JSONObject
            // body.
            String jsonString = gson.toJson(request);
            JSONObject jsonObj = new JSONObject(jsonString);
            Logger.log("jordan", " request jsonString : " + jsonString);
            Logger.log("jordan", " request url : https://recharge.example/freerechargeapi/apiv1/index.php/userprocess/updateprofile");

            if (jsonObj != null) {
                // Volley delivers both listeners on the main thread, so they can touch views
                // directly. getActivity is checked before each toast because the fragment may have
                // been detached while the request was in flight.
                JsonObjectRequest updateRequest = new JsonObjectRequest(Request.Method.POST, "https://recharge.example/freerechargeapi/apiv1/index.php/userprocess/updateprofile", jsonObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        // Hidden first, so the spinner clears on every outcome, including a parse
                        // failure below.
                        progressBar.setVisibility(View.GONE);
                        try {
                            if (response != null) {
                                Logger.log("jordan", " request jsonString : " + response.toString());

                                Gson gson = new Gson();
                                UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
                                // Status "0" counts as success. The raw response then becomes the
                                // cached profile in both preferences and the application
                                // singleton, so the next onCreateView shows the updated values.
                                if (userDataResponse.getStatus().equalsIgnoreCase("0")) {
                                    preferenceHelper.putString("key_stored_user_data", response.toString());
                                    MyApplication.getInstance().setUserProfile(userDataResponse);

                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();
                                    }
                                    // Edit mode ends only on success, so after a rejected update
                                    // the user keeps the typed values and can retry.
                                    disableEditing();
                                    FlurryAgent.logEvent("event_profile_updated");
                                    Logger.log("stringvalue", response.toString());
                                } else {
                                    // Any other status shows the server's own message.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), userDataResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // Reached on a malformed body, or when the status is absent, since
                            // calling equalsIgnoreCase on a null status throws.
                            e.printStackTrace();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors end here, with the same generic message used for
                        // a null response.
                        progressBar.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The progress bar is shown only after the request is queued, and each listener
                // hides it again.
                requestQueue.addToQueue(updateRequest, "referrerdetails");
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the cached profile into the fields. User name, email and number are decrypted, while
     * the personal and geo values are shown as stored. Each field is set only when its value is
     * non-null, so missing parts leave the layout's default text.
     */
    private void populateFields() {
        Gson gson = new Gson();
        String json = gson.toJson(userData);

        // Picasso loads the image asynchronously. A null or empty URL leaves the layout's default
        // image.
        if (userData.getProfile().getImageUrl() != null && !userData.getProfile().getImageUrl().isEmpty()) {
            Picasso.with(getActivity()).load(userData.getProfile().getImageUrl()).into(profileImage);
        }

        // Stored user fields are kept encrypted
        if (userData.getUser().getName() != null) {
            nameField.setText(cryptoHelper.decrypt(userData.getUser().getName()));
        }

        if (userData.getUser().getEmail() != null) {
            emailField.setText(cryptoHelper.decrypt(userData.getUser().getEmail()));
        }

        if (userData.getUser().getNumber() != null) {
            numberField.setText(cryptoHelper.decrypt(userData.getUser().getNumber()));
        }

        if (userData.getPersonal() != null && userData.getPersonal().getAge() != null) {
            ageField.setText(userData.getPersonal().getAge());
        }

        if (userData.getPersonal() != null && userData.getPersonal().getGender() != null) {
            genderField.setText(userData.getPersonal().getGender());
        }

        if (userData.getGeo() != null && userData.getGeo().getState() != null) {
            stateField.setText(userData.getGeo().getState());
        }

        if (userData.getGeo() != null && userData.getGeo().getCity() != null) {
            cityField.setText(userData.getGeo().getCity());
        }

        if (userData.getGeo() != null && userData.getGeo().getCountry() != null) {
            countryField.setText(userData.getGeo().getCountry());
        }

        // Stored coordinates are reused only when both are non-empty. For example, a stored
        // latitude with an empty longitude takes the else branch, which requests a fresh fix.
        if (userData.getGeo() != null && !TextUtils.isEmpty(userData.getGeo().getLatitude()) && !TextUtils.isEmpty(userData.getGeo().getLongitude())) {
            latitude = userData.getGeo().getLatitude();
            longitude = userData.getGeo().getLongitude();
        } else {
            if (userData.getGeo() == null || TextUtils.isEmpty(userData.getGeo().getLatitude()) || userData.getGeo() == null || TextUtils.isEmpty(userData.getGeo().getLongitude())) {
                startLocation();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            Logger.log("jordan", "getLatitude : " + location.getLatitude());
            Logger.log("jordan", "getLatitude : " + location.getLongitude());
            latitude = "" + location.getLatitude();
            longitude = "" + location.getLongitude();
            // A blocking lookup capped at one result. An IOException, such as having no network,
            // leaves the new coordinates stored but the text fields unchanged.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                // Assigns the state field directly, though submitProfile re-reads state from
                // stateField anyway. The local city and country variables shadow the fields, so
                // their values reach only the screen.
                state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                // The only place postalCode is set. If the Address has no postal code this is
                // null, and Gson's default settings then leave postalCode out of the request JSON.
                postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                Logger.log("jordan", "addresses : " + addresses.get(0).toString());
                Logger.log("jordan", "city : " + knownName);
                countryField.setText(country);
                stateField.setText(state);
                cityField.setText(city);
            }
        } catch (IOException e) {
            Logger.log("jordan", "getLocationUpdate exception : " + e);
        }
    }

    @Override
    public void onResolutionRequired(ConnectionResult connectionResult, Status status, String type) {
        if (connectionResult != null) {
            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(getActivity(), 9000);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (status != null) {
                try {
                    status.startResolutionForResult(getActivity(), 6);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // An empty grantResults means the request was cancelled. When the permission is
                // granted, any running helper is replaced just as in startLocation.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (locationHelper != null) {
                        locationHelper.stopLocationUpdates();
                    }
                    locationHelper = new LocationHelper(getActivity(), this);
                } else {
                    // On a denial or cancel, the permission is requested again, as long as it is
                    // still not held.
                    int result = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
                    }
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, with its request code, to the current helper.
        locationHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts location first, so a fresh fix can overwrite the location fields shortly after
     * editing begins. It then swaps the edit button for save, shows the update button, and enables
     * every field except email, each with an edit icon.
     */
    private void enableEditing() {
        FlurryAgent.logEvent("event_profile_edit");
        startLocation();
        isEditing = true;
        editMode = 1;
        editFab.setVisibility(View.GONE);
        saveFab.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
        nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_icon, 0);
        numberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_icon, 0);
        countryField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_icon, 0);
        stateField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_icon, 0);
        cityField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_icon, 0);
        genderField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_icon, 0);
        ageField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_icon, 0);

        nameField.setEnabled(true);
        numberField.setEnabled(true);
        countryField.setEnabled(true);
        stateField.setEnabled(true);
        cityField.setEnabled(true);
        genderField.setEnabled(true);
        ageField.setEnabled(true);
    }

    /**
     * The reverse of enableEditing, plus stopping location updates. It also strips the icon from
     * email and disables it, so the screen returns to the same state onCreateView set up. The
     * helper reference is kept, so a later startLocation stops it again before replacing it.
     */
    private void disableEditing() {
        if (locationHelper != null) {
            locationHelper.stopLocationUpdates();
        }
        isEditing = false;
        editMode = 0;
        editFab.setVisibility(View.VISIBLE);
        saveFab.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
        nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emailField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        numberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        countryField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        stateField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        cityField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        genderField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ageField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        nameField.setEnabled(false);
        emailField.setEnabled(false);
        numberField.setEnabled(false);
        countryField.setEnabled(false);
        stateField.setEnabled(false);
        cityField.setEnabled(false);
        genderField.setEnabled(false);
        ageField.setEnabled(false);
    }

}
