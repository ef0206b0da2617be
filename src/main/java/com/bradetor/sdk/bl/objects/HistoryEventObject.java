/*
 * One history entry: a type, a gift name, a creation date kept as a string, and an int ID.
 */
package com.bradetor.sdk.bl.objects;

public class HistoryEventObject {
    public String EventHistoryType;
    public String GiftName;
    public String DateCreated;
    public int ID;
}
