/*
 * Common abstract contract implemented by ArOffers and RbOffers, so both kinds of offer can be
 * handled alike. It is Serializable, so instances can be passed around as serialized objects.
 */
package com.lorvinia.rubicko.model;

import java.io.Serializable;

public abstract class Offers implements Serializable{
  public abstract  String getId();

    public abstract String getOfferName();
    public abstract OffersType getOffersType();
    public abstract String getTl();
    public abstract String getIcon();
    public abstract String getPackageName();
    public abstract float getPayout();
    public abstract String getOfferDescription();
    public abstract String getInstallDescription();
    public abstract boolean showInChallengeWall();
    /**
     * RbOffers always returns -1 here, while ArOffers returns its cpr_days value.
     */
    public abstract int getRetentionDaysDetails();
}
