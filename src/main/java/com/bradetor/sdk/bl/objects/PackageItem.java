/*
 * Package entry with four string fields and two int amounts, kul and knb.
 */
package com.bradetor.sdk.bl.objects;

public class PackageItem {
    public String packageID, iap_pid, to, from;
    public int kul, knb;
}
