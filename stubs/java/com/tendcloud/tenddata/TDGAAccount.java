// Stand-in for the TalkingData game analytics account (com.tendcloud.tenddata), which is not
// here: it logs the fields it is given.
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		SINA_WEIBO, TYPE1
	}

	public enum Gender {
		MALE, FEMALE
	}

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.told("account " + accountId);
		return new TDGAAccount(accountId);
	}

	private void told(String field, Object value) {
		TalkingDataGA.told("account " + accountId + " " + field + " " + value);
	}

	public void setAccountType(AccountType type) {
		told("type", type);
	}

	public void setAccountName(String name) {
		told("name", name);
	}

	public void setLevel(int level) {
		told("level", level);
	}

	public void setGender(Gender gender) {
		told("gender", gender);
	}

	public void setAge(int age) {
		told("age", age);
	}

	public void setGameServer(String server) {
		told("server", server);
	}
}
