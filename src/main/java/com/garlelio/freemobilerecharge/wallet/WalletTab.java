/*
 * Fragment for one wallet balance card. Data can arrive through setTabData before or after the
 * view exists. Both setTabData and onViewCreated call showData, which only fills the views once
 * they are found and the fragment is attached, so whichever call comes last displays the data.
 */
package com.garlelio.freemobilerecharge.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pocket.freemobilerecharge.R;

/**
 * One balance card of the wallet's card pager: a title, a label and an amount, coloured by its
 * position (0 credits, 1 wallet, 2 debits).
 */
public class WalletTab extends Fragment {

    private String title = "";
    private int position;
    private String label = "";
    private String value = "";

    private TextView titleView, labelView, valueView;

    public WalletTab() {
    }

    public void setTabData(String title, int position, String label, String value) {
        this.title = title;
        this.position = position;
        this.label = label;
        this.value = value;
        showData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallet_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.wallet_tab_title);
        labelView = (TextView) view.findViewById(R.id.wallet_tab_label);
        valueView = (TextView) view.findViewById(R.id.wallet_tab_value);
        showData();
    }

    private void showData() {
        // Before onViewCreated the views are null, and getString and getResources need an attached
        // activity. The stored fields are shown on the later call.
        if (valueView == null || getActivity() == null) {
            return;
        }
        int[] colours = {R.color.wallet_green, R.color.wallet_pink, R.color.wallet_blue};
        titleView.setText(title);
        labelView.setText(label);
        valueView.setText(getString(R.string.rupee) + " " + value);
        // The position picks the colour cyclically; for example, position 3 wraps back to green.
        valueView.setTextColor(getResources().getColor(colours[position % colours.length]));
    }
}
