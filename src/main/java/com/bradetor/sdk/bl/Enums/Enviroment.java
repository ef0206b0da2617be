package com.bradetor.sdk.bl.Enums;

public class Enviroment 
{
	/**
	 * Only one environment name is defined, and it is reassignable.
	 */
	public static String Development = "development";
}
