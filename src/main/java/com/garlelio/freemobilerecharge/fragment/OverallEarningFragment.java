/*
 * Shows one of two earning breakdowns from the wallet in the cached user profile, chosen by the
 * "setearning" fragment argument. onViewCreated reads that argument, binds the views in initViews,
 * which ends by calling showEarnings, and then loads a banner ad. The "overall" mode fills the
 * per-source income fields. Any other value shows the monthly task income against a 100-point
 * target on a read-only SeekBar, plus three explanatory bullet lines. Amounts arrive as wallet
 * strings, pass through apiClient.decode, and are parsed as floats only at display time.
 */
package com.garlelio.freemobilerecharge.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvinia.rubicko.Utils;
import com.lorvinia.util.AppConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garlelio.freemobilerecharge.MyApplication;
import com.garlelio.freemobilerecharge.RequestManager;
import com.garlelio.freemobilerecharge.model.response.UserDataResponse;

import pocket.freemobilerecharge.R;

public class OverallEarningFragment extends Fragment {

    private TextView referralEarning, offerEarning, welcomeBonusEarning, giftEarning,
            couponCodeEarning, taskIncomeEarning, seekMinText, seekMaxText,
            seekText1, seekText2, seekText3, seekText4, seekText5;

    private LinearLayout seekEarningLayout, topLayout, taskLayout;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private LinearLayout otherIncomesLayout;

    String earningType;

    private UserDataResponse userSession = null;
    private AppConfig apiClient = null;
    private RequestManager earningsHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_earning_overall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiClient = new AppConfig();
        userSession = MyApplication.getInstance().getUserProfile();
        earningsHelper = new RequestManager(getActivity());
        if (getArguments() != null) {
            // earningType has to be set before initViews, since initViews finishes by calling
            // showEarnings, which branches on this value.
            earningType = getArguments().getString("setearning");

        }
        initViews(view);
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    private void initViews(View view) {
        referralEarning = (TextView) view.findViewById(R.id.refferal_earning);
        offerEarning = (TextView) view.findViewById(R.id.offer_earning);
        welcomeBonusEarning = (TextView) view.findViewById(R.id.welcome_bonus_earning);
        giftEarning = (TextView) view.findViewById(R.id.gift_earning);
        couponCodeEarning = (TextView) view.findViewById(R.id.CouponCode_earning);
        taskIncomeEarning = (TextView) view.findViewById(R.id.taskincome_earning);


        seekMinText = (TextView) view.findViewById(R.id.seek_textMin);
        seekMaxText = (TextView) view.findViewById(R.id.seek_textMax);

        seekText1 = (TextView) view.findViewById(R.id.text_seek1);
        seekText2 = (TextView) view.findViewById(R.id.text_seek2);
        seekText3 = (TextView) view.findViewById(R.id.text_seek3);
        seekText4 = (TextView) view.findViewById(R.id.text_seek4);
        seekText5 = (TextView) view.findViewById(R.id.text_seek5);

        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        seekEarningLayout = (LinearLayout) view.findViewById(R.id.linear_seekearinig);
        otherIncomesLayout = (LinearLayout) view.findViewById(R.id.linear_otherincomes);
        taskLayout = (LinearLayout) view.findViewById(R.id.linear_task);
        topLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_top);

        // Consume touches so the user cannot drag the progress
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        showEarnings();
    }

    private void showEarnings() {
        // The comparison ignores case, so "Overall" also selects this branch. Every other string,
        // including an empty one, falls through to the monthly view.
        if (earningType.equalsIgnoreCase("overall")) {
            Log.d("teststring", "" + earningType);
            // Overall mode hides the progress block and the bullet lines and shows the per-source
            // income list.
            seekEarningLayout.setVisibility(View.GONE);
            seekText1.setVisibility(View.GONE);
            seekText2.setVisibility(View.GONE);
            seekText3.setVisibility(View.GONE);
            otherIncomesLayout.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.VISIBLE);
            // Each field follows the same chain: wallet string, then apiClient.decode, then
            // Float.valueOf, then Utils.round(value, 2), then concatenation with "" to get a
            // String. Unlike task income below, these five are parsed without a null or empty
            // check, so each decoded string must be numeric.
            referralEarning.setText("" + Utils.round(Float.valueOf(apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getReferralIncome())), 2));
            offerEarning.setText("" + Utils.round(Float.valueOf(apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getOfferIncome())), 2));
            welcomeBonusEarning.setText("" + Utils.round(Float.valueOf(apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getWelcomeBonus())), 2));
            giftEarning.setText("" + Utils.round(Float.valueOf(apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getGiftIncome())), 2));
            couponCodeEarning.setText("" + Utils.round(Float.valueOf(apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getCouponCodeIncome())), 2));
            // Task income is written only when its decoded string is non-null and non-empty.
            // Otherwise the TextView keeps whatever text the layout gave it.
            if (apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getTaskIncome()) != null && !apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getTaskIncome()).equalsIgnoreCase(""))
                taskIncomeEarning.setText("" + Utils.round(Float.valueOf(apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getTaskIncome())), 2));




        } else {

            otherIncomesLayout.setVisibility(View.GONE);
            seekMinText.setVisibility(View.VISIBLE);
            seekText1.setVisibility(View.VISIBLE);
            seekText2.setVisibility(View.VISIBLE);
            seekText3.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.VISIBLE);

            // earnedPoints is the decoded monthly task income rounded to the nearest int, or 0
            // when that string is null or empty. For example, "37.6" becomes 38 and "" becomes 0.
            int earnedPoints = (apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getMonthlyTaskIncome())) != null &&
                    !apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getMonthlyTaskIncome()).equalsIgnoreCase("") ? Math.round(Float.valueOf(apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getMonthlyTaskIncome()))) : 0;

            // diff keeps its initial 0 whenever the target is exceeded. For example, 140 points
            // hides the progress block, and the second bullet then reads "0 Points more".
            int diff = 0;

            // Only values strictly above 100 hide the progress block. Exactly 100 still shows it
            // full, with diff 0.
            if (earnedPoints > 100) {

                seekEarningLayout.setVisibility(View.GONE);

            } else {
                seekEarningLayout.setVisibility(View.VISIBLE);
                // Worked case: 38 points gives progress 38 of max 100, diff 62, and the labels
                // "38" and "100".
                seekBar.setProgress(earnedPoints);
                seekBar.setMax(100);
                diff = 100 - earnedPoints;
                seekMinText.setText(String.valueOf(earnedPoints));
                seekMaxText.setText("100");

            }


            // Same null-and-empty guard as earnedPoints. Here the value is shown through
            // Utils.round with 2 rather than as the rounded int used for the bar.
            if (apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getMonthlyTaskIncome()) != null && !apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getMonthlyTaskIncome()).equalsIgnoreCase(""))
                taskIncomeEarning.setText("" + Utils.round(Float.valueOf(apiClient.decode(MyApplication.getInstance().getUserProfile().getWallet().getMonthlyTaskIncome())), 2));

            // Each bullet line is HTML rendered by Html.fromHtml: a coloured U+25CF dot followed
            // by black text. This line and the next embed earnedPoints and diff exactly as
            // computed above.
            seekText1.setText(Html.fromHtml("<font color='#ff33b5e5'>" + "\u25CF" + "</font>" + "<font color='#000000'>" + " You have earned " + String.valueOf(earnedPoints) + " Points Till Now." + "</font>"));
            seekText2.setText(Html.fromHtml("<font color='#ff33b5e5'>" + "\u25CF" + "</font>" + "<font color='#000000'>" + " Still you need to earn " + String.valueOf(diff) + " Points more to Complete Monthly Task Level."));
            seekText3.setText(Html.fromHtml("<font color='#ff33b5e5'>" + "\u25CF" + "</font>" + "<font color='#000000'>" + " " + " When you complete monthly task level, you will get 10% of Task Revenue of 1st Level and 5% of Task Revenue of Level 2 to Level 7; and\nadditional 40% of your Monthly Task Revenue" + "</font>"));

        }

    }
}
