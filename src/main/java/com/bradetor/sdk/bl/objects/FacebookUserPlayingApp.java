/*
 * A name and id pair, held in arrays under ListFriendUsingFBJson.data.
 */
package com.bradetor.sdk.bl.objects;

public class FacebookUserPlayingApp {
	public String name;
	public String id;
}
