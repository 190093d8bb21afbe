// Stand-in for the maker's non-public jwolf library: user id and MD5-hashed password of a login.
package it.galderex.jwolf.service.authentication;

import java.io.Serializable;

public class Credentials implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String password;

	public Credentials() {
	}

	public Credentials(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
}
