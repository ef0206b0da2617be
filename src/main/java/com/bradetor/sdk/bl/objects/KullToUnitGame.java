/*
 * Pairs two ints, kul and gold; entries are listed in KullToUnitGameResponse.r.
 */
package com.bradetor.sdk.bl.objects;

public class KullToUnitGame {
    public int kul;
    public int gold;
}
