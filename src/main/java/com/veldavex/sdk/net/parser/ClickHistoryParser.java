/*
 * Turns a server JSON reply into click history records and reads the currency name from it.
 * parseClicks parses the text and hands the object to parseClicksFromJson, which walks
 * response.results and passes each element to parseClick. Elements that fail or lack a name are
 * dropped, so a malformed reply gives a shorter or empty list instead of an exception; only text
 * that is not valid JSON throws.
 */
package com.veldavex.sdk.net.parser;

import android.text.TextUtils;

import com.veldavex.sdk.model.ClickRecord;
import com.veldavex.sdk.util.DateUtils;
import com.veldavex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickHistoryParser {

    /**
     * Throws JSONException when the text or its response object is missing or malformed; a missing
     * currency_name yields an empty string.
     */
    public String getCurrencyName(String jsonResult) throws JSONException {
        String result = "";
        JSONObject jsonObject = new JSONObject(jsonResult);
        JSONObject objResponse = jsonObject.getJSONObject("response");
        result = objResponse.optString("currency_name");
        return result;
    }

    public ArrayList<ClickRecord> parseClicks(String jsonString)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        return parseClicksFromJson(jsonObject);
    }

    private ArrayList<ClickRecord> parseClicksFromJson(JSONObject json) {
        ArrayList<ClickRecord> list = new ArrayList<>();

        // A missing response object makes objResponse null and the next call throw; the catch logs
        // it and an empty list is returned.
        try {
            JSONObject objResponse = new JsonHelper().optObject(json, "response");

            JSONArray offers_array = objResponse.optJSONArray("results");

            if (offers_array != null) {
                for (int i = 0; i < offers_array.length(); i++) {
                    JSONObject objOffer = offers_array.optJSONObject(i);

                    ClickRecord rec = parseClick(objOffer);
                    if (rec != null) {
                        list.add(rec);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return list;
    }

    private ClickRecord parseClick(JSONObject objOffer) {
        ClickRecord result = null;
        try {
            String offerName = objOffer.optString("offer_name");
            String clickStatus = objOffer.optString("click_status");
            // Missing fields fall back to org.json defaults: payout to -1 here, id to 0 and amount
            // to NaN.
            double payout = objOffer.optDouble("default_payout", -1);
            String sdate = objOffer.optString("timestamp");
            long id = objOffer.optLong("offer_id");
            String secToken = objOffer.optString("sec_token");
            double amount = objOffer.optDouble("amount");

            // Only the offer name is required; the raw timestamp string is kept alongside the
            // parsed date.
            if (!TextUtils.isEmpty(offerName)) {
                Date date = DateUtils.parseDate(sdate);
                result = new ClickRecord(sdate, offerName, payout, clickStatus, date, id, secToken, amount);
            }

        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return result;
    }

}
