package com.bradetor.sdk.bl.objects;

import java.util.ArrayList;
import java.util.List;

public class AccountListObject {
	
	public List<AccountCache> listAccount;
	/**
	 * Names come out in reverse list order, so the last stored account is first.
	 */
	public List<String> getListUserName() {
		List<String> listUserName = new ArrayList<String>();
		if (listAccount!=null) {
			if (listAccount.size()>0) {
				for (int i = listAccount.size()-1; i > -1; i--) {
					listUserName.add(listAccount.get(i).getUserName());
				}
			}
		} else listUserName = new ArrayList<String>();
		return listUserName;
	}
	/**
	 * The position counts from the end of listAccount, so 0 is the last entry. Returns null for a
	 * missing list or a too-large position.
	 */
	public AccountCache getAccountCacheByPosition(int position) {
		List<AccountCache> listTemp = new ArrayList<AccountCache>();
		AccountCache accountCache = null;
		if (listAccount!=null) {
			if (listAccount.size()>position) {
				for (int i = listAccount.size()-1; i > -1; i--) {
					listTemp.add(listAccount.get(i));
				}
				accountCache = listTemp.get(position);
			}
		} else accountCache = null;
		return accountCache;
	}
}
