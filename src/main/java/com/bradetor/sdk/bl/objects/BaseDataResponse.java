/*
 * Holds one public int e, which ConfigDataResponse, LoginDataResponse, WalletResponse and
 * KullToUnitGameResponse inherit.
 */
package com.bradetor.sdk.bl.objects;

public class BaseDataResponse {
    public int e;
}
