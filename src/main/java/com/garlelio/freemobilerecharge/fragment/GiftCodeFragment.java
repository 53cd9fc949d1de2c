/*
 * Lets the user pick an amount, checks it against the balance difference held by MyApplication,
 * and posts a request for a gift code. A successful answer shows the code in a dialog that can
 * copy it to the clipboard. The view is set up in order: initViews binds widgets and helpers,
 * setupAmountSpinner fills the amounts with "Quantity" as a hint, and showRequestForm shows the
 * form. onClick validates the choice and calls requestGiftCode, which queues the request through
 * requestManager under the tag "generatecoupon"; onDestroyView cancels that tag.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.util.AppConfig;
import com.google.gson.Gson;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.model.ApiRequest;
import com.garlelio.freemobilerecharge.model.UserInfo;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;

import org.json.JSONException;
import org.json.JSONObject;

import pocket.freemobilerecharge.R;

public class GiftCodeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * The last entry serves only as the spinner's hint. The adapter hides it from the list but
     * selects it at start, so the user must choose an amount before a request can be sent.
     */
    String[] amounts = {"100", "200", "300", "400", "500", "Quantity"};
    private TextView infoText;
    private TextView noteText;
    private Spinner amountSpinner;
    private Button getCodeButton;
    String selectedAmount="100";

    private UserDataResponse userInfo=null;
    private ProgressBar progressBar;
    private RequestManager requestManager=null;
    private Dialog codeDialog;
    private ApiRequest giftCodeApi;
    private LinearLayout requestLayout;
    private LinearLayout infoLayout;
    /**
     * Its encrypt method is applied to the amount and the action before they go into the request
     * body.
     */
    private AppConfig encryptor;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_giftcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        setupAmountSpinner();
        showRequestForm();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer still queued would reach a view that is gone, and a fragment that may be detached.
        requestManager.cancelRequests("generatecoupon");
    }

    private void initViews(View view) {
        giftCodeApi=new ApiRequest(getActivity());
        userInfo= MyApplication.getInstance().getUserProfile();
        encryptor=new AppConfig();
        requestManager=new RequestManager(com.facebook.FacebookSdk.getApplicationContext());
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        requestLayout = (LinearLayout) view.findViewById(R.id.linear_request_couponcode);
        infoLayout = (LinearLayout) view.findViewById(R.id.linear_showinfo);
        amountSpinner = (Spinner) view.findViewById(R.id.spinner_selectrupee);
        getCodeButton = (Button) view.findViewById(R.id.button_getcode);
        infoText = (TextView) view.findViewById(R.id.textview_showinfo);

        noteText = (TextView) view.findViewById(R.id.textview_note);
        getCodeButton.setOnClickListener(this);

        // The note string is HTML; it is rendered with Html.fromHtml and stored as a spannable.
        noteText.setText(Html.fromHtml(getString(R.string.gift_minimum_points)), TextView.BufferType.SPANNABLE);
    }

    private void setupAmountSpinner() {
        amountSpinner.setOnItemSelectedListener(this);

        amountSpinner.setPrompt("Select Amount");

        final ArrayAdapter<String> amountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, amounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // Worked numbers: amounts has 6 entries, so getCount() returns 5 and the list
                // offers positions 0 to 4 ("100" to "500"). Position 5 stays reachable through
                // getItem and setSelection. Because the spinner's closed view is drawn through
                // getView, selecting it shows a blank 10sp field with "Quantity" as the hint.
                if (position == getCount()) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("");
                    ((TextView) view.findViewById(android.R.id.text1)).setTextSize(10);
                    ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }

                return view;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }
        };
        amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountSpinner.setAdapter(amountAdapter);
        // Selects position 5, the hint, so no amount is chosen until the user picks one; onClick
        // rejects this state.
        amountSpinner.setSelection(amountAdapter.getCount());
    }

    private void showRequestForm(){
        requestLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes amounts directly because the adapter is built over the same array;
        // position 5 gives "Quantity".
        selectedAmount=amounts[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onClick(View v) {

        // This check must come before parseFloat, which would throw on "Quantity".
        if(amountSpinner.getSelectedItem().equals("Quantity")){
            Toast.makeText(getActivity(),"Select Quatity",Toast.LENGTH_SHORT).show();
            return;
        }

        // Amounts up to and including the balance difference pass. For example, "200" with a
        // difference of 250 sends the request, while with 150 the insufficient-balance message
        // shows.
        if(Float.parseFloat(String.valueOf(amountSpinner.getSelectedItem())) <= MyApplication.getInstance().getBalanceDifference()) {
            requestGiftCode();
        } else {
            Toast.makeText(getActivity(), getString(R.string.suffcient_bal), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills giftCodeApi, a field reused across clicks, with version "1", the amount and the action
     * "generatecoupon" each passed through encryptor.encrypt, and a UserInfo carrying only the
     * user id. Gson turns the object into a JSON string, which is then parsed into a JSONObject
     * because JsonObjectRequest takes one. The outer catch turns any failure before sending, such
     * as a missing profile or an encrypt error, into the generic message.
     */
    private void requestGiftCode() {
        try{
            giftCodeApi.setVersion(String.valueOf(1));
            giftCodeApi.setAmount(encryptor.encrypt(String.valueOf(amountSpinner.getSelectedItem())));
            giftCodeApi.setAction(encryptor.encrypt("generatecoupon"));
            UserInfo requestUserInfo=new UserInfo();
            requestUserInfo.setUserId(MyApplication.getInstance().getUserProfile().getUser().getUserId());
            giftCodeApi.setUser(requestUserInfo);
            String json=new Gson().toJson(giftCodeApi);
            JSONObject jsonObjectReq=null;
            try {
                jsonObjectReq=new JSONObject(json);
            } catch (JSONException e1) {
                Toast.makeText(getActivity(), "error"+"  "+e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                e1.printStackTrace();
            }
            if(jsonObjectReq!=null) {
                JsonObjectRequest giftCodeRequest = new JsonObjectRequest(Request.Method.POST,
                        "https://backend.example/freerechargeapi/apiv1/index.php/wallet/generategiftcode", jsonObjectReq, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject jsonObject){
                        // The spinner is hidden before parsing, so it disappears on every outcome
                        // of a response.
                        progressBar.setVisibility(View.GONE);
                        try{
                        if(jsonObject != null){

                            UserDataResponse dataResponse=new Gson().fromJson(jsonObject.toString(), UserDataResponse.class);
                            // Status "0" counts as success: both layouts are hidden and the dialog
                            // shows the coupon code. Any other status shows the server's message.
                            // A missing status or coupon throws inside the try and ends in the
                            // generic message.
                            if(dataResponse.getStatus().equalsIgnoreCase("0")){
                                requestLayout.setVisibility(View.GONE);
                                infoLayout.setVisibility(View.GONE);
                                showGiftCodeDialog(dataResponse.getCoupon().getCode());

                            }else{
                                Toast.makeText(getActivity(), dataResponse.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }else{
                            Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();

                        }

                    }catch (Exception e1){
                        e1.printStackTrace();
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
                // The tag must match the one onDestroyView cancels. The spinner is shown only
                // after queuing, and only when the body could be built.
                requestManager.addToQueue(giftCodeRequest, "generatecoupon");
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Sorry,Your Request not found,Please try again after Sometime", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back can close the dialog but a touch outside cannot. After show(), the window is stretched
     * to full width and given a transparent background, so only the dialog layout's own drawing is
     * visible.
     */
    private void showGiftCodeDialog(String code){
        codeDialog=new Dialog(getActivity());
        codeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        codeDialog.setContentView(R.layout.dialog_giftcode);
        codeDialog.setCancelable(true);
        codeDialog.setCanceledOnTouchOutside(false);
        codeDialog.show();
        Window window = codeDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        ImageView cancelImage=(ImageView)codeDialog.findViewById(R.id.imageview_cancel);
        final TextView codeText=(TextView)codeDialog.findViewById(R.id.textview_giftcode);
        codeText.setText(code);
        final Button copyButton=(Button)codeDialog.findViewById(R.id.button_copycode);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeDialog.dismiss();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text shown in the dialog under the clip label "giftcode" and then
                // closes the dialog. The request form stays hidden afterwards, since
                // showRequestForm runs only at view creation.
                ClipboardManager clipboard=(ClipboardManager)getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clipDataCode=ClipData.newPlainText("giftcode",codeText.getText().toString());
                clipboard.setPrimaryClip(clipDataCode);
                Toast.makeText(getActivity(),"Copied",Toast.LENGTH_SHORT).show();
                codeDialog.dismiss();
            }
        });
    }

}
