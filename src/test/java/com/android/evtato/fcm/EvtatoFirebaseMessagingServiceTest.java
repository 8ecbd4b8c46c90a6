/*
 * Runs the messaging service under Robolectric against a report server that is started and logged
 * on to as demo before each test. Each push is an Intent with extras, handed over by deliver,
 * which creates and starts the service and reads back the notifications the shadow manager holds.
 * The tests check several things: a push with a delivery history id posts one notification whose
 * tap intent carries that id and the publish name; the splash forwards that intent to the alerts
 * screen; a push without title and body still posts; and a new token is stored locally and reaches
 * the server.
 */
package com.android.evtato.fcm;

import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicus.ui.SplashActivity;
import com.android.intellicuslib.R;
import com.evtato.android.LogonActivity;
import com.evtato.android.ScreensTestSupport;
import com.evtato.android.session.timeout.PrefUtil;
import com.evtato.android.view_alerts.AlertsActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

/**
 * Push: the messaging host hands messages to the service, which posts the alert notification;
 * the tapped notification opens the alert through the splash; a new token goes to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EvtatoFirebaseMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // start returns the port that url builds the log-on address from.
        int port = ReportServer.start(0);
        final LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
        // Each test runs only after the log-on activity has finished.
        waitUntil(logon::isFinishing);
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing storage keeps one test's log-on and tokens from
        // carrying into the next.
        ReportServer.stop();
        ScreensTestSupport.clearStorage();
    }

    private List<Notification> deliver(Intent push) {
        // startCommand(0, 1) hands the push to the service as one start with id 1, and the
        // notifications are read only after it returns.
        Robolectric.buildService(EvtatoFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is every notification the manager holds, so a count after a second delivery
        // includes the first.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void alertPushPostsANotificationThatOpensTheAlertThroughTheSplash() throws Exception {
        Intent push = new Intent(context, EvtatoFirebaseMessagingService.class)
                .putExtra("GENERATED_TIME", "03/02/2024 08:00:00")
                .putExtra("pushExtras", "{\"linkProps\":[{\"PUBLISH_NAME\":\"Large orders\"}]}")
                .putExtra("notification.title", "Large orders")
                .putExtra("notification.body", "Orders of 3000 or more were placed");
        // Without NOTIFY_DELIVERY_HISTID the push posts nothing.
        assertEquals(0, deliver(push).size());

        // putExtra changes push itself, so this second delivery is the same push plus the history
        // id.
        List<Notification> posted = deliver(push.putExtra("NOTIFY_DELIVERY_HISTID", "H1"));
        assertEquals(1, posted.size());
        assertEquals("Large orders", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved intent is what a tap on the notification would start.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("H1", opens.getStringExtra("NOTIFY_DELIVERY_HISTID"));
        assertEquals("Large orders", opens.getStringExtra("PUBLISH_NAME"));

        // Tapped while the app is in the background: the launcher gets the push extras.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(context, SplashActivity.class).putExtras(opens.getExtras())).create().get();
        // Only created, not resumed, the splash is already finishing: with the push extras it
        // forwards straight away instead of waiting for its delay.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AlertsActivity.class.getName(), next.getComponent().getClassName());

        // setup() takes the alerts screen through to resumed, unlike the splash above.
        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class, next).setup().get();
        RecyclerView message = (RecyclerView) alerts.findViewById(R.id.rv_alert_message);
        // The list fills later, so the test polls before reading a row.
        waitUntil(() -> message.getAdapter().getItemCount() > 0);
        // The third row, child 2, must hold the server's full message text, which is longer than
        // the push body.
        assertEquals("Orders of 3000 or more were placed this month; the report lists them.",
                ((TextView) message.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aDataOnlyAlertPushStillPostsItsNotification() {
        Intent push = new Intent(context, EvtatoFirebaseMessagingService.class)
                .putExtra("NOTIFY_DELIVERY_HISTID", "H1")
                .putExtra("pushExtras", "{\"linkProps\":[{\"PUBLISH_NAME\":\"Large orders\"}]}");

        // Only data extras are sent, with no notification title or body, yet one notification is
        // posted.
        List<Notification> posted = deliver(push);
        assertEquals(1, posted.size());
        assertEquals("Large orders", shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("PUBLISH_NAME"));
    }

    @Test
    public void aNewTokenIsStoredAndSentToTheServer() throws Exception {
        Robolectric.buildService(EvtatoFirebaseMessagingService.class).create().get().onNewToken("token-2");

        // The token is stored locally at once, while the upload to the server is checked by
        // polling below.
        assertEquals("token-2", PrefUtil.getServerToken(context));
        // The device id is not known here, so any entry holding the token counts.
        waitUntil(() -> serverTokens().containsValue("token-2"));
    }

    /** The push tokens the stand-in recorded, by device id (it offers no public view of them). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> serverTokens() {
        try {
            // Reads the server's private field data, then its tokens map, by reflection.
            Field data = ReportServer.class.getDeclaredField("data");
            data.setAccessible(true);
            // get(null) works because data is a static field.
            Object state = data.get(null);
            Field tokens = state.getClass().getDeclaredField("tokens");
            tokens.setAccessible(true);
            return (Map<String, String>) tokens.get(state);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of surfacing as a checked
            // exception the callers must declare.
            throw new AssertionError(e);
        }
    }
}
