/*
 * Holder that pairs an int e with a list of TelcoObject entries in r.
 */
package com.bradetor.sdk.bl.objects;

import java.util.ArrayList;

public class TelcoResponse {
	public int e;
	public ArrayList<TelcoObject> r;
}
