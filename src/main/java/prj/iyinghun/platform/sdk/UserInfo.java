/*
 * The signed-in user as the platform sees it: the session id from the last login, cleared on
 * logout.
 */
package prj.iyinghun.platform.sdk;

public class UserInfo {
	private static final UserInfo instance = new UserInfo();
	private String sessionID;

	public static UserInfo getInstance() {
		return instance;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void Logout() {
		sessionID = null;
	}
}
