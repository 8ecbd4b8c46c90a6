/*
 * Wraps every request in a DATASET envelope and turns it into the fields the transport sends.
 * generateXML writes METADATA, holding REQUEST attributes (device, timestamp key, opcode, server
 * identity, password, id) and an empty RESPONSE. It then calls generateDataXML for the DATA body,
 * which subclasses override along with getOPCODE and getDATASETTYPE. generateRequestXML serializes
 * that tree, optionally deflates it, Base64-encodes it, and returns it with a 16-byte header and a
 * 16-character padded length.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.util.IALDeviceInfo;
import com.evtato.util.EvtatoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.Deflater;

import org.xmlpull.v1.XmlSerializer;

public class BaseRequestBean extends XmlBean {
	/**
	 * These are the positions of the three header fields; the other 13 bytes stay as the character
	 * '0'.
	 */
	private static final int POS_REQ_TYPE = 1;
	private static final int POS_IS_COMPRESS_FLAG = 2;
	private static final int POS_PRIORITY = 0;
	/**
	 * Shared by all instances so that consecutive requests in the process never reuse a TIMESTAMP.
	 */
	private static volatile long lastRequestTimeStamp;
	private String requestedXML;
	private final String uuid;
	private boolean isCompression = false;
	public Context context;
    private final byte[] requestHeader = new byte[16];
    ServerInfo serverInfo;

	public BaseRequestBean(Context context, int priority, int reqType,
			int isCompressFlag) {
		// The flags are stored as raw byte values, not digits. The default (1,1,0) gives bytes
		// 0x01, 0x01 and 0x00, followed by thirteen '0' characters.
		Arrays.fill(requestHeader, (byte) '0');
		requestHeader[POS_PRIORITY] = (byte) priority;
		requestHeader[POS_REQ_TYPE] = (byte) reqType;
		// 1 - request XML is compressed, 0 - no compression
		requestHeader[POS_IS_COMPRESS_FLAG] = (byte) isCompressFlag;
		isCompression = isCompressFlag == 1;
		// There is one id per bean, so generating the XML twice from the same bean sends the same
		// ID.
		uuid = UUID.randomUUID().toString().toUpperCase();
		Log.i("EvtatoMobile", "UUID "+uuid);
		this.context = context;
	}

	public BaseRequestBean(Context context) {
		this(context, 1, 1, 0);
	}

    public byte[] getRequestHeader() {
        return requestHeader;
    }

	@Override
	public final void generateXML(XmlSerializer xmlSerializer) throws IOException  {
		// Falls back to the app's default server when none was set. Subclasses that read
		// serverInfo in generateDataXML rely on this running first.
		if(serverInfo==null){
			serverInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer();
		}
		xmlSerializer.startTag(null, "DATASET");
		xmlSerializer.startTag(null, "METADATA");
		xmlSerializer.attribute(null, "DATASETTYPE", getDATASETTYPE());
		xmlSerializer.attribute(null, "OPERATIONTYPE", "REQUEST");

		xmlSerializer.startTag(null, "REQUEST");

		xmlSerializer.attribute(null, "REQUESTER", IALDeviceInfo.getDeviceType(context));

		addPrivateKey(xmlSerializer);

		xmlSerializer.attribute(null, "OPCODE", getOPCODE());
		xmlSerializer.attribute(null, "LOCALE", "");
		xmlSerializer.attribute(null, "VERSION", "");
		// Optional identity attributes are left out when null, whereas PASSWORD and ID are always
		// written.
		if (serverInfo.getAppId() != null) {
			xmlSerializer.attribute(null, "APPID", serverInfo.getAppId());
		}
		if (serverInfo.getOrgId() != null) {
			xmlSerializer.attribute(null, "ORGID", serverInfo.getOrgId());
		}
		if (serverInfo.getSd() != null) {
			xmlSerializer.attribute(null, "SD", serverInfo.getSd());
		}
		if (serverInfo.getCustId() != null) {
			xmlSerializer.attribute(null, "CUSTOMERID", serverInfo.getCustId());
		}
		if (serverInfo.getLocation() != null) {
			xmlSerializer.attribute(null, "LOCATION", serverInfo.getLocation());
		}
		if (serverInfo.getDbName() != null) {
			xmlSerializer.attribute(null, "DBNAME", serverInfo.getDbName());
		}
		xmlSerializer.attribute(null, "PASSWORD", serverInfo.getPassword());
		xmlSerializer.attribute(null, "ID", getID());

		xmlSerializer.endTag(null, "REQUEST");

		xmlSerializer.startTag(null, "RESPONSE");

		xmlSerializer.attribute(null, "RESPONSECODE", getResponseCode());
		xmlSerializer.attribute(null, "MESSAGE", "");
		xmlSerializer.attribute(null, "ROOTCAUSE", "");

		xmlSerializer.endTag(null, "RESPONSE");

		xmlSerializer.endTag(null, "METADATA");
		xmlSerializer.startTag(null, "DATA");

		generateDataXML(xmlSerializer);

		xmlSerializer.endTag(null, "DATA");
		xmlSerializer.endTag(null, "DATASET");
	}

	private void addPrivateKey(XmlSerializer serializer) throws IOException {
		String deviceID = EvtatoAndroidApp.getInstance().getAppLevelInfo()
				.getDeviceId();
         
		// wait until the timestamp differs from the previous request's
		long currentTimeMillis = System.currentTimeMillis();
		// Sleeps in 10 ms steps until the clock moves past the last stamp, so two requests built
		// in the same millisecond still get different keys.
		while (lastRequestTimeStamp == currentTimeMillis) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
			}
			currentTimeMillis = System.currentTimeMillis();
		}
		String currentTimeStamp = String.valueOf(currentTimeMillis);
		lastRequestTimeStamp = currentTimeMillis;
		// The key is the millisecond timestamp string followed directly by the device id, and it
		// is hex-encoded by EvtatoUtils.encryptToHEX.
		String actualKey = currentTimeStamp + deviceID;

		String encryptedRequestKey = EvtatoUtils.encryptToHEX(actualKey);

		serializer.attribute(null, "TIMESTAMP", currentTimeStamp);
		serializer.attribute(null, "REQUESTERDEVICEID", deviceID);
		serializer.attribute(null, "REQUEST_KEY", encryptedRequestKey);
	}

	public final String getID() {
		return uuid;
	}

	@Override
	public final HashMap<String, String> generateRequestXML(
			Context ctx)throws IOException  {
        HashMap<String,String> dataMap = new HashMap<>();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(8192);
		XmlSerializer serializer = startSerializer(ctx, byteStream);
		// set this to false to not print tab spaces and not bloat the xml
		serializer.setFeature(
				"http://xmlpull.org/v1/doc/features.html#indent-output", true);
		generateXML(serializer);
		endSerializer(serializer);
		requestedXML = createRepresentation(byteStream);
		// Rewrites empty self-closing tags as open/close pairs, so <FILTERS /> becomes
		// <FILTERS></FILTERS>. Tags with attributes are not matched, because only whitespace may
		// follow the name.
		requestedXML = requestedXML.replaceAll("<(\\w+)(\\s)+/>", "<$1></$1>");

		// Whether to compress is fixed in the constructor as isCompressFlag == 1.
		byte[] dataAfterCompression;
		if(isCompression){
			dataAfterCompression = compress(requestedXML.getBytes(StandardCharsets.UTF_8));
		}else{
			dataAfterCompression = requestedXML.getBytes(StandardCharsets.UTF_8);
		}

		// DataLENGTH counts bytes after compression and before Base64, so it differs from the
		// length of DataXml.
		String dataLENGTH = "" + dataAfterCompression.length;
		byte[] dataLength = dataLENGTH.getBytes(StandardCharsets.US_ASCII);
		
		// length is left-padded with spaces to 16 characters
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// Left-pads to 16 characters, so a 532-byte body gives 13 spaces then "532". A length of
		// 16 or more digits gets no padding.
		for (int i = 0; (16 - dataLength.length) > i; i++) {
			baos.write(' ');
		}
		baos.write(dataLength);
		byte[] dataHeader = getRequestHeader();
		dataLENGTH = new String(baos.toByteArray(),StandardCharsets.UTF_8);
		String dataHeaderString = new String(dataHeader,StandardCharsets.UTF_8);

        // Base64.DEFAULT inserts line breaks into the encoded text.
        dataMap.put("DataXml", Base64.encodeToString(dataAfterCompression,0, dataAfterCompression.length, Base64.DEFAULT));
		dataMap.put("DataHeader", dataHeaderString);
		dataMap.put("DataLENGTH", dataLENGTH);
        dataMap.put("DataIsChunked", isChuncked());
        dataMap.put("TARGET", getTarget());
        dataMap.put("DataIsCompressed", String.valueOf(isCompression));
		dataMap.put("DataRequestType", getDATASETTYPE()+"-"+getOPCODE());
		return dataMap;
	}

	public static byte[] compress(byte[] data) {
		if (data == null) {
			return null;
		}
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		// The buffer starts at a tenth of the input, clamped between 1,024 and 1,048,576 bytes:
		// 50,000 bytes gives 5,000, and 5,000 bytes gives 1,024. The loop writes each chunk
		// deflate produces until the deflater reports finished. Null input returns null.
		int initialSize = data.length / 10;
		if (initialSize > 1048576) {
			initialSize = 1048576;
		} else if (initialSize < 1024) {
			initialSize = 1024;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(initialSize);
		byte[] buffer = new byte[initialSize];
		while (!deflater.finished()) {
			bos.write(buffer, 0, deflater.deflate(buffer));
		}
		try {
			bos.close();
		} catch (IOException e) {
		}
		return bos.toByteArray();
	}

	protected String getOPCODE()
	{
		return "EXEC";
	}

	public String getResponseCode()
	{
		return "";
	}

	public String getTarget()
	{
		return "ENGINE";
	}

	public String isChuncked()
	{
		return "FALSE";
	}

	/**
	 * Empty by default, so a plain BaseRequestBean sends a PING dataset with an empty DATA
	 * element.
	 */
	protected void generateDataXML(XmlSerializer xmlSerializer) throws IOException {
		
	}

	public ServerInfo getServerInfo(){
		return serverInfo;
	}
    public void setServerInfo(ServerInfo serverInfo){
        this.serverInfo = serverInfo;
    }

	public String getDATASETTYPE()
	{
		return "PING";
	}

	public String getRequestedXML() {
		return requestedXML;
	}
}
