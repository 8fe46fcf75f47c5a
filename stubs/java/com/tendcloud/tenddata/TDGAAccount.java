// Stand-in for the TalkingData game analytics account (com.tendcloud.tenddata), which is not
// here: it keeps the fields it is given.
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, TYPE1, TYPE2
	}

	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}

	/** The account last set. */
	public static TDGAAccount current;

	public final String accountId;
	public AccountType accountType;
	public String accountName;
	public int level;
	public Gender gender;
	public int age;
	public String gameServer;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		return current = new TDGAAccount(accountId);
	}

	public void setAccountType(AccountType type) {
		accountType = type;
	}

	public void setAccountName(String name) {
		accountName = name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setGameServer(String server) {
		gameServer = server;
	}
}
