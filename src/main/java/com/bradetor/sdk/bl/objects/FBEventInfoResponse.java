/*
 * Holder that pairs an int e with an FBEventInfo in r.
 */
package com.bradetor.sdk.bl.objects;

public class FBEventInfoResponse {
    public int e;
    public FBEventInfo r;
}
