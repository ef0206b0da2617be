/*
 * Holds one mutable static string naming the development environment.
 */
package com.bradetor.sdk.bl.Enums;

public class Enviroment 
{
	public static String Development = "development";
}
