package com.evtato.android.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds a multipart/form-data POST to the report server. The REQUEST_XML part carries the
 * 16-byte request header, the 16-character length and the Base64 request XML, one after the other.
 */
public class MultipartUtility {
	private static final String LINE_FEED = "\r\n";
	private final String boundary;
	private final String charset;
	private final HttpURLConnection httpConn;
	private final OutputStream outputStream;
	private final PrintWriter writer;

	/**
	 * Opens the connection; socketTimeout (ms) is both the connect and the read time-out. With
	 * untrustedServerWanted an HTTPS connection accepts whatever certificate and host name the
	 * server presents (the user approved that in the SSL-error dialog).
	 */
	public MultipartUtility(String requestURL, String charset, int socketTimeout, boolean untrustedServerWanted) throws IOException {
		this.charset = charset;
		// The boundary is "===", the current time in milliseconds and "===". No part value may
		// contain it.
		boundary = "===" + System.currentTimeMillis() + "===";
		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		// Only HTTPS connections are changed; for a plain HTTP URL untrustedServerWanted has no
		// effect.
		if (untrustedServerWanted && httpConn instanceof HttpsURLConnection) {
			trustServer((HttpsURLConnection) httpConn);
		}
		httpConn.setConnectTimeout(socketTimeout);
		httpConn.setReadTimeout(socketTimeout);
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// getOutputStream connects, so every request setting above has to be made before this
		// line.
		outputStream = httpConn.getOutputStream();
		// Auto-flush covers println, printf and format only; the append calls below flush
		// themselves.
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
	}

	private static void trustServer(HttpsURLConnection connection) throws IOException {
		TrustManager[] trustAll = new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustAll, null);
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		connection.setHostnameVerifier(new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		});
	}

	/**
	 * name goes into the header unescaped, so it must not contain a double quote or a line break.
	 */
	public void addFormField(String name, String value) {
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Writes header, length and data as one part; asFile sends it as an uploaded file named after
	 * the part.
	 */
	public void addDataPart(String name, String dataXml, String dataHeader, String dataLength, boolean asFile) {
		writer.append("--" + boundary).append(LINE_FEED);
		if (asFile) {
			writer.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"").append(LINE_FEED);
			writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
		} else {
			writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
			writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
		}
		writer.append(LINE_FEED);
		// The three strings are joined without separators. The server splits them by the fixed
		// 16-byte header and the 16-character length, so both must be exactly that size.
		writer.append(dataHeader).append(dataLength).append(dataXml).append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Each part already ends with CRLF, so this adds an extra empty line to the body.
	 */
	public void addLineFeed() {
		writer.append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Closes the multipart body and sends it; the caller reads status and answer from the returned
	 * connection.
	 */
	public HttpURLConnection post() throws IOException {
		// The closing boundary ends in "--". Closing the writer ends the request body, so no part
		// can be added after this.
		writer.append("--" + boundary + "--").append(LINE_FEED);
		writer.close();
		// This sends the body and waits for the status line, so a connect or read time-out is
		// thrown here as an IOException.
		httpConn.getResponseCode();
		return httpConn;
	}
}
