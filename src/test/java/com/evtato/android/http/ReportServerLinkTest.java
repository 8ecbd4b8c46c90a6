/*
 * Sends ping and login requests to a local report server through the app's own PingRequest and
 * AuthenticationRequest tasks. The results are read from the task's data bundle as the app's
 * response beans. One server serves all tests in the class, started before the first test and
 * stopped after the last. Each test gives a task the server details in a Bundle and a Handler that
 * records completion or failure. run then waits, pumping the main looper, until the handler says
 * finished.
 */
package com.evtato.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.eldelio.android.execptions.EldeLioError;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.LoginResponseBean;
import com.evtato.android.bean.xml.response.PingResponseBean;
import com.evtato.android.http.task.AuthenticationRequest;
import com.evtato.android.http.task.BaseHttpTask;
import com.evtato.android.http.task.PingRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

/**
 * PING-EXEC and LOGIN-EXEC sent by the app's own tasks over MultipartUtility to the report
 * server stand-in, and read back through the app's response beans.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportServerLinkTest {
	/**
	 * Static because the server is started once for the whole class.
	 */
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		port = ReportServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		ReportServer.stop();
	}

	/** Records what a task reports. */
	static class Handler implements TaskHandler {
		volatile boolean finished;
		volatile EldeLioError error;

		public void onTaskFinished(ResponseFetcher fetcher, Bundle responseBundle) {
			// Finishing and cancelling both set finished; a failure only records the error, so run
			// stops only once a finish or cancel follows.
			finished = true;
		}

		public void initiatingNewTask(ResponseFetcher previousFetcher, ResponseFetcher newFetcher) {
		}

		public void onTaskFailure(EldeLioError error) {
			this.error = error;
		}

		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.AUTHANTICATION;
		}

		public void onTaskCancelled(ResponseFetcher responseFetcher) {
			finished = true;
		}

		public void publishProgress(Bundle progress) {
		}
	}

	private static Bundle taskData(String password) {
		ServerInfo info = new ServerInfo();
		info.setUrl("http://127.0.0.1:" + port + "/evtato");
		info.setUsername("demo");
		info.setPassword(password);
		info.setAppId("demo");
		info.setOrgId("");
		Bundle data = new Bundle();
		// The tasks take the server details from this key; the URL points at the local port with
		// the "/evtato" path.
		data.putParcelable("com.evtato.andreoid.serverinfo", info);
		return data;
	}

	/**
	 * Polls every 20 ms for up to 20 seconds, idling the main looper each time so callbacks posted
	 * to the main thread run; past the limit the test fails with "no answer".
	 */
	private static void run(BaseHttpTask task, Handler handler) throws InterruptedException {
		task.execute();
		long end = System.currentTimeMillis() + 20000;
		while (!handler.finished) {
			if (System.currentTimeMillis() > end) {
				fail("no answer");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void pingIsAnswered() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler();
		PingRequest ping = new PingRequest(taskData("demo123"), context, handler);
		run(ping, handler);

		assertNull(handler.error);
		// The parsed answer comes back in the task's data bundle under the DATA key.
		PingResponseBean answer = ping.getData().getParcelable("com.evtato.andreoid.DATA");
		assertEquals("TRUE", answer.status);
	}

	@Test
	public void loginGivesTheAccountIds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler();
		AuthenticationRequest login = new AuthenticationRequest(taskData("demo123"), context, handler);
		run(login, handler);

		assertNull(handler.error);
		LoginResponseBean answer = login.getData().getParcelable("com.evtato.andreoid.DATA");
		assertEquals("demo", answer.matadata.request.appID);
		assertEquals("1001", answer.matadata.request.customerID);
		assertEquals("Evtato", answer.id.orgId);
	}

	@Test
	public void wrongPasswordGivesTheServersCodeAndMessage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler();
		run(new AuthenticationRequest(taskData("wrong"), context, handler), handler);

		// A wrong password is expected to give the server's error code 50002 and its message,
		// passed on unchanged.
		assertEquals(50002, handler.error.getErrorCode());
		assertEquals("Invalid password for user demo.", handler.error.getDiscription());
	}
}
