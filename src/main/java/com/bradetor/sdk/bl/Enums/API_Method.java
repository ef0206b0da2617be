package com.bradetor.sdk.bl.Enums;

/**
 * Plain int codes, not an enum, and reassignable at runtime.
 */
public class API_Method 
{
	public static int POST = 1;
	public static int GET = 2;
}
