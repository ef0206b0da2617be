/*
 * Code, image URL and label strings; getCode returns Code unchanged.
 */
package com.bradetor.sdk.bl.objects;

public class TelcoObject {
	public String Code;
	public String ImageURL;
	public String Label;

	public String getCode() {
		return Code;
	}
}
