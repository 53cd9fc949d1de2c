/*
 * Callbacks that OfferWallApi.loadOffers reports through: an init failure when keys are missing,
 * otherwise a start signal followed by offers, retention offers, surveys or an error.
 */
package com.lorvinia.rubicko.listener;

import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.Survey;

import java.util.List;

/**
 * Results of OfferWallApi.loadOffers, delivered on the main thread.
 */
public interface OfferwallListener {

    void onOffersLoaded(List<Offers> offersList);

    void onRetentionOffersLoaded(List<ArOffers> offersList);

    /**
     * May receive null when the survey feed fails or cannot be read.
     */
    void onSurveyOffersLoaded(List<Survey> surveyOffers);

    void onError(String message);

    void onOfferLoadingInitiated();

    void onOfferWallInitFailed(String message);
}
