/*
 * Two mutable static integer flags: 1 enables animation and 4 disables it.
 */
package com.bradetor.sdk.bl.Enums;

public class Enums 
{
	public static int EnableAnimation = 1;
	public static int DisableAnimation = 4;
}
