/*
 * Int counters Share, Like and Invite, plus the int arrays TargetInvite and TargetShare.
 */
package com.bradetor.sdk.bl.objects;

public class LoadInfoNewObject {
    public int Share, Like;
    public int[] TargetInvite, TargetShare;
    public int Invite;

}
