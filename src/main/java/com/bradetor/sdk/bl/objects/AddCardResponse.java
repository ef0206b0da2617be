/*
 * Plain holder with a public int e and a String r, and no behaviour.
 */
package com.bradetor.sdk.bl.objects;

public class AddCardResponse {

	public int e;
	public String r;
}
