package com.evtato.util.Secure;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Derives the app's keys from values kept on the device: the AES key (also the database password)
 * from the device id and the install time, the IV from the install time. Both come back as 32 hex
 * digits, that is 16 bytes.
 */
public class KeyGenerator {

	private static final int KEY_ITERATIONS = 1000;
	private static final int KEY_LENGTH_BITS = 128;

	/**
	 * PBKDF2 with HMAC-SHA1: the device id is the password and the install time's decimal text the
	 * salt, 1000 rounds, 128 bits out, so 16 bytes and 32 hex digits. The same inputs always give
	 * the same key, so changing any of these settings changes the key for data already stored with
	 * it.
	 */
	public static String generateKey(long installTime, String deviceId) {
		try {
			// String.valueOf turns a null device id into the text "null" rather than failing.
			PBEKeySpec spec = new PBEKeySpec(String.valueOf(deviceId).toCharArray(),
					String.valueOf(installTime).getBytes(StandardCharsets.UTF_8), KEY_ITERATIONS, KEY_LENGTH_BITS);
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return EncryptUtil.toHex(key);
		} catch (GeneralSecurityException e) {
			// Thrown only when the platform lacks the algorithm; callers get an unchecked
			// exception instead.
			throw new IllegalStateException(e);
		}
	}

	public static String getIVKey(long installTime) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					String.valueOf(installTime).getBytes(StandardCharsets.UTF_8));
			// SHA-256 gives 32 bytes; the first 16 make one AES block.
			return EncryptUtil.toHex(Arrays.copyOf(digest, 16));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
