/*
 * Reads offer-wall replies: the status check, currency name, offer count, the amounts pair and the
 * offer list. parseOffers parses the text and parseOffersFromJson walks response.offers, building
 * each Offer through parseOffer, which uses parseStringArray for countries and parseCategory for
 * the category. Problems with a single offer are logged and that offer is skipped. A reply with no
 * response object becomes an OTException carrying the server's error_desc, or a JSONException when
 * there is none.
 */
package com.veldavex.sdk.net.parser;

import android.text.TextUtils;

import com.veldavex.sdk.format.OfferFormatter;
import com.veldavex.sdk.exception.ErrorLevel;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.Category;
import com.veldavex.sdk.model.Offer;
import com.veldavex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferParser {

    /**
     * Returns the status text only when it equals Success; a missing or different status raises
     * OTException 1008 with error_desc, and if error_desc is also missing getString throws
     * JSONException instead.
     */
    public String checkStatus(String jsonResult)
            throws JSONException, OTException {
        JSONObject jsonObject = new JSONObject(jsonResult);
        if (!jsonObject.has("status")
                || !jsonObject.getString("status").equals("Success")) {
            throw new OTException(1008,
                    jsonObject.getString("error_desc"), ErrorLevel.ERROR);
        } else {
            return jsonObject.getString("status");
        }
    }

    public String getCurrencyName(String jsonResult) throws JSONException {
        String result = "";
        JSONObject jsonObject = new JSONObject(jsonResult);
        JSONObject objResponse = jsonObject.getJSONObject("response");
        result = objResponse.optString("currency_name");
        return result;
    }

    /**
     * Yields 0 when offers_count is missing, but throws JSONException if the text or its response
     * object is missing.
     */
    public int getOffersCount(String jsonResult) throws JSONException {
        int result = 0;
        JSONObject jsonObject = new JSONObject(jsonResult);
        JSONObject objResponse = jsonObject.getJSONObject("response");
        result = objResponse.optInt("offers_count");
        return result;
    }

    /**
     * Returns a two-element list in fixed order, new_amount then total_amount, each NaN when
     * absent; only the first element of results is read.
     */
    public ArrayList<Double> parseAmounts(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // a reply without the response, its results or a first result is reported as a JSON error
        JSONObject objResponse = jsonObject.getJSONObject("response");
        ArrayList<Double> result = new ArrayList<>();
        JSONArray arr = objResponse.getJSONArray("results");
        JSONObject el = arr.getJSONObject(0);
        result.add(el.optDouble("new_amount"));
        result.add(el.optDouble("total_amount"));

        return result;
    }

    public ArrayList<Offer> parseOffers(String jsonString)
            throws JSONException, OTException {
        JSONObject jsonObject = new JSONObject(jsonString);
        return parseOffersFromJson(jsonObject);
    }

    public ArrayList<Offer> parseOffersFromJson(JSONObject json)
            throws OTException, JSONException {
        ArrayList<Offer> list = new ArrayList<>();

        JSONObject objResponse = new JsonHelper().optObject(json, "response");
        if (objResponse == null) {
            String errorMsg = json.optString("error_desc");
            if (!TextUtils.isEmpty(errorMsg)) {
                throw new OTException(1008, errorMsg,
                        ErrorLevel.ERROR);
            } else {
                throw new JSONException("Invalid JSON response");
            }
        } else {
            // A response with no offers array gives an empty list, not an error.
            JSONArray offers_array = objResponse.optJSONArray("offers");
            if (offers_array != null) {
                for (int i = 0; i < offers_array.length(); i++) {
                    // A non-object element yields null here; parseOffer then throws inside its try
                    // and the element is skipped.
                    JSONObject objOffer = offers_array.optJSONObject(i);

                    Offer offer = parseOffer(objOffer);
                    if (offer != null) {
                        list.add(offer);
                    }
                }
            }
        }
        return list;
    }

    private Offer parseOffer(JSONObject objOffer) {
        Offer result = null;
        try {
            String device = objOffer.optString("device");
            // offer_id defaults to -1 so a missing id fails the check below; payout and amount
            // default to -1 as well.
            long offer_id = objOffer.optLong("offer_id", -1);
            String offer_name = objOffer.optString("offer_name");
            String offer_desc = objOffer.optString("offer_desc");
            String preview_url = objOffer.optString("preview_url");
            String offer_url = objOffer.optString("offer_url");
            double payout = objOffer.optDouble("payout", -1);
            double amount = objOffer.optDouble("amount", -1);
            String image_url = objOffer.optString("image_url");
            ArrayList<String> countries = parseStringArray(objOffer
                    .optJSONArray("countries"));
            String platform = objOffer.optString("platform");
            String call_to_action = objOffer.optString("call_to_action");
            String video_url = objOffer.optString("video_url");
            // Each flag is true only when the value is 1; a missing key reads as 0 and so false.
            boolean CPV_auto_redirect = objOffer.optInt("CPV_auto_redirect") == 1;
            boolean rv_auto_redirect = objOffer.optInt("rv_auto_redirect") == 1;
            String banner_url = objOffer.optString("banner_url");
            boolean rv_display_full_banner = objOffer.optInt("rv_display_full_banner") == 1;
            Category category = parseCategory(objOffer.optJSONObject("category"));

            // An offer is kept only with a non-negative id and a non-empty name; other fields may
            // be empty strings, -1 or a null category.
            if (offer_id >= 0 && !TextUtils.isEmpty(offer_name)) {
                result = new Offer(offer_id, offer_name, offer_desc,
                        preview_url, offer_url, payout, amount, image_url,
                        countries, platform, category, device, call_to_action,
                        video_url, CPV_auto_redirect, rv_auto_redirect, banner_url, rv_display_full_banner);
                Logger.debug("Response offer : "
                        + OfferFormatter.format(result));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    private ArrayList<String> parseStringArray(JSONArray arr) {
        ArrayList<String> result = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    // Each element is stored via toString, so numbers become their text form, e.g.
                    // 840 becomes "840".
                    String country = arr.get(i).toString();
                    result.add(country);
                } catch (JSONException e) {
                    Logger.logException(e);
                }
            }
        }
        return result;
    }

    /**
     * Reads a single-entry object whose key is a numeric id and whose value is the name, e.g.
     * {"12":"Games"} gives Category(12, "Games"); only the first key the iterator returns is used.
     */
    private Category parseCategory(JSONObject object) {
        Category result = null;
        if (object != null) {
            long key = -1;
            String value = null;
            try {
                Iterator<String> iter = object.keys();
                if (iter.hasNext()) {
                    String str_key = iter.next();
                    // A non-numeric key throws NumberFormatException, which the catch logs,
                    // leaving the category null.
                    key = Long.parseLong(str_key);
                    value = object.optString(str_key);
                }
                // An empty object leaves key at -1, so no category is built.
                if (key >= 0 && !TextUtils.isEmpty(value)) {
                    result = new Category(key, value);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return result;
    }
}
