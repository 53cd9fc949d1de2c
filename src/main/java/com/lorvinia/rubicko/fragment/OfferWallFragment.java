/*
 * Fragment that hosts the offer wall. Once its layout exists, it reads the user id, app key and
 * pub key from the host activity's intent, initialises the OfferWallApi obtained for that
 * activity, and adds the API's view into the root LinearLayout. The API is released in onDestroy
 * before the superclass runs.
 */
package com.lorvinia.rubicko.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvinia.rubicko.OfferWallApi;
import com.lorvinia.rubicko.R;

public class OfferWallFragment extends Fragment {

    OfferWallApi offerWallApi;
    /**
     * These empty defaults are overwritten in onViewCreated. getStringExtra returns null for any
     * extra the intent lacks, so init may receive null.
     */
    private String appId = "";
    private String pubId = "";
    private String userId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.offerwall_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // offerWallApi is only set in onViewCreated, so it is null if the view was never created.
        if (offerWallApi != null) {
            offerWallApi.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userId = getActivity().getIntent().getStringExtra("userid");
        appId = getActivity().getIntent().getStringExtra("appkey");
        pubId = getActivity().getIntent().getStringExtra("pubkey");

        offerWallApi = OfferWallApi.getInstance(getActivity());
        // init receives the ids before getOfferwallView is asked for the view below.
        offerWallApi.init(userId, appId, pubId);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutRoot);

        linearLayout.addView(offerWallApi.getOfferwallView());
    }
}
