/*
 * Holder that pairs an int e with a HistoryEventRResponse in r.
 */
package com.bradetor.sdk.bl.objects;

public class HistoryEventDataResponse {
    public int e;
    public HistoryEventRResponse r;
}
