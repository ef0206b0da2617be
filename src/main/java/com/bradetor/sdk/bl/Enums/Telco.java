/*
 * Six mutable public static strings, one per card provider, which any code can reassign.
 */
package com.bradetor.sdk.bl.Enums;

public class Telco 
{
	/**
	 * Three-letter code per card provider.
	 */
	public static String Mobifone = "VMS";
	public static String Vinaphone = "VNP";
	public static String Viettel = "VTT";
	public static String Gate = "FPT";
	public static String Mega_Card =  "MGC";
	public static String VTC_Online =  "VTC";
}
