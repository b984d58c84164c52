package time;

/**
 * Converts device time into the backoffice's time. The backoffice sends no clock of its own, so
 * the device's clock stands for it.
 */
public final class ServerClock {

	private static final ServerClock instance = new ServerClock();

	public static ServerClock getInstance() {
		return instance;
	}

	public long toServerTime(long deviceMillis) {
		return deviceMillis;
	}
}
