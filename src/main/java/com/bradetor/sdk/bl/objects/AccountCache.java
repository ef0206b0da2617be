/*
 * Saved account entry with a user name kept as given and a password kept only as
 * Helpers.EncryptPassword output in PasswordEncrypt. Each call to getPasswordDecrypt runs
 * Helpers.DencryptPassword again and also stores the plaintext in the private Password field. When
 * no encrypted value exists, it returns an empty string.
 */
package com.bradetor.sdk.bl.objects;

import com.bradetor.sdk.bl.utils.Helpers;

public class AccountCache {
    public String UserName;
    private String Password;
    public String PasswordEncrypt;

    public void setUserName(String username) {
        this.UserName = username;
    }

    public String getUserName() {
        return this.UserName;
    }

    public void setPassword(String password) {
        this.PasswordEncrypt = EncryptPassword(password);
    }

    public String getPasswordDecrypt() {
        String password = "";
        if (this.PasswordEncrypt != null) {
            this.Password = DencryptPassword(this.PasswordEncrypt);
            password = this.Password;
        }
        return password;
    }

    public String getPasswordEncrypt() {
        return this.PasswordEncrypt;
    }

    private String EncryptPassword(String pass) {
        return Helpers.EncryptPassword(pass);
    }

    private String DencryptPassword(String pass) {
        return Helpers.DencryptPassword(pass);
    }

}
