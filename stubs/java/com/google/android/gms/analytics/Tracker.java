package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (not available here): instead of sending hits to the
 * analytics server it keeps each one in the public list {@code hits}, with the tracking id
 * ("&tid") and the current screen name ("&cd") added.
 */
public class Tracker {

    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Hits stay in hits, and nothing reaches the analytics server, unlike the library's Tracker.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        sent.put("&tid", trackingId);
        if (screenName != null) {
            sent.put("&cd", screenName);
        }
        hits.add(sent);
    }
}
