package com.evtato.util.Secure;

import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALAppLevelInfo;
import com.evtato.util.EvtatoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the report files kept on the device. A report file (".pdf") is
 * stored encrypted under the encrypted report extension while encryption is on; the keys are the
 * app key and IV of IALAppLevelInfo, both 32 hex digits.
 */
public class EncryptUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String REPORT_FILE_EXTN = ".pdf";
	private static final int FILE_NAME_LENGTH = 128;

	public static Cipher getCipher(int mode, String key, String iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Thirty-two hex digits give 16 bytes, an AES-128 key and the 16-byte IV that CBC needs.
		cipher.init(mode, new SecretKeySpec(fromHex(key), "AES"), new IvParameterSpec(fromHex(iv)));
		return cipher;
	}

	public static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops the sign bits of the shift: byte -1 (0xFF) gives "ff". Digits are
			// lowercase, high nibble first.
			builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return builder.toString();
	}

	private static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair of digits is one byte: "ff" parses to 255 and is stored as -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static Cipher getAppCipher(int mode) throws IOException {
		IALAppLevelInfo appLevelInfo = EvtatoAndroidApp.getInstance().getAppLevelInfo();
		try {
			return getCipher(mode, appLevelInfo.getAppKey(), appLevelInfo.getIVKey());
		} catch (GeneralSecurityException e) {
			// Callers then deal only with IOException.
			throw new IOException(e);
		}
	}

	/**
	 * Reads an encrypted report file; the caller closes the stream.
	 */
	public static InputStream getDecryptedStream(String filePath) throws IOException {
		return new CipherInputStream(new FileInputStream(new File(filePath)), getAppCipher(Cipher.DECRYPT_MODE));
	}

	/**
	 * The whole decrypted file as UTF-8 text.
	 */
	public static String readEncryptedFile(String filePath) throws IOException {
		InputStream in = getDecryptedStream(filePath);
		try {
			// The whole file is held in memory.
			return new String(readAll(in), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes one file received as a 128-byte name followed by its content; 128 bytes or fewer
	 * write nothing.
	 */
	public static boolean writeEncryptedFile(byte[] data, File dir) throws IOException {
		if (data.length <= FILE_NAME_LENGTH) {
			return false;
		}
		// trim drops padding after the name, spaces and NUL bytes alike, since it removes every
		// char up to ' '.
		String fileName = new String(data, 0, FILE_NAME_LENGTH).trim();
		// As for the other files received by name, a name must not lead out of the folder.
		String dirPath = dir.getCanonicalPath() + File.separator;
		// The separator added to dirPath keeps a sibling such as "reports2" from passing as inside
		// "reports"; an empty name or "." resolves to the folder itself and also fails.
		if (!new File(dir, fileName).getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		// A 200-byte message gives 72 bytes of content.
		byte[] content = new byte[data.length - FILE_NAME_LENGTH];
		System.arraycopy(data, FILE_NAME_LENGTH, content, 0, content.length);
		writeEncryptedFile(fileName, content, dir);
		return true;
	}

	/**
	 * A report file is written encrypted, under the encrypted report extension, while encryption
	 * is on; any other file, or any file while it is off, is written as it is. Returns the file.
	 */
	public static File writeEncryptedFile(String fileName, byte[] content, File dir) throws IOException {
		// A name may carry sub folders, as "grid/Highlight.fmt".
		new File(dir, fileName).getParentFile().mkdirs();
		// The extension check is case sensitive, so ".PDF" is written as it is.
		if (fileName.endsWith(REPORT_FILE_EXTN) && EvtatoAndroidApp.getInstance().getAppLevelInfo().isEncrypyionEnabled()) {
			File file = new File(dir, getEncryptedName(fileName));
			OutputStream out = new CipherOutputStream(new FileOutputStream(file), getAppCipher(Cipher.ENCRYPT_MODE));
			try {
				out.write(content);
			} finally {
				// Closing the cipher stream writes the final padded block, so the file is
				// incomplete until close returns.
				out.close();
			}
			return file;
		}
		File file = new File(dir, fileName);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * Encrypts every plain report file of the folder with the given key and IV; the plain files
	 * are removed.
	 */
	public static void encryptFolder(String folderPath, String key, String iv) throws IOException, GeneralSecurityException {
		File[] files = new File(folderPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only files directly in the folder are converted; sub folders are not visited.
			if (file.isFile() && file.getName().endsWith(REPORT_FILE_EXTN)) {
				File target = new File(file.getParentFile(), getEncryptedName(file.getName()));
				convert(file, target, getCipher(Cipher.ENCRYPT_MODE, key, iv));
			}
		}
	}

	/**
	 * The reverse of encryptFolder.
	 */
	public static void decryptFolder(String folderPath, String key, String iv) throws IOException, GeneralSecurityException {
		File[] files = new File(folderPath).listFiles();
		if (files == null) {
			return;
		}
		String encryptedExtn = EvtatoUtils.getEncryptedReportFileExtn();
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(encryptedExtn)) {
				String name = file.getName();
				// The encrypted extension is replaced by ".pdf", the reverse of getEncryptedName.
				File target = new File(file.getParentFile(), name.substring(0, name.length() - encryptedExtn.length()) + REPORT_FILE_EXTN);
				convert(file, target, getCipher(Cipher.DECRYPT_MODE, key, iv));
			}
		}
	}

	private static String getEncryptedName(String reportFileName) {
		// Precondition: the name ends with ".pdf". "a.pdf" becomes "a" plus the encrypted
		// extension.
		return reportFileName.substring(0, reportFileName.length() - REPORT_FILE_EXTN.length())
				+ EvtatoUtils.getEncryptedReportFileExtn();
	}

	// The source is removed only once the converted file is complete.
	private static void convert(File source, File target, Cipher cipher) throws IOException {
		InputStream in = new CipherInputStream(new FileInputStream(source), cipher);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		// An exception in copying or closing skips this, so the source stays.
		source.delete();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
