/*
 * Holds the views of one offer row and handles taps on it. The constructor caches the name, price
 * and icon views and colors the price text with the given color string. A tap on the row opens
 * DetailsActivity with the tapped offer. showDescription builds a full-screen dialog for one
 * offer; its install button opens a link made from the offer's tracking URL plus stored keys and
 * device identifiers. Both paths read offers from the list shared with OfferWallAdapter, indexed
 * by position.
 */
package com.lorvinia.rubicko.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorvinia.util.AppPreferences;
import com.lorvinia.util.DeviceInfo;
import com.lorvinia.util.Logger;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.activity.DetailsActivity;
import com.lorvinia.rubicko.model.Offers;

import java.util.List;

public class OfferWallHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView offerName;
    public TextView offerPrice;
    public ImageView offerIcon;
    public String offerDescColor;
    List<Offers> itemList;

    public OfferWallHolder(View itemView, List<Offers> itemList, String offerDescColor) {
        super(itemView);
        this.itemList = itemList;
        this.offerDescColor = offerDescColor;
        itemView.setOnClickListener(this);

        offerName = (TextView) itemView.findViewById(R.id.textViewAppName);
        offerPrice = (TextView) itemView.findViewById(R.id.textViewPrice);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // color from the adapter fails row creation.
        offerPrice.setTextColor(Color.parseColor(offerDescColor));
        offerIcon = (ImageView) itemView.findViewById(R.id.imageViewIcon);
    }

    @Override
    public void onClick(View view) {
        // getLayoutPosition indexes the shared list. Passing the offer as an extra compiles only
        // because Offers can be stored in an Intent.
        Offers offer = itemList.get(getLayoutPosition());
        Intent intent = new Intent(view.getContext(), DetailsActivity.class);
        // NEW_TASK lets startActivity succeed when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("offer_details", offer);
        // The details screen gets this fixed color string, not the holder's offerDescColor.
        intent.putExtra("offerDescColor", "#233a49");
        view.getContext().startActivity(intent);
    }

    /**
     * The caller supplies position instead of getLayoutPosition, so it must be a valid index into
     * itemList.
     */
    public void showDescription(final View view, final int position) {

        final Offers offer = itemList.get(position);

        // The translucent no-title dialog is centered and stretched to fill the screen. Back
        // cancels it, but a touch outside does not.
        final Dialog dialDesc = new Dialog(view.getContext(),
                android.R.style.Theme_Translucent_NoTitleBar);
        dialDesc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialDesc.setContentView(R.layout.offers_details);
        Window window = dialDesc.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.CENTER;
        window.setAttributes(param);
        dialDesc.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialDesc.setCancelable(true);
        dialDesc.setCanceledOnTouchOutside(false);
        dialDesc.show();

        ImageView imageViewClose = (ImageView) dialDesc.findViewById(R.id.imageview_close);
        ImageView circleImageView = (ImageView) dialDesc.findViewById(R.id.circleImageView);

        TextView textViewOfferName = (TextView) dialDesc.findViewById(R.id.textViewOfferName);
        TextView textViewDescription = (TextView) dialDesc.findViewById(R.id.textViewDescrption);
        TextView textViewInstall = (TextView) dialDesc.findViewById(R.id.textViewInstallDescription);
        TextView textViewAmount = (TextView) dialDesc.findViewById(R.id.textViewAMount);
        TextView textViewCirclePrice = (TextView) dialDesc.findViewById(R.id.textViewCirclePrice);

        Button btnInstall = (Button) dialDesc.findViewById(R.id.buttonAction);

        textViewOfferName.setText(itemList.get(position).getOfferName());

        // Descriptions of ten characters or fewer hide the description view. A null description
        // throws NullPointerException here.
        if (itemList.get(position).getOfferDescription().length() > 10)
            textViewDescription.setText((itemList.get(position).getOfferDescription()));
        else
            textViewDescription.setVisibility(View.GONE);

        textViewInstall.setText(itemList.get(position).getInstallDescription());
        // Both price labels use the unscaled payout and always the rupee string. Unlike
        // OfferWallAdapter, they apply neither the stored rate nor the stored currency.
        textViewAmount.setText(view.getContext().getResources().getString(R.string.rupee)+" "+(itemList.get(position).getPayout()));
        textViewCirclePrice.setText("Earn " +view.getContext().getResources().getString(R.string.rupee) +" "+(itemList.get(position).getPayout()));
        btnInstall.setText("Install and earn ");

        Picasso.with(view.getContext())
                .load(itemList.get(position).getIcon().replaceAll(" ", "%20"))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(circleImageView);


        imageViewClose.setOnClickListener(v -> dialDesc.dismiss());

        btnInstall.setOnClickListener(v -> {
            // Values stored under "ui", "ak" and "pk" are null when absent, and string
            // concatenation then writes the text "null" into the link.
            String UI = AppPreferences.getInstance(view.getContext()).getString("ui", null);
            String AK = AppPreferences.getInstance(view.getContext()).getString("ak", null);
            String PK = AppPreferences.getInstance(view.getContext()).getString("pk", null);
            String IP = DeviceInfo.getIpAddress();
            String IMEI = DeviceInfo.getImei(view.getContext());
            String BRAND = Build.MANUFACTURER;
            String MODEL = Build.MODEL;
            String ANDROID_ID = Utils.getDeviceId(view.getContext());
            String OS = String.valueOf(Build.VERSION.SDK_INT);

            AppPreferences appPreferences = AppPreferences.getInstance(view.getContext());
            String GAID = appPreferences.getGaid();
            String trackingUrl = itemList.get(position).getTl();
            // Parameters are appended straight after the tracking link, with no "?" or "&"
            // inserted and no URL encoding. The stored link must therefore already end where a
            // query parameter can follow. The Android id is sent twice, as android_id and as
            // device_id.
            String redirectionUrl = trackingUrl + "ak=" + AK + "&pk=" + PK + "&ui=" + UI
                    + "&imei=" + IMEI + "&gaid=" + GAID + "&android_id=" + ANDROID_ID + "&device_id=" + ANDROID_ID
                    + "&ip=" + IP + "&os=" + OS + "&brand=" + BRAND + "&model=" + MODEL;

            // keys and device identifiers are kept out of the log
            Logger.log("offerwall", " redirection url : " + trackingUrl);
            // ACTION_VIEW lets the system choose an app for the URI. The dialog is dismissed only
            // after startActivity returns.
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectionUrl));
            view.getContext().startActivity(urlIntent);
            dialDesc.dismiss();
        });
    }

}
