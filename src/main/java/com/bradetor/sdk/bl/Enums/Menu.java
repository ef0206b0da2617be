package com.bradetor.sdk.bl.Enums;

public class Menu 
{
	/**
	 * Values run 0 to 3 in order.
	 */
	public static int GAME = 0;
	public static int EVENT = 1;
	public static int NAP = 2;
	public static int SETTING = 3;
}
