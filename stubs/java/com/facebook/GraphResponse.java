package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphResponse (not available here): a JSON answer or an error message. */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    /**
     * The error text has no getter here, unlike the SDK's getError, so a failure shows only as a
     * null JSON object.
     */
    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
