/*
 * Holds a single mutable static build-type flag, set to 1 by default.
 */
package com.bradetor.sdk;

public class Configs {
	public static int Cofig_Build_Type = 1;
}
