/*
 * Wraps an array of FacebookUserPlayingApp entries in the field data.
 */
package com.bradetor.sdk.bl.objects;

public class ListFriendUsingFBJson {
	public FacebookUserPlayingApp[] data;
}
