/*
 * Holder that pairs an int e with a LoadInfoNewObject in r.
 */
package com.bradetor.sdk.bl.objects;

public class LoadInfoNewBaseObject {
    public int e;
    public LoadInfoNewObject r;

}
