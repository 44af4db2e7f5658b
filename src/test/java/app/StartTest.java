/*
 * Robolectric tests of app start-up. They check that the application object is MyApp and is
 * registered with the framework and the tracker, and that InstanceCache holds an entry for its
 * package. They also check that each plugin's Flutter channel gives the expected reply. Dart sends
 * calls on the activity's Flutter engine and renders each reply as text. Further tests check that
 * the business event listener loads an OAID and keeps it, and that InstanceCache gives one
 * instance per package name.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;



import app.instances.InstanceCache;
import cache.ContextInstance;

import com.iflytek.aicompanion.plugin.business.basic_business.EventListener;
import com.iflytek.aicompanion.plugin.business.basic_business.FlutterBussinessHelper;
import com.iflytek.spark.data.track.TrackManager;
import com.iflytek.spark.framework.FrameworkAppKt;
import com.iflytek.sparkaicompanion.MainActivity;
import com.iflytek.sparkaicompanion.MyApp;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Dart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAndEveryPluginAnswersOnItsChannel() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        assertSame(app, FrameworkAppKt.getFrameworkApp());
        assertSame(app, TrackManager.Companion.getInstance().getApplication());
        // The static cache map is read directly by package name; start-up must already have filled
        // it with a ContextInstance, or the cast fails.
        ContextInstance instance = (ContextInstance) InstanceCache.instances.get(app.getPackageName());
        assertEquals(app.getPackageName(), instance.getPackageName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dart dart = new Dart(activity.getFlutterEngine().getDartExecutor(), false);
        // An unknown method answered with notImplemented shows a handler is registered on
        // flutter_idata.
        assertEquals("notImplemented", dart.invoke("flutter_idata", "nosuch", null));
        // trackEvent with an empty map is refused with an error whose code and message are both
        // 参数错误.
        assertEquals("error 参数错误 参数错误", dart.invoke("flutter_idata", "trackEvent", Collections.emptyMap()));
        // A null argument shows asr_helper_v2 checks for a map before doing anything else.
        assertEquals("error INVALID_ARGUMENTS Expected arguments to be a Map.", dart.invoke("asr_helper_v2", "listen", null));
        assertEquals("notImplemented", dart.invoke("app_update_plugin", "nosuch", null));
        // The speech host API's stop takes an empty argument list and replies success.
        assertEquals("success", dart.speech("stop", Collections.emptyList()));
    }

    @Test
    public void businessListenerGivesTheOaidOnceLoaded() {
        EventListener listener = FlutterBussinessHelper.getEventListener();
        // Before loadOAID the listener gives an empty string, not null.
        assertEquals("", listener.getOAID());
        listener.loadOAID();
        // Loading is asynchronous, so the test polls up to 5 seconds for a non-empty id.
        assertTrue(Dart.waitFor(() -> !listener.getOAID().isEmpty(), 5000));
        String oaid = listener.getOAID();
        // A second load, given 200 ms to finish, must leave the id unchanged.
        listener.loadOAID();
        Dart.waitFor(() -> false, 200);
        assertEquals("the device keeps its id", oaid, listener.getOAID());
    }

    @Test
    public void instanceCacheKeepsOneInstancePerPackage() {
        Context app = RuntimeEnvironment.getApplication();
        InstanceCache first = InstanceCache.getInstance(app);
        // Different Context objects of one package share the instance, so the key is the package
        // name, not the context.
        assertSame(first, InstanceCache.getInstance(new ContextWrapper(app)));
        assertSame(first, InstanceCache.getInstanceFor(new ContextWrapper(app), app.getPackageName()));
        // getInstanceFor with another package name creates a separate instance that reports that
        // name.
        InstanceCache other = InstanceCache.getInstanceFor(app, "com.example.other");
        assertNotSame(first, other);
        assertEquals("com.example.other", ((ContextInstance) other).getPackageName());
    }
}
