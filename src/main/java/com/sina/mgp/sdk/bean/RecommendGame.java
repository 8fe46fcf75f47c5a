/*
 * A Serializable pairing of one Game with the list of Users shown beside it; both stay null until
 * they are set.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One recommended game and the users shown with it.
 */
public class RecommendGame implements Serializable {
	private static final long serialVersionUID = 1L;
	private Game game;
	private List<User> users;

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
