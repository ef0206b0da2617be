/*
 * Builds each API endpoint URL by appending an endpoint path string resource to the shared API_URL
 * base resource. Both are read through the given Context on every call, so a null Context throws.
 * No separator is added: a base of "a/" and a path of "login" give "a/login", so any slash must
 * come from the resources themselves.
 */
package com.bradetor.sdk.bl.connection;

import android.content.Context;

import com.bradetor.sdk.R;

public class ConnectionStrings {
	
	public static String API_Login(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_Login);
	}
	
	public static String API_CreaterQuick(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_CreaterQuick);
	}
	
	public static String API_Creater(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_Creater);
	}
	
	public static String API_GetUserByAccesstoken(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_GetUserByAccesstoken);
	}
	
	public static String API_LogoutByAccesstoken(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_LogoutByAccesstoken);
	}
	
	public static String API_LostPassword(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_LostPassword);
	}
	
	public static String API_LoginByFacebook(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_LoginByFacebook);
	}
	
	public static String API_KulXuList(Context context)
	{
		// The path resource read here is API_KULXu_List.
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_KULXu_List);
	}
	
	//chuyen game
	public static String API_Transfer(Context context)
	{
		// The path comes from the API_TransferToGame resource.
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_TransferToGame);
	}
	
	//check wallet
	public static String API_Wallet(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_Wallet);
	}
	
	//nap tien dien thoai
	public static String API_Telco(Context context)
	{
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_Telco);
	}
	
	public static String API_LoadConfig(Context context)
	{
		// The path comes from the API_Config resource.
		return context.getResources().getString(R.string.API_URL)+context.getResources().getString(R.string.API_Config);
	}
}
