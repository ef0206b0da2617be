package com.bradetor.sdk.bl.objects;

/**
 * @ Thông tin API gọi trả về khi đăng nhập.
 */
public class UserResponse extends BaseUserData {

	public int UserID;
	public String UserName;
	public String DisplayName;
	public String Avatar;
	public String FBID;
	public String BirthDay;
	public String PrimaryMobile;
	public String Gender;

	/**
	 * Gives only the user name and display name, leaving the token and contact fields out.
	 */
	@Override
	public String toString() {
		return "UserName=" + this.UserName + "--DisplayName="
				+ this.DisplayName;
	}
}
