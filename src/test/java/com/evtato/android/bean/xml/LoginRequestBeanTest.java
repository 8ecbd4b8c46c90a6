/*
 * Builds the login request map with LoginRequestBean and reads its parts back. The request type is
 * checked first, then the length field against the decoded XML. The XML is parsed with the app's
 * own SAX helpers, MatadataBean.pullXML for the METADATA block and plain listeners for each
 * FILTER's NAME attribute and VALUE text. The checks cover the envelope fields and the three
 * credential filters.
 */
package com.evtato.android.bean.xml;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Base64;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.request.LoginRequestBean;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.Attributes;

/**
 * The LOGIN-EXEC request (PROTOCOL.md op 5) as BaseRequestBean.generateRequestXML packs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestBeanTest {

	@Test
	public void loginRequestCarriesTheEnvelopeAndTheCredentials() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ServerInfo server = new ServerInfo();
		server.setUrl("http://127.0.0.1:8080/app");
		server.setUsername("alice");
		server.setPassword("secret");
		server.setAppId("alice");
		server.setOrgId("Sales");

		HashMap<String, String> request = new LoginRequestBean(context, server).generateRequestXML(context);

		assertEquals("LOGIN-EXEC", request.get("DataRequestType"));
		// DataXml holds the request XML as Base64; the bytes decoded here are what the length
		// field must describe.
		byte[] xml = Base64.decode(request.get("DataXml"), Base64.DEFAULT);
		// DataLENGTH is the decoded byte count right-aligned in 16 characters, so a 300-byte XML
		// gives 13 spaces followed by "300".
		assertEquals(String.format("%16d", xml.length), request.get("DataLENGTH"));

		RootElement root = new RootElement("DATASET");
		// One-element arrays let the anonymous listeners hand results back to the test method.
		final MatadataBean[] metadata = new MatadataBean[1];
		MatadataBean.pullXML(root.getChild("METADATA"), new XmlBean.StartEndListener<MatadataBean>() {
			@Override
			public void end(MatadataBean bean) {
				metadata[0] = bean;
			}
		});
		final Map<String, String> filters = new HashMap<>();
		final String[] name = new String[1];
		Element filter = root.getChild("DATA").getChild("QUERY").getChild("FILTERS").getChild("FILTER");
		filter.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// Each FILTER's NAME is kept until its VALUE ends, which pairs every value with
				// the filter it belongs to.
				name[0] = attributes.getValue("NAME");
			}
		});
		filter.getChild("VALUE").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// The indented output puts a line break after each CDATA value; a reader trims it.
				filters.put(name[0], body.trim());
			}
		});
		XmlBean.parseWithoutContext(root, new StringReader(new String(xml, StandardCharsets.UTF_8)), null);

		assertEquals("LOGIN", metadata[0].datasetType);
		assertEquals("REQUEST", metadata[0].operationType);
		assertEquals("alice", metadata[0].request.appID);
		// A request carries an empty response code in its metadata.
		assertEquals("", metadata[0].response.responseCode);
		assertEquals("alice", filters.get("USERID"));
		assertEquals("secret", filters.get("PASSWORD"));
		assertEquals("Sales", filters.get("ORGID"));
	}
}
