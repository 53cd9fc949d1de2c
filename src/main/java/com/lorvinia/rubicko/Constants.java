package com.lorvinia.rubicko;

/**
 * Preference keys of the offer being tracked until its install is credited.
 */
public class Constants {

    /**
     * These are stored preference keys. Renaming one loses any value already saved under the old
     * name.
     */
    public static final String TRACKING_OFFER_PACKAGE_NAME = "tracking_offer_package_name";
    public static final String TRACKING_OFFER_ID = "tracking_offer_id";
    public static final String TRACKING_OFFER_NAME = "tracking_offer_name";
    public static final String TRACKING_OFFER_DESCRIPTION = "tracking_offer_description";
    public static final String TRACKING_SUCCESS_RATE_DIALOG = "tracking_success_rate_dialog";
    public static final String CLICK_ID = "click_id";
}
