/*
 * Holder with a public int e and a String r, the same shape as AddCardResponse.
 */
package com.bradetor.sdk.bl.objects;

public class ResultWithErrorResponese {
	public int e;
	public String r;
}
