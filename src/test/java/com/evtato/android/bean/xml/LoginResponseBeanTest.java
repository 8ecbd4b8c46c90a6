package com.evtato.android.bean.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.evtato.android.bean.xml.response.LoginResponseBean;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The LOGIN-EXEC answer (PROTOCOL.md op 5) read through the code's own response bean.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginResponseBeanTest {

	private static LoginResponseBean answer(String responseAttributes) {
		String xml = "<?xml version='1.0' encoding='UTF-8' ?>"
				+ "<DATASET><METADATA DATASETTYPE=\"LOGIN\" OPERATIONTYPE=\"RESPONSE\">"
				+ "<REQUEST REQUESTER=\"PHONE\" OPCODE=\"EXEC\" APPID=\"alice\" DBNAME=\"SALESDB\" CUSTOMERID=\"C7\" SD=\"sd-3\" ID=\"4F2A\"/>"
				+ "<RESPONSE " + responseAttributes + "/></METADATA>"
				+ "<DATA><ID USERID=\"alice\" ORGID=\"Sales\"/></DATA></DATASET>";
		Context context = RuntimeEnvironment.getApplication();
		return LoginResponseBean.create(context, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void acceptedLoginGivesTheAccountAndOrganisation() {
		LoginResponseBean bean = answer("RESPONSECODE=\"0\" MESSAGE=\"\" ROOTCAUSE=\"\"");

		assertFalse(bean.hasErrorInResponse());
		assertEquals("alice", bean.matadata.request.appID);
		assertEquals("SALESDB", bean.matadata.request.dbName);
		assertEquals("C7", bean.matadata.request.customerID);
		assertEquals("sd-3", bean.matadata.request.sd);
		assertEquals("Sales", bean.id.orgId);
	}

	@Test
	public void refusedLoginGivesTheMessageAndErrorCode() {
		LoginResponseBean bean = answer("RESPONSECODE=\"1\" MESSAGE=\"Invalid password\" ROOTCAUSE=\"300002~X~Invalid password\"");

		assertTrue(bean.hasErrorInResponse());
		assertEquals("Invalid password", bean.matadata.response.message);
		assertEquals(300002, bean.getErrorCode());
	}
}
