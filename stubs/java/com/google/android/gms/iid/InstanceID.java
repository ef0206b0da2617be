package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID (not available here). This app instance gets a
 * random id once, kept in the app's SharedPreferences file "standin_iid"; a token is that id
 * joined with the sender id ("id:sender"), so later calls give the same token.
 */
public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * Scope and extras are ignored and no IOException is ever thrown; Play services' getToken
     * makes a blocking network request that can fail.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("standin_iid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).commit();
        }
        return id + ":" + authorizedEntity;
    }
}
