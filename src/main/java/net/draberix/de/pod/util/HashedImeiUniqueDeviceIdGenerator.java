package net.draberix.de.pod.util;

import android.telephony.TelephonyManager;

import com.google.common.hash.HashFunction;

/**
 * Uses the salted and hashed IMEI number to uniquely identify the device.
 * <h3>Dependencies</h3>
 * <ul>
 * <li><code>TelephonyManager</code></li>
 * <li><code>HashFunction</code></li>
 * </ul>
 */
public class HashedImeiUniqueDeviceIdGenerator implements
		UniqueDeviceIdGenerator {
	private TelephonyManager telephonyManager;
	private HashFunction hashFunction;
	private String salt;

	public HashedImeiUniqueDeviceIdGenerator(TelephonyManager telephonyManager,
			HashFunction hashFunction, String salt) {
		this.telephonyManager = telephonyManager;
		this.hashFunction = hashFunction;
		this.salt = salt;
	}

	@Override
	public String getDeviceId() {
		// The salt goes after the IMEI before hashing. The same IMEI and salt always give the same
		// id, so changing the salt changes every id.
		return String.format("imei:%s", hashFunction.hashUnencodedChars(this.telephonyManager.getDeviceId()+ this.salt));
	}

}
