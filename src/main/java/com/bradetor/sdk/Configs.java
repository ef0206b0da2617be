package com.bradetor.sdk;

/**
 * Public and not final, so any code may reassign it at runtime.
 */
public class Configs {
	public static int Cofig_Build_Type = 1;
}
