/*
 * Remembers which platform the game-facing adapter runs on.
 */
package prj.iyinghun.platform.sdk.manager;

public class ChannelManager {
	private static final ChannelManager instance = new ChannelManager();
	private String platform;

	public static ChannelManager getInstance() {
		return instance;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
