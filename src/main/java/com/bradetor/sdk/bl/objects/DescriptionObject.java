/*
 * Four public string fields, held under FacebookEventNew.Description.
 */
package com.bradetor.sdk.bl.objects;

public class DescriptionObject {
    public String InviteReal;
    public String InviteSpam;
    public String Like;
    public String Share;
}
