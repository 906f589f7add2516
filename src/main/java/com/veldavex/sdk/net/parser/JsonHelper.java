/*
 * Null-tolerant JSON lookups: each helper returns null instead of throwing when its input is null,
 * and extractString also logs and returns null on text that fails to parse.
 */
package com.veldavex.sdk.net.parser;

import com.veldavex.sdk.util.Logger;

import org.json.JSONObject;

public class JsonHelper
{
    public String extractString(String value, String id)
    {
        String result = null;
        try
        {
            if (value != null)
            {
                JSONObject xsObj = new JSONObject(value);
                result = optString(xsObj, id);
            }

        } catch (Exception e)
        {
            Logger.logException(e);
        }
        return result;
    }

    public String optString(JSONObject object, String id)
    {
        String result = null;
        try
        {
            if (object != null)
            {
                // A present object with a missing key yields an empty string, not null.
                result = object.optString(id);
            }
        } catch (Exception e)
        {
            Logger.logException(e);
        }
        return result;
    }

    public JSONObject optObject(JSONObject object, String id)
    {
        JSONObject result = null;

        if (object != null)
        {
            // Null when the key is absent or its value is not a JSON object.
            result = object.optJSONObject(id);
        }

        return result;
    }
}
