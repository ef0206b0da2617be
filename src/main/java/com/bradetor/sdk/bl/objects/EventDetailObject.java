/*
 * Event settings: API domain, Facebook process, history and info URLs, invite image and text, and
 * a nested FacebookEventNew.
 */
package com.bradetor.sdk.bl.objects;

/**
 * base data of event
 */
public class EventDetailObject {
    public String DomainAPI;
    public String URLFBProcess;
    public String FBInviteImage;
    public FacebookEventNew FacebookEvent;
    public String FBInvite;
    public String URLFBHistory;
    public String URLFBUserLoadInfo;
}
