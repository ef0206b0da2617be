/*
 * Wallet values held as public fields. setKulXu is the only method, and it calls
 * Constants.updateDataNotify after storing the value; direct field writes skip that call.
 */
package com.bradetor.sdk.bl.objects;

import com.bradetor.sdk.bl.Constants;

public class WalletInfo {

    public String KulPoint;
    public String KulStar;
    public String KulXu;
    public int KulLevel;
    public String KulVipLevel;
    public String PointNextLevel;

    public void setKulXu(String kulxu) {
        this.KulXu = kulxu;
        Constants.updateDataNotify();
    }
}
