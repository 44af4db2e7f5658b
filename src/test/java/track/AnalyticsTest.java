/*
 * Checks the app's flutter_idata method channel: each test builds MainActivity, invokes channel
 * methods through Dart on its Flutter engine, and inspects the collector's config and recorded
 * events, the chain tags and the tracking manager's uid. Replies come back as strings such as
 * success null or error followed by code and message. Chain tags and the bound user are global, so
 * the After method blanks both tags and unbinds the user before the next test.
 */
package track;

import com.iflytek.idata.IFlyCollector;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.spark.data.track.TrackChainTag;
import com.iflytek.spark.data.track.TrackManager;
import com.iflytek.sparkaicompanion.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Dart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private Dart dart;

    @Before
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity.getFlutterEngine().getDartExecutor(), false);
    }

    @After
    public void clear() {
        TrackChainTag.INSTANCE.setChainTag(TrackChainTag.PUSH_BOT, "");
        TrackChainTag.INSTANCE.setChainTag(TrackChainTag.PUSH_OTHER, "");
        dart.invoke("flutter_idata", "unBindUser", null);
    }

    /**
     * Builds trackEvent arguments; every event carries the map {page: home}, which the collector
     * stores as the event's user-defined map.
     */
    private static Map<String, Object> event(String name, String eventId, String label) {
        Map<String, Object> args = new HashMap<>();
        args.put("name", name);
        args.put("eventId", eventId);
        args.put("label", label);
        args.put("arguments", Map.of("page", "home"));
        return args;
    }

    @Test
    public void initializeIsDebugModeStartsTheCollectorOfTheApp() {
        // Initialising in debug mode must set the collector's app id, uncaught and native crash
        // capture, and debug mode.
        assertEquals("success null", dart.invoke("flutter_idata", "initializeIsDebugMode", Map.of("isDebug", true)));
        assertEquals("YOUR_IDATA_APP_ID", IFlyCollector.getConfig().appId);
        assertTrue(IFlyCollector.getConfig().catchUncaughtException);
        assertTrue(IFlyCollector.getConfig().isCatchNativeCrash());
        assertTrue(IFlyCollector.isDebugMode());

        // With the application removed, initialising again still replies success but changes
        // nothing, so debug mode stays on from the first call.
        TrackManager.Companion.getInstance().setApplication(null);
        assertEquals("success null", dart.invoke("flutter_idata", "initializeIsDebugMode", Map.of("isDebug", false)));
        assertTrue("nothing initialized without an application", IFlyCollector.isDebugMode());
    }

    @Test
    public void trackEventRecordsTheEventWithTheChainTags() {
        assertEquals("success null", dart.invoke("flutter_idata", "trackEvent", event("home", "e1", "click")));
        IFlyCollector.EventInfo first = last();
        assertEquals("e1", first.eventId);
        assertEquals("home", first.getModuleId());
        assertEquals("click", first.getExtension());
        assertEquals(Map.of("page", "home"), first.getUdMap());

        // The tags are set other first and bot second, yet the recorded tag lists the bot tag
        // first: [a,b] is added next to the caller's page entry.
        TrackChainTag.INSTANCE.setChainTag(TrackChainTag.PUSH_OTHER, "b");
        TrackChainTag.INSTANCE.setChainTag(TrackChainTag.PUSH_BOT, "a");
        dart.invoke("flutter_idata", "trackEvent", event("chat", "e2", "show"));
        assertEquals(Map.of("page", "home", "chain_tag", "[a,b]"), last().getUdMap());
    }

    /**
     * The most recently recorded collector event; throws an index error if none exist.
     */
    private static IFlyCollector.EventInfo last() {
        List<IFlyCollector.EventInfo> events = IFlyCollector.getEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void trackEventNeedsNameEventIdAndLabel() {
        // Each call lacks one required field, an empty name, a null eventId or an empty label; all
        // three get the same error reply and none adds an event.
        int before = IFlyCollector.getEvents().size();
        assertEquals("error 参数错误 参数错误", dart.invoke("flutter_idata", "trackEvent", event("", "e1", "click")));
        assertEquals("error 参数错误 参数错误", dart.invoke("flutter_idata", "trackEvent", event("home", null, "click")));
        assertEquals("error 参数错误 参数错误", dart.invoke("flutter_idata", "trackEvent", event("home", "e1", "")));
        assertEquals(before, IFlyCollector.getEvents().size());
    }

    @Test
    public void updateTrackUidBindsOnlyTheFirstUserUntilUnbound() {
        TrackManager manager = TrackManager.Companion.getInstance();
        // Only the first uid is bound in the collector while the manager keeps the latest, so u2
        // changes the manager but not CurrentUid.
        dart.invoke("flutter_idata", "updateTrackUid", Map.of("uid", "u1"));
        dart.invoke("flutter_idata", "updateTrackUid", Map.of("uid", "u2"));
        assertEquals("u1", CollectorConfig.CurrentUid);
        assertEquals("u2", manager.getUid());

        // Unbinding clears CurrentUid, after which the next uid, u3, is bound.
        assertEquals("success null", dart.invoke("flutter_idata", "unBindUser", null));
        assertTrue(CollectorConfig.CurrentUid.isEmpty());
        dart.invoke("flutter_idata", "updateTrackUid", Map.of("uid", "u3"));
        assertEquals("u3", CollectorConfig.CurrentUid);
        assertFalse(manager.getUid().isEmpty());
    }
}
