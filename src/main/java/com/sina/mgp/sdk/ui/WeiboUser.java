/*
 * Holds one user for a friend or contact list, built from a JSON object, from a Bundle with the
 * same keys, or from a bare name. Each path that sets the name also fills two spelled forms via
 * LetterParser.getSpell, one with false and one with true. compareTo sorts users
 * case-insensitively by the first of these forms, so ordering only stays consistent while those
 * forms are kept in step with the name.
 */
package com.sina.mgp.sdk.ui;

import android.os.Bundle;

import com.sina.mgp.framework.utils.LetterParser;

import java.io.Serializable;

import org.json.JSONObject;

public class WeiboUser implements Serializable,  Comparable<WeiboUser> {
 
	private static final long serialVersionUID = -8834049319798348144L;
    
	private String userName;
    
	private String userNamePinyin;
    
	private String userNamePinyinSimple;
	private String userId;
	private String avarar;
	private int level;
	
	private boolean inviteFlag;
	/** How often the user was contacted, as the server counts it. */
	private long frequency;
	/** The user's place in the server's order. */
	private int sort;
	
	public WeiboUser() {
	}

	
	public WeiboUser(JSONObject user) {
		super();
		userName = user.optString("screen_name");
		userNamePinyin = LetterParser.getSpell(userName, false);
		userNamePinyinSimple = LetterParser.getSpell(userName, true);
		// optString gives an empty string for a missing key, so a JSON user with no id ends up
		// with userId "" rather than null.
		userId = user.optString("id");
		avarar = user.optString("profile_image_url");
		level = 0;
	}
	
	public WeiboUser(Bundle user) {
		super();
		userName = user.getString("screen_name");
		userNamePinyin = LetterParser.getSpell(userName, false);
		userNamePinyinSimple = LetterParser.getSpell(userName, true);
		userId = user.getString("id");
		avarar = user.getString("profile_image_url");
		level = 0;
	}
	
	public WeiboUser(String userName) {
		super();
		// No spelling is computed here: both spelled forms are the raw name, and userId is fixed
		// at "-1".
		this.userName = userName;
		userNamePinyin = userName;
		userNamePinyinSimple = userName;
		userId =  "-1";
		level = 0;
	}

	/**
	 * Needs a non-null userNamePinyin on both users, since compareToIgnoreCase is called on one
	 * and given the other.
	 */
	@Override
	public int compareTo(WeiboUser another) {
		return this.getUserNamePinyin().compareToIgnoreCase(another.getUserNamePinyin());
	}

	public String getAvarar() {
		return avarar;
	}

	public int getLevel() {
		return level;
	}


	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNamePinyin() {
		return userNamePinyin;
	}

	public String getUserNamePinyinSimple() {
		return userNamePinyinSimple;
	}

	public boolean isInviteFlag() {
		return inviteFlag;
	}

	public void setAvarar(String avarar) {
		this.avarar = avarar;
	}

	public void setInviteFlag(boolean inviteFlag) {
		this.inviteFlag = inviteFlag;
	}

	public void setLevel(int lever) {
		this.level = lever;
	}


	public void setUserId(String value) {
		this.userId = value;
	}


	public void setUserName(String userName) {
		// Recomputes both spelled forms so ordering follows the new name; the two setters below
		// replace them without touching userName.
		this.userName = userName;
		userNamePinyin = LetterParser.getSpell(userName, false);
		userNamePinyinSimple = LetterParser.getSpell(userName, true);
	}


	public void setUserNamePinyin(String userNamePinyin) {
		this.userNamePinyin = userNamePinyin;
	}


	public void setUserNamePinyinSimple(String userNamePinyinSimple) {
		this.userNamePinyinSimple = userNamePinyinSimple;
	}

	public void setFrequency(long frequency) {
		this.frequency = frequency;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
