/*
 * Runs one screen for recharging a mobile, data card or DTH account, with the type chosen by the
 * "recharge" argument. onViewCreated binds the views and then adapts the number field and radio
 * group to that type. Tapping the operator field posts to the operators endpoint and shows the
 * list for the current type in a dialog; picking an entry fills the field. Tapping Proceed runs
 * the type's validation chain, which on success builds a MobileRechargeRequest, passes its fields
 * through paramEncryptor.encrypt and posts it. The response replaces the request layout with a
 * result layout. rechargeType and paymentType are shared state read by the click and response
 * handlers, and both requests carry tags that onDestroyView cancels.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.util.AppConfig;
import com.lorvinia.util.DeviceInfo;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.adapter.OperatorListAdapter;
import com.garlelio.freemobilerecharge.model.MobileRechargeInfo;
import com.garlelio.freemobilerecharge.model.Operator;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.request.MobileRechargeRequest;
import com.garlelio.freemobilerecharge.model.response.OperatorsResponse;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

/**
 * Acts as the click listener for the operator field, the Proceed button and the rate-us text;
 * onClick tells them apart by comparing the clicked view with the stored fields.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener {
	private LinearLayout successLayout, requestLayout;
	private EditText amountField, mobileNumberField, operatorField;
	private MobileRechargeRequest rechargeRequest;
	/**
	 * Loaded from MyApplication in bindViews; submitRecharge reads the user id from MyApplication
	 * again rather than from this field.
	 */
	private UserDataResponse account = null;
	private AppConfig paramEncryptor;
	/**
	 * Created in bindViews, so onDestroyView relies on onViewCreated having run first.
	 */
	private RequestManager requestQueue = null;
	private TextView successText, congratulationText, rateUsText,limitText;
	private Button proceedButton;
	private ImageView thumbImage;
	private ProgressBar progressBar;
	private RadioGroup radioGroup;
	/**
	 * rechargeType must be "mobile", "datacard" or "dth" for any branch to act on it; paymentType
	 * starts at "Y" and is changed only by checkedListener.
	 */
	private String rechargeType, paymentType = "Y";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recharge_mobile, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// bindViews must run first, because configureForRechargeType writes to mobileNumberField,
		// radioGroup and limitText, which are null until bound.
		bindViews(view);
		configureForRechargeType();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// An answer still queued would reach a view that is gone, and a fragment that may be detached.
		requestQueue.cancelRequests("getoperators");
		requestQueue.cancelRequests("mobile_recharge");
	}

	/**
	 * Registered in bindViews before the default check, so paymentType tracks whichever radio
	 * button is checked; an unknown id leaves it unchanged.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// "Y" marks a prepaid connection, "N" a postpaid one
			switch (checkedId) {
			case R.id.radio_prepaid:
				paymentType = "Y";
				break;
			case R.id.radio_postpaid:
				paymentType = "N";
				break;

			default:
				break;
			}
		}
	};

	private void bindViews(View view) {
		limitText=(TextView)view.findViewById(R.id.textviewLimit);
		// One request object is kept per view and refilled on every submitRecharge call.
		rechargeRequest = new MobileRechargeRequest();
		account = MyApplication.getInstance().getUserProfile();
		paramEncryptor = new AppConfig();
		requestQueue = new RequestManager(com.facebook.FacebookSdk.getApplicationContext());
		requestLayout = (LinearLayout) view.findViewById(R.id.linear_requestrecharge);
		successLayout = (LinearLayout) view.findViewById(R.id.linear_success);
		thumbImage = (ImageView) view.findViewById(R.id.imageview_thumbs);
		congratulationText = (TextView) view.findViewById(R.id.textview_congratulation);
		successText = (TextView) view.findViewById(R.id.textview_success);
		rateUsText = (TextView) view.findViewById(R.id.textview_rateus);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		mobileNumberField = (EditText) view.findViewById(R.id.edittext_mobiledatacarddth);
		operatorField = (EditText) view.findViewById(R.id.edittext_operator);
		amountField = (EditText) view.findViewById(R.id.edittext_amount);
		proceedButton = (Button) view.findViewById(R.id.button_proceedrecharge);

		radioGroup.setOnCheckedChangeListener(checkedListener);
		// Checking prepaid here fires checkedListener, which sets paymentType to "Y", so each new
		// view starts as prepaid.
		radioGroup.check(R.id.radio_prepaid);
		operatorField.setOnClickListener(this);
		proceedButton.setOnClickListener(this);
		rateUsText.setOnClickListener(this);
	}

	private void configureForRechargeType() {
		// Any other value leaves the hint and filters as the layout set them, and the later
		// onClick and response branches do nothing for it.
		rechargeType = getArguments().getString("recharge");
		if (rechargeType.equals("mobile")) {
			mobileNumberField.setHint("Mobile Number");
			// The 10-character cap combined with the length check in the validator means only
			// exactly ten characters get through.
			mobileNumberField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		} else if (rechargeType.equals("datacard")) {
			mobileNumberField.setHint("Data Card");
			mobileNumberField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		} else if (rechargeType.equals("dth")) {
			mobileNumberField.setHint("Register Mobile/Consumer ID");
			// The payment choice is hidden for DTH, and validateDthRecharge always submits "Y"
			// whatever paymentType holds.
			radioGroup.setVisibility(View.GONE);
			mobileNumberField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		}
		// The same minimum-balance notice is shown for all three types.
		limitText.setText(getString(R.string.minimum_bal));
	}

	@Override
	public void onClick(View view) {
		if (view == operatorField) {
			fetchOperators();
		}
		if (view == proceedButton) {
			if (rechargeType.equals("mobile")) {
				// Only the mobile branch hides the keyboard before validating.
				DeviceInfo.hideKeyboard(view);
				validateMobileRecharge();
			} else if (rechargeType.equals("datacard")) {
				validateDataCardRecharge();
			} else if (rechargeType.equals("dth")) {
				validateDthRecharge();
			}
		}
		if (view == rateUsText) {
			// Opens the store listing in whichever app handles ACTION_VIEW for that link.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=com.mobilerecharge.freerecharge")));
		}
	}

	private void showOperatorDialog(List<Operator> operators ) {
		// The cast needs the list Gson produced to be an ArrayList. The same list backs both the
		// adapter and the click handler, so which is always a valid index into it.
		ArrayList<Operator> listOperators = (ArrayList<Operator>) operators;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.OperatorDialogTheme);
		builder.setTitle("Select Operator").setAdapter(new OperatorListAdapter(getActivity(), listOperators), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				operatorField.setText(listOperators.get(which).getName());
			}
		});
		// Create the AlertDialog
		Dialog dialog = builder.create();
		// On KitKat and older the dialog window background is made transparent; newer versions
		// keep the theme's background.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT)
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so at most one message shows per
	 * tap: number present, exactly ten characters, operator chosen, amount present, amount within
	 * the balance difference, amount at least 49.
	 */
	private void validateMobileRecharge() {
		if (TextUtils.isEmpty(mobileNumberField.getText())) {
			mobileNumberField.setError(getString(R.string.mobile_no));
			Toast.makeText(getActivity(), getString(R.string.mobile_no), Toast.LENGTH_SHORT).show();
			// The field's error marker is cleared after two seconds, while the toast shows the
			// same text.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mobileNumberField.setError(null);
				}
			}, 2000);
		} else if (mobileNumberField.length() < 10) {
			// Since the length filter caps the field at 10 characters, a length under 10 is the
			// only way the number can fail here.
			mobileNumberField.setError(getString(R.string.correct_mob_number));
			Toast.makeText(getActivity(), getString(R.string.correct_mob_number), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mobileNumberField.setError(null);
				}
			}, 2000);
		} else if (TextUtils.isEmpty(operatorField.getText())) {
			Toast.makeText(getActivity(), getString(R.string.operator), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(amountField.getText())) {
			Toast.makeText(getActivity(), getString(R.string.amount), Toast.LENGTH_SHORT).show();
		} else if (Float.parseFloat(amountField.getText().toString()) > MyApplication.getInstance().getBalanceDifference()) {
			Toast.makeText(getActivity(), getString(R.string.suffcient_bal), Toast.LENGTH_SHORT).show();
		} else if (Float.valueOf(amountField.getText().toString()) < 49) {
			Toast.makeText(getActivity(), getString(R.string.minimum_bal), Toast.LENGTH_SHORT).show();
		} else {
			// Prepaid or postpaid follows the radio group; "M" is the service code sent for this
			// type.
			submitRecharge(paymentType, "M");
		}
	}

	/**
	 * Same chain as validateMobileRecharge, but with data card messages, no keyboard hiding and
	 * service code "R".
	 */
	private void validateDataCardRecharge() {
		if (TextUtils.isEmpty(mobileNumberField.getText())) {
			mobileNumberField.setError(getString(R.string.data_card_number));
			Toast.makeText(getActivity(), getString(R.string.data_card_number), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mobileNumberField.setError(null);
				}
			}, 2000);
		} else if (mobileNumberField.length() < 10) {
			mobileNumberField.setError(getString(R.string.correct_data_card_number));
			Toast.makeText(getActivity(), getString(R.string.correct_data_card_number), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mobileNumberField.setError(null);
				}
			}, 2000);
		} else if (TextUtils.isEmpty(operatorField.getText())) {
			Toast.makeText(getActivity(), getString(R.string.operator), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(amountField.getText())) {
			Toast.makeText(getActivity(), getString(R.string.amount), Toast.LENGTH_SHORT).show();
		} else if (Float.parseFloat(amountField.getText().toString()) > MyApplication.getInstance().getBalanceDifference()) {
			Toast.makeText(getActivity(), getString(R.string.suffcient_bal), Toast.LENGTH_SHORT).show();
		} else if (Float.valueOf(amountField.getText().toString()) < 49) {
			Toast.makeText(getActivity(), getString(R.string.minimum_bal), Toast.LENGTH_SHORT).show();
		} else {
			submitRecharge(paymentType, "R");
		}
	}

	/**
	 * Has no length check, since the field allows up to 100 characters, and fixes the payment type
	 * at "Y".
	 */
	private void validateDthRecharge() {
		if (TextUtils.isEmpty(mobileNumberField.getText())) {
			mobileNumberField.setError(getString(R.string.consumer_id));
			Toast.makeText(getActivity(), getString(R.string.consumer_id), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mobileNumberField.setError(null);
				}
			}, 2000);
		} else if (TextUtils.isEmpty(operatorField.getText())) {
			Toast.makeText(getActivity(), getString(R.string.operator), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(amountField.getText())) {
			Toast.makeText(getActivity(), getString(R.string.amount), Toast.LENGTH_SHORT).show();
		} else if (Float.parseFloat(amountField.getText().toString()) > MyApplication.getInstance().getBalanceDifference()) {
			Toast.makeText(getActivity(), getString(R.string.suffcient_bal), Toast.LENGTH_SHORT).show();
		} else if (Float.valueOf(amountField.getText().toString()) < 49) {
			Toast.makeText(getActivity(), getString(R.string.minimum_bal), Toast.LENGTH_SHORT).show();
		} else {
			submitRecharge("Y", "D");
		}
	}

	/**
	 * Posts an empty JSON body. The response holds operator lists for all three types, and the
	 * handler picks the one matching rechargeType.
	 */
	private void fetchOperators() {
		try {
			JSONObject json = new JSONObject();
			
			if (json != null) {
				JsonObjectRequest req = new JsonObjectRequest(Method.POST, "https://api.example/freerechargeapi/apiv1/index.php/recharge/getoperators", json, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}
					public void handleResponse(JSONObject result) {
						// The progress bar is hidden first so that it clears on every outcome,
						// including a parse failure caught below.
						progressBar.setVisibility(View.GONE);
						try {
							if (result != null) {
								OperatorsResponse operatorsResponse = new Gson().fromJson(result.toString(), OperatorsResponse.class);
								// Status "0" is the only success path; any other status shows the
								// server's message as a toast.
								if (operatorsResponse.getStatus().equalsIgnoreCase("0")) {

									if (rechargeType.equals("mobile")) {
										// An empty list opens no dialog and shows nothing, leaving
										// the operator field untouched.
										if (operatorsResponse.getMobileOperators().size() != 0) {
											showOperatorDialog(operatorsResponse.getMobileOperators());
										}
									} else if (rechargeType.equals("datacard")) {
										if (operatorsResponse.getDatacardOperators().size() != 0) {
											showOperatorDialog(operatorsResponse.getDatacardOperators());
										}
									} else if (rechargeType.equals("dth")) {
										if (operatorsResponse.getDthOperators().size() != 0) {
											showOperatorDialog(operatorsResponse.getDthOperators());
										}
									}
								} else {
									if (operatorsResponse != null) {
										Toast.makeText(getActivity(), operatorsResponse.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A Gson failure or a null status lands here and gives the same
							// generic toast as a network error.
							e.printStackTrace();
							Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}
				});
				// Tagged "getoperators" so onDestroyView can cancel it. The bar is shown after
				// queuing and hidden by whichever listener runs.
				requestQueue.addToQueue(req, "getoperators");
				progressBar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * prepiad and service_type arrive as the codes chosen by the validator. Every value set on the
	 * recharge info, and the tag, passes through paramEncryptor.encrypt before serialization; the
	 * user id and error code are set as they are.
	 */
	private void submitRecharge(String prepiad, String service_type) {
		try {
			rechargeRequest.setErrorCode(String.valueOf(1));
			rechargeRequest.setTag(paramEncryptor.encrypt("mobile_recharge"));
			UserInfo userInfo = new UserInfo();
			// The user id is read fresh from MyApplication's profile, not from the account field.
			userInfo.setUserId(MyApplication.getInstance().getUserProfile().getUser().getUserId());
			rechargeRequest.setUser(userInfo);
			MobileRechargeInfo mobileRecharge = new MobileRechargeInfo();
			mobileRecharge.setMobileNumber(paramEncryptor.encrypt(mobileNumberField.getText().toString()));
			mobileRecharge.setAmount(paramEncryptor.encrypt(amountField.getText().toString()));
			mobileRecharge.setOperator(paramEncryptor.encrypt(operatorField.getText().toString()));
			mobileRecharge.setPrepaid(paramEncryptor.encrypt(prepiad));
			mobileRecharge.setServiceType(paramEncryptor.encrypt(service_type));
			rechargeRequest.setMobileRecharge(mobileRecharge);
			// Gson serializes the request, and the string is parsed back into a JSONObject because
			// JsonObjectRequest takes a JSONObject body. If that parse fails, a toast shows the
			// message and nothing is sent.
			String json = new Gson().toJson(rechargeRequest);
			JSONObject postParams = null;
			try {
				postParams = new JSONObject(json);
			} catch (JSONException e) {
				Toast.makeText(getActivity(), "error  " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			if (postParams != null) {
				JsonObjectRequest req = new JsonObjectRequest(Method.POST, "https://api.example/freerechargeapi/apiv1/index.php/recharge/requestrecharge", postParams, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}
					public void handleResponse(JSONObject result) {
						// The spinner and Proceed button are restored before parsing, so neither
						// stays stuck if parsing throws.
						progressBar.setVisibility(View.GONE);
						proceedButton.setEnabled(true);
						try {
							if (result != null) {
								UserDataResponse userDataResponse = new Gson().fromJson(result.toString(), UserDataResponse.class);
								// Either status replaces the request layout with the result
								// layout; only success keeps the rate-us link visible.
								if (userDataResponse.getStatus().equalsIgnoreCase("0")) {
									requestLayout.setVisibility(View.GONE);
									successLayout.setVisibility(View.VISIBLE);
									rateUsText.setVisibility(View.VISIBLE);
									thumbImage.setImageResource(R.drawable.ic_thumbup_colored);
									// Builds two-line HTML. For an amount of 100, the heading
									// renders as Congratulation followed by a line with ₹100 in
									// blue.
									String amountHtml = "<Br>₹<font color='#00BFFF'>" + amountField.getText().toString() + "</font>";
									congratulationText.setText(Html.fromHtml("Congratulation" + amountHtml));
									String secondData = "<font color='#00BFFF'>Successfully </font>to <Br>" + operatorField.getText().toString();
									successText.setText(Html.fromHtml("Paid " + secondData));
								} else {
									requestLayout.setVisibility(View.GONE);
									successLayout.setVisibility(View.VISIBLE);
									thumbImage.setImageResource(R.drawable.ic_thumbdown_colored);
									congratulationText.setText("OOPS!!");
									// The failure screen shows the server's message under the
									// thumbs-down image.
									successText.setText(userDataResponse.getMessage());
									rateUsText.setVisibility(View.GONE);
								}
							} else {
								Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error keeps the form on screen, unlike a non-zero status, so
						// the user can tap Proceed again.
						Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
						proceedButton.setEnabled(true);
					}
				});
				// The request is queued under the tag "mobile_recharge". Proceed stays off until it is
				// answered, so one tap posts one paid request.
				requestQueue.addToQueue(req, "mobile_recharge");
				progressBar.setVisibility(View.VISIBLE);
				proceedButton.setEnabled(false);
			}
		} catch (Exception e) {

		}
	}

}
