package com.bradetor.sdk.bl.objects;

/**
 * @ Thông tin transaction.
 */
public class TransNewObject {
	/**
	 * Transaction ID and package, both kept as strings.
	 */
	public String TransactionID;
	public String Package;
}
