package com.bradetor.sdk.bl.Enums;

public class Enums 
{
	/**
	 * Non-final static ints, so any code can change these values.
	 */
	public static int EnableAnimation = 1;
	public static int DisableAnimation = 4;
}
