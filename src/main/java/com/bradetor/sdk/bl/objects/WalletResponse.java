package com.bradetor.sdk.bl.objects;

/**
 * @ Thông tin API gọi về lấy số xu.
 */
public class WalletResponse extends BaseDataResponse {

    /**
     * Wallet balances in r; e is inherited from BaseDataResponse.
     */
    public WalletInfo r;
}
