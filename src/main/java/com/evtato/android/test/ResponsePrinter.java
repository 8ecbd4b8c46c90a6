/*
 * Reads the whole input stream into memory, logs its text line by line under the given tag, and
 * returns a new in-memory stream over the same bytes so the caller can still read the content.
 */
package com.evtato.android.test;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResponsePrinter {

	public static InputStream printIO(InputStream response, String tag) {
		InputStream result;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = response.read(buffer)) > -1) {
				os.write(buffer, 0, length);
			}
			os.flush();

			result = new ByteArrayInputStream(os.toByteArray());

			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(os.toByteArray())));

			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				Log.d(tag, line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the original stream is returned, and it may already be partly
			// consumed.
			result = response;
		}

		return result;
	}
}
