package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's GraphRequest (not available here). Instead of the Graph API it
 * answers from a small in-memory social graph filled with putUser and putFriends. It knows the
 * paths "me" and "me/friends"; the callback is posted on the main looper.
 */
public class GraphRequest {
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Map<String, List<String>> friends = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        // The method is kept but never read, so a POST or DELETE is answered just as a GET would
        // be.
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    /** Adds or replaces a user of the graph; a null email is left out. */
    public static synchronized void putUser(String id, String name, String email) {
        JSONObject user = new JSONObject();
        try {
            user.put("id", id);
            user.put("name", name);
            user.put("email", email);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        users.put(id, user);
    }

    /** Sets the friend list of the user id. */
    public static synchronized void putFriends(String id, String... friendIds) {
        friends.put(id, new ArrayList<>(Arrays.asList(friendIds)));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The answer is worked out from the static graph at the moment of the call, and only the
        // callback is delayed; the SDK instead sends the request on a background task and returns
        // a GraphRequestAsyncTask.
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, "No access token");
        }
        synchronized (GraphRequest.class) {
            JSONObject user = users.get(accessToken.getUserId());
            if (user == null) {
                return new GraphResponse(null, "Unknown user " + accessToken.getUserId());
            }
            try {
                if ("me".equals(graphPath)) {
                    return new GraphResponse(me(user), null);
                }
                if ("me/friends".equals(graphPath)) {
                    return new GraphResponse(myFriends(accessToken.getUserId()), null);
                }
            } catch (JSONException e) {
                return new GraphResponse(null, e.getMessage());
            }
            return new GraphResponse(null, "Unknown path " + graphPath);
        }
    }

    private JSONObject me(JSONObject user) throws JSONException {
        String fields = parameters != null ? parameters.getString("fields") : null;
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject result = new JSONObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            if (user.has(field)) {
                result.put(field, user.get(field));
            }
        }
        return result;
    }

    private JSONObject myFriends(String userId) throws JSONException {
        // Every stored friend id is listed, up to limit; the Graph API's me/friends lists only
        // friends who also use the app.
        List<String> ids = friends.get(userId);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        String limit = parameters != null ? parameters.getString("limit") : null;
        int count = limit != null ? Math.min(Integer.parseInt(limit), ids.size()) : ids.size();
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject friend = new JSONObject();
            friend.put("id", ids.get(i));
            JSONObject known = users.get(ids.get(i));
            if (known != null) {
                friend.put("name", known.opt("name"));
            }
            data.put(friend);
        }
        JSONObject summary = new JSONObject();
        summary.put("total_count", ids.size());
        JSONObject result = new JSONObject();
        result.put("data", data);
        result.put("summary", summary);
        return result;
    }
}
