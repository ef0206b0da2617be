/*
 * Holder that pairs an int e with an EventDetailObject in r.
 */
package com.bradetor.sdk.bl.objects;

public class EventConfig {
    public int e;
    public EventDetailObject r;
}
