/*
 * Two mutable static integer codes for request methods: POST is 1 and GET is 2.
 */
package com.bradetor.sdk.bl.Enums;

public class API_Method 
{
	public static int POST = 1;
	public static int GET = 2;
}
