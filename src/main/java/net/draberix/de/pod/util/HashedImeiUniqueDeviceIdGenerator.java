package net.draberix.de.pod.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.common.hash.HashFunction;

/**
 * Uses the salted and hashed IMEI number to uniquely identify the device, or the salted and hashed
 * Android id on a device without an IMEI.
 * <h3>Dependencies</h3>
 * <ul>
 * <li><code>TelephonyManager</code></li>
 * <li><code>ContentResolver</code></li>
 * <li><code>HashFunction</code></li>
 * </ul>
 */
public class HashedImeiUniqueDeviceIdGenerator implements
		UniqueDeviceIdGenerator {
	private TelephonyManager telephonyManager;
	private ContentResolver contentResolver;
	private HashFunction hashFunction;
	private String salt;

	public HashedImeiUniqueDeviceIdGenerator(TelephonyManager telephonyManager, ContentResolver contentResolver,
			HashFunction hashFunction, String salt) {
		this.telephonyManager = telephonyManager;
		this.contentResolver = contentResolver;
		this.hashFunction = hashFunction;
		this.salt = salt;
	}

	@Override
	public String getDeviceId() {
		final String imei = this.telephonyManager.getDeviceId();
		if (imei == null) {
			return String.format("android_id:%s", hashFunction.hashUnencodedChars(
					Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) + this.salt));
		}
		// The salt goes after the IMEI before hashing. The same IMEI and salt always give the same
		// id, so changing the salt changes every id.
		return String.format("imei:%s", hashFunction.hashUnencodedChars(imei + this.salt));
	}

}
