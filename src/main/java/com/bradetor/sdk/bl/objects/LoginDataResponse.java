package com.bradetor.sdk.bl.objects;

/**
 * @ Thông tin API gọi khi đăng nhập.
 */
public class LoginDataResponse extends BaseDataResponse {
    /**
     * Login result, with user data in r and e inherited.
     */
    public UserResponse r;
}
