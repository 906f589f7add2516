/*
 * Wall screen with one ListView and three tabs: offers, surveys and click history. Each tab builds
 * a new adapter and sets it on the list at once, so the old rows disappear before the data
 * arrives, and then starts its request. The callback hides the message view and fills that
 * adapter; an OTException thrown at call time and an onError callback both end in showError. A
 * clicked offer opens in a browser, and a clicked survey opens SurveyActivity with its id. A
 * response that arrives after another tab was picked still fills its own adapter, which by then is
 * no longer on the list.
 */
package com.veldavex.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldavex.sdk.R;
import com.veldavex.sdk.SurveysSettings;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.ClickRecord;
import com.veldavex.sdk.model.Offer;
import com.veldavex.sdk.model.Survey;
import com.veldavex.sdk.model.SurveyData;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;
import com.veldavex.sdk.network.task.OfferWallFetcher;
import com.veldavex.sdk.network.task.OffersRequest;
import com.veldavex.sdk.network.task.SurveysFetcher;
import com.veldavex.sdk.ui.adapter.ClickHistoryAdapter;
import com.veldavex.sdk.ui.adapter.CurrencyOfferAdapter;
import com.veldavex.sdk.ui.adapter.SurveyAdapter;
import com.veldavex.sdk.util.SdkUtils;

import java.util.ArrayList;

/**
 * The offer wall: the offers with what they pay, the surveys, and the history of the offers clicked.
 */
public class OfferWallActivity extends Activity {

    /**
     * The one list that all three tabs share; each tab replaces its adapter.
     */
    private ListView list;
    /**
     * Shows the last error. Only a successful response hides it, so starting a new tab leaves an
     * earlier error visible until data arrives.
     */
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot_offer_wall);
        list = (ListView) findViewById(R.id.ot_wall_list);
        message = (TextView) findViewById(R.id.ot_wall_message);
        findViewById(R.id.ot_tab_offers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOffers();
            }
        });
        findViewById(R.id.ot_tab_surveys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSurveys();
            }
        });
        findViewById(R.id.ot_tab_clicks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClicks();
            }
        });
        // The offers tab is shown first when the screen opens.
        showOffers();
    }

    /**
     * Changes only the message view; the list keeps the adapter the tab just set, which stays
     * empty after a failure.
     */
    private void showError(OTException error) {
        message.setText(error.getMessage());
        message.setVisibility(View.VISIBLE);
    }

    private void showOffers() {
        // Final, because the fetch callback fills this exact adapter later.
        final CurrencyOfferAdapter adapter = new CurrencyOfferAdapter(this, new CurrencyOfferAdapter.OnCurrencyOfferClickListener() {
            @Override
            public void onOfferClicked(Offer offer) {
                // Opens the offer's own link; the wall does not record the click here.
                SdkUtils.openInWebBrowser(OfferWallActivity.this, Uri.parse(offer.getOfferUrl()));
            }
        });
        list.setAdapter(adapter);
        // The fetch can throw before it returns as well as report failure through onError; both
        // paths show the same message.
        try {
            new OfferWallFetcher().fetchOfferWall(new OfferWallFetcher.OfferWallListener() {
                @Override
                public void onSuccess(String currencyName, int userBalance, ArrayList<Offer> offers) {
                    message.setVisibility(View.GONE);
                    adapter.setCurrencyName(currencyName);
                    // replace swaps the adapter's content for the offers returned, with the
                    // currency name set first so the rows have their label.
                    adapter.replace(offers);
                }

                @Override
                public void onError(OTException error) {
                    showError(error);
                }
            });
        } catch (OTException e) {
            showError(e);
        }
    }

    private void showSurveys() {
        final SurveyAdapter adapter = new SurveyAdapter(this, new SurveyAdapter.OnSurveyClickListener() {
            @Override
            public void onSurveyClicked(Survey survey) {
                // Passes only the survey id; SurveyActivity reads it under SurveyActivity.KEY.
                startActivity(new Intent(OfferWallActivity.this, SurveyActivity.class).putExtra(SurveyActivity.KEY, survey.getId()));
            }
        });
        list.setAdapter(adapter);
        try {
            // OffersRequest returns survey data here, and only its SurveyEntity part is used.
            new OffersRequest().request(new OffersRequest.OffersCallback() {
                @Override
                public void onSuccess(SurveyData data) {
                    message.setVisibility(View.GONE);
                    // Expects the response to carry a SurveyEntity; getSurveyEntity returns null
                    // unless one was set.
                    adapter.setCurrencyName(data.getSurveyEntity().getCurrency());
                    adapter.replace(data.getSurveyEntity().getSurveys());
                }

                @Override
                public void onError(OTException otException) {
                    showError(otException);
                }
            });
        } catch (OTException e) {
            showError(e);
        }
    }

    private void showClicks() {
        // The history adapter is built for the offer wall tool, the same tool the fetch below asks
        // for.
        final ClickHistoryAdapter adapter = new ClickHistoryAdapter(this, MonetizationToolEnum.OFFER_WALL);
        list.setAdapter(adapter);
        // The credentials come from the surveys settings, but c_2.a gives the same three values to
        // every tool's settings, so they match the offer wall's.
        SurveysSettings settings = SurveysSettings.getInstance();
        try {
            // Unlike the other two tabs, this fetch takes the credentials as arguments, which
            // follow the listener as app id, user id, secret key and then the tool.
            new SurveysFetcher().fetchClicks(new SurveysFetcher.SurveysListener() {
                @Override
                public void onClicks(String currencyName, ArrayList<ClickRecord> clicks) {
                    message.setVisibility(View.GONE);
                    adapter.setCurrencyName(currencyName);
                    // Fills the adapter that was set when the tab was picked, with the currency
                    // name first.
                    adapter.replace(clicks);
                }

                @Override
                public void onError(OTException error) {
                    showError(error);
                }
            }, settings.getAppId(), settings.getUserId(), settings.getSecretKey(), MonetizationToolEnum.OFFER_WALL);
        } catch (OTException e) {
            showError(e);
        }
    }
}
