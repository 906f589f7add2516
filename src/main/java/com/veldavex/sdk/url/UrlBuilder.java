/*
 * Builds the request URLs the SDK sends to its backend, each made of the scheme and authority from
 * SdkConfig, a fixed path under "api" or "surveys_api/v1", and query parameters. Most builders
 * read the secret key, app id and user id from the settings singleton of one monetization tool.
 * They then pass these to validateCredentials, which throws OTException before any URL is built if
 * one is null or empty. The app-init and user-info builders take their credentials as arguments,
 * the log-error builder skips validation, and the missing and log-event builders carry no
 * credentials. Uri.Builder percent-encodes every query value.
 */
package com.veldavex.sdk.url;

import android.net.Uri;
import android.text.TextUtils;

import com.veldavex.sdk.NonIncentWallSettings;
import com.veldavex.sdk.OfferWallSettings;
import com.veldavex.sdk.RewardedVideoSettings;
import com.veldavex.sdk.SdkConfig;
import com.veldavex.sdk.SurveysSettings;
import com.veldavex.sdk.error.CredentialErrors;
import com.veldavex.sdk.exception.OTException;
import com.veldavex.sdk.model.enums.MonetizationToolEnum;

public class UrlBuilder {

    /**
     * Builds the app_init URL from credentials passed in rather than read from settings, with
     * monetizationValue written as its decimal string, e.g. 2 becomes monetization_tool=2.
     */
    public static String buildAppInitUrl(String secretKey, String apiKey, int monetizationValue) throws OTException {
        // The user id slot gets a fixed non-empty string, so only a missing secret key or app id
        // can make this call throw.
        validateCredentials(secretKey, apiKey, "test");

        Uri.Builder builder = new Uri.Builder();
        // encodedAuthority treats SdkConfig.authority() as already encoded, so a host with a port
        // such as host:8080 passes through unchanged.
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendPath("app_init")
                .appendQueryParameter("platform", "mobile")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("appid", apiKey)
                .appendQueryParameter("monetization_tool", String.valueOf(monetizationValue));

        return builder.build().toString();
    }

    /**
     * Builds the register_impression URL with the credentials of whichever tool monTool names.
     */
    public static String buildRegisterImpressionUrl(String offerId, MonetizationToolEnum monTool) throws OTException {
        String secretKey;
        String apiKey;
        String userId;
        OfferWallSettings owSettings = OfferWallSettings.getInstance();
        RewardedVideoSettings rvSettings = RewardedVideoSettings.getInstance();
        // REWARDED_VIDEO, OFFER_WALL and NON_INCENT_WALL each map to their own settings, and every
        // other value, SURVEYS and null included, falls to the surveys settings in the else
        // branch.
        if(monTool == MonetizationToolEnum.REWARDED_VIDEO){
            secretKey = rvSettings.getSecretKey();
            apiKey = rvSettings.getAppId();
            userId = rvSettings.getUserId();
        } else if(monTool == MonetizationToolEnum.OFFER_WALL){
            secretKey = owSettings.getSecretKey();
            apiKey = owSettings.getAppId();
            userId = owSettings.getUserId();
        } else if(monTool == MonetizationToolEnum.NON_INCENT_WALL){
            NonIncentWallSettings cwSettings = NonIncentWallSettings.getInstance();
            secretKey = cwSettings.getSecretKey();
            apiKey = cwSettings.getAppId();
            userId = cwSettings.getUserId();
        } else {
            SurveysSettings srSettings = SurveysSettings.getInstance();
            secretKey = srSettings.getSecretKey();
            apiKey = srSettings.getAppId();
            userId = srSettings.getUserId();
        }
        // Runs after the branch so the check sees the credentials actually chosen, and an empty
        // secret key is reported before an empty app id or user id.
        validateCredentials(secretKey, apiKey, userId);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendPath("register_impression")
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("appid", apiKey);

        // offer_id is optional: null leaves it out, while an empty string is still sent as an
        // empty parameter.
        if (offerId != null)
            builder.appendQueryParameter("offer_id", offerId);

        return builder.build().toString();
    }

    /**
     * Builds the offer list URL with the rewarded video settings when rewardedVideo is true, and
     * with the offer wall settings otherwise.
     */
    public static String buildOffersUrl(boolean rewardedVideo) throws OTException {
        String secretKey;
        String apiKey;
        String userId;

        OfferWallSettings owSettings = OfferWallSettings.getInstance();
        RewardedVideoSettings rvSettings = RewardedVideoSettings.getInstance();
        if (rewardedVideo) {
            secretKey = rvSettings.getSecretKey();
            apiKey = rvSettings.getAppId();
            userId = rvSettings.getUserId();
        } else {
            secretKey = owSettings.getSecretKey();
            apiKey = owSettings.getAppId();
            userId = owSettings.getUserId();
        }
        validateCredentials(secretKey, apiKey, userId);

        Uri.Builder builder = new Uri.Builder();
        // Unlike the other builders this adds no endpoint segment, so the request goes to the bare
        // /api path and the query alone shapes the result.
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", apiKey)
                .appendQueryParameter("platform", "mobile")
                .appendQueryParameter("show_html_tags", "1")
                .appendQueryParameter("v", "3.1.7")
                .appendQueryParameter("device", "android")
                .appendQueryParameter("country", "unknown");
        // Only the rewarded video variant asks for video offers alone, and otherwise the parameter
        // is absent rather than set to 0.
        if (rewardedVideo)
            builder.appendQueryParameter("ShowRewardedVideoOnly", "1");
        // disableProxyStop is read at build time, so a change to it affects only URLs built
        // afterwards.
        if (SdkConfig.disableProxyStop)
            builder.appendQueryParameter("proxystop", "0");

        return builder.build().toString();
    }

    /**
     * Builds the same offer list query as buildOffersUrl, but with the non-incentivised wall
     * credentials and payout_type=cpi added.
     */
    public static String buildCpiOffersUrl() throws OTException {

        String secretKey;
        String apiKey;
        String userId;
        NonIncentWallSettings cwSettings = NonIncentWallSettings.getInstance();
        secretKey = cwSettings.getSecretKey();
        apiKey = cwSettings.getAppId();
        userId = cwSettings.getUserId();
        validateCredentials(secretKey, apiKey, userId);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", apiKey)
                .appendQueryParameter("platform", "mobile")
                .appendQueryParameter("show_html_tags", "1")
                .appendQueryParameter("v", "3.1.7")
                .appendQueryParameter("device", "android")
                .appendQueryParameter("country", "unknown")
                .appendQueryParameter("payout_type", "cpi");
        if (SdkConfig.disableProxyStop)
            builder.appendQueryParameter("proxystop", "0");

        return builder.build().toString();
    }

    /**
     * Builds the offers_count URL, always with the rewarded video credentials and
     * ShowRewardedVideoOnly=1.
     */
    public static String buildOffersCountUrl() throws OTException {

        String secretKey;
        String apiKey;
        String userId;

        RewardedVideoSettings rvSettings = RewardedVideoSettings.getInstance();
        secretKey = rvSettings.getSecretKey();
        apiKey = rvSettings.getAppId();
        userId = rvSettings.getUserId();
        validateCredentials(secretKey, apiKey, userId);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendPath("offers_count")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", apiKey)
                .appendQueryParameter("platform", "mobile")
                .appendQueryParameter("show_html_tags", "1")
                .appendQueryParameter("v", "3.1.7")
                .appendQueryParameter("device", "android")
                .appendQueryParameter("country", "unknown")
                .appendQueryParameter("ShowRewardedVideoOnly", "1");
        if (SdkConfig.disableProxyStop)
            builder.appendQueryParameter("proxystop", "0");

        return builder.build().toString();
    }

    /**
     * Parameters come in the order apiKey, secretKey, userId, which differs from
     * validateCredentials, so the call below reorders them to match that method.
     */
    public static String buildUserInfoUrl(String apiKey, String secretKey, String userId) throws OTException {
        validateCredentials(secretKey, apiKey, userId);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendPath("userinfo")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", apiKey);

        return builder.build().toString();
    }

    /**
     * Builds the usertotals URL, where only SURVEYS selects the surveys credentials and every
     * other value, null included, keeps the offer wall ones loaded first.
     */
    public static String buildUserTotalsUrl(MonetizationToolEnum monetizationTool) throws OTException {

        String secretKey;
        String apiKey;
        String userId;
        OfferWallSettings owSettings = OfferWallSettings.getInstance();
        SurveysSettings srSettings = SurveysSettings.getInstance();
        // These defaults are the credentials any tool other than OFFER_WALL or SURVEYS ends up
        // with.
        secretKey = owSettings.getSecretKey();
        apiKey = owSettings.getAppId();
        userId = owSettings.getUserId();
        if (monetizationTool == MonetizationToolEnum.OFFER_WALL) {
            secretKey = owSettings.getSecretKey();
            apiKey = owSettings.getAppId();
            userId = owSettings.getUserId();
        } else if (monetizationTool == MonetizationToolEnum.SURVEYS) {
            secretKey = srSettings.getSecretKey();
            apiKey = srSettings.getAppId();
            userId = srSettings.getUserId();
        }
        validateCredentials(secretKey, apiKey, userId);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendPath("usertotals")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", apiKey);

        return builder.build().toString();
    }

    /**
     * Delegates with the sentinel "key_empty", which buildSurveyListUrl treats as no key, so the
     * offerid parameter is left out.
     */
    public static String buildDefaultSurveyListUrl() throws OTException {
        return buildSurveyListUrl("key_empty");
    }

    /**
     * Builds the get_surveys URL with the surveys credentials, and key must be non-null because
     * equals is called on it before use.
     */
    public static String buildSurveyListUrl(String key) throws OTException {
        String secretKey;
        String apiKey;
        String userId;
        SurveysSettings srSettings = SurveysSettings.getInstance();
        secretKey = srSettings.getSecretKey();
        apiKey = srSettings.getAppId();
        userId = srSettings.getUserId();
        validateCredentials(secretKey, apiKey, userId);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("surveys_api")
                .appendPath("v1")
                .appendPath("get_surveys")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", apiKey);
        // Any key other than the sentinel is sent as offerid, an empty string included.
        if(!key.equals("key_empty"))
            builder.appendQueryParameter("offerid", String.valueOf(key));

        return builder.build().toString();
    }

    /**
     * Builds the set_answers URL with the surveys credentials, and offerId must be non-null
     * because isEmpty is called on it.
     */
    public static String buildSetAnswersUrl(String offerId) throws OTException {
        String secretKey;
        String apiKey;
        String userId;
        SurveysSettings srSettings = SurveysSettings.getInstance();
        secretKey = srSettings.getSecretKey();
        apiKey = srSettings.getAppId();
        userId = srSettings.getUserId();
        validateCredentials(secretKey, apiKey, userId);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("surveys_api")
                .appendPath("v1")
                .appendPath("set_answers")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", apiKey);
        // An empty offerId leaves offer_id out, so "" and a real id give different query strings.
        if(!offerId.isEmpty()){
            builder.appendQueryParameter("offer_id", offerId);
        }

        return builder.build().toString();
    }

    /**
     * Builds the log_error URL under surveys_api/v1 with the credentials of the named tool,
     * without validating them.
     */
    public static String buildLogErrorUrl(MonetizationToolEnum monetizationTool) throws OTException {
        // These start as empty strings, so a tool outside the four branches still yields a URL,
        // with secretkey, USER_ID and appid present but empty.
        String secretKey = "";
        String apiKey = "";
        String userId = "";
        OfferWallSettings owSettings = OfferWallSettings.getInstance();
        RewardedVideoSettings rvSettings = RewardedVideoSettings.getInstance();
        NonIncentWallSettings cwSettings = NonIncentWallSettings.getInstance();
        SurveysSettings srSettings = SurveysSettings.getInstance();
        if(monetizationTool == MonetizationToolEnum.OFFER_WALL){
            secretKey = owSettings.getSecretKey();
            apiKey = owSettings.getAppId();
            userId = owSettings.getUserId();
        } else if(monetizationTool == MonetizationToolEnum.REWARDED_VIDEO){
            secretKey = rvSettings.getSecretKey();
            apiKey = rvSettings.getAppId();
            userId = rvSettings.getUserId();
        } else if(monetizationTool == MonetizationToolEnum.NON_INCENT_WALL){
            secretKey = cwSettings.getSecretKey();
            apiKey = cwSettings.getAppId();
            userId = cwSettings.getUserId();
        } else if(monetizationTool == MonetizationToolEnum.SURVEYS){
            secretKey = srSettings.getSecretKey();
            apiKey = srSettings.getAppId();
            userId = srSettings.getUserId();
        }
        // No validateCredentials call comes before this, so missing credentials never raise
        // OTException from this builder.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("surveys_api")
                .appendPath("v1")
                .appendPath("log_error")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", apiKey);

        return builder.build().toString();
    }

    /**
     * Builds the fixed api/missing URL, which needs no credentials and declares no checked
     * exception.
     */
    public static String buildMissingUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendPath("missing");
        return builder.build().toString();
    }

    /**
     * Builds the fixed api/log_event URL, again without credentials or query parameters.
     */
    public static String buildLogEventUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SdkConfig.scheme())
                .encodedAuthority(SdkConfig.authority())
                .appendPath("api")
                .appendPath("log_event");
        return builder.build().toString();
    }

    /**
     * Checks the secret key, then the app id, then the user id, and throws the CredentialErrors
     * exception for the first that is null or empty. For example, an empty secret key together
     * with an empty user id reports only the missing secret key.
     */
    private static void validateCredentials(String secretKey, String apiKey, String userId) throws OTException {
        if (TextUtils.isEmpty(secretKey))
            throw CredentialErrors.missingSecretKey();
        if (TextUtils.isEmpty(apiKey))
            throw CredentialErrors.missingAppId();
        if (TextUtils.isEmpty(userId))
            throw CredentialErrors.missingUserId();
    }

}
