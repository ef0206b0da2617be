/*
 * An array of HistoryEventObject rows with a separate int total.
 */
package com.bradetor.sdk.bl.objects;

public class HistoryEventRResponse {
    public HistoryEventObject[] row;
    public int total;
}
