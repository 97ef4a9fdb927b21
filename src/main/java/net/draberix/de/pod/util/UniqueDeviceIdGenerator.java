package net.draberix.de.pod.util;

public interface UniqueDeviceIdGenerator {
	/**
	 * @return a {@link String} uniquely identifying this device
	 */
	String getDeviceId();
}
