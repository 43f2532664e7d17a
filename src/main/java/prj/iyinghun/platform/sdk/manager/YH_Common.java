/*
 * Holds whether the platform finished its init.
 */
package prj.iyinghun.platform.sdk.manager;

public class YH_Common {
	private static final YH_Common instance = new YH_Common();
	private boolean initStatus;

	public static YH_Common getInstance() {
		return instance;
	}

	public void setInitStatus(boolean initStatus) {
		this.initStatus = initStatus;
	}
}
