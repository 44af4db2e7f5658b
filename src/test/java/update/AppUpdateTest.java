/*
 * Tests the app_update_plugin channel and the update dialog it shows. Each test clears
 * FileProvider's cached roots, builds MainActivity and drives appUpdateMessage with an info map
 * and a theme index; the dialog is read back with ShadowDialog and its views by resource id.
 * Downloads come from a MockWebServer, and the outcome is checked as the started install or store
 * intent, the saved file in the cache directory, a posted notification and the dialog's state.
 */
package update;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.download.view.DownloadProgressBar;
import com.iflytek.sparkaicompanion.MainActivity;
import com.iflytek.sparkdownload.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import androidx.constraintlayout.widget.ConstraintLayout;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Dart;
import start.Devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private MainActivity activity;
    private Dart dart;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps its roots per authority for the process; each test has another data dir
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity.getFlutterEngine().getDartExecutor(), false);
    }

    /**
     * Builds the update info the plugin reads; status 1 with a non-empty url gives a dialog, while
     * status 0 or an empty url gives none.
     */
    private static Map<String, Object> info(int status, String url) {
        Map<String, Object> info = new HashMap<>();
        info.put("updateStatus", status);
        info.put("resourceUrl", url);
        info.put("versionName", "2.0");
        info.put("descr", "New voices");
        return info;
    }

    /**
     * The plugin replies success true even when no dialog appears, which noUpdateShowsNoDialog
     * relies on; the latest shadow dialog is returned, or null.
     */
    private Dialog update(Map<String, Object> info, int themeIndex) {
        assertEquals("success true", dart.invoke("app_update_plugin", "appUpdateMessage", List.of(info, themeIndex)));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anUpdateShowsTheDialogWithVersionAndDescription() {
        // Nothing is downloaded here, so the url is never fetched.
        Dialog dialog = update(info(1, "http://127.0.0.1:1/a.apk"), 0);
        assertTrue(dialog.isShowing());
        assertEquals("dialog_update", layoutOf(dialog));
        assertEquals("V2.0", text(dialog, R.id.tvTitleVersion));
        assertEquals("New voices", text(dialog, R.id.tv_description));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ib_close).getVisibility());
        // The close button dismisses a normal update.
        dialog.findViewById(R.id.ib_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void themeOneShowsTheSecondLayoutAndAForcedUpdateHasNoClose() {
        Map<String, Object> forced = info(1, "http://127.0.0.1:1/a.apk");
        // Strategy 2 hides the close button, and back does not dismiss the dialog.
        forced.put("updateStrategy", 2);
        Dialog dialog = update(forced, 1);
        assertEquals(View.GONE, dialog.findViewById(R.id.ib_close).getVisibility());
        dialog.onBackPressed();
        assertTrue("a forced update cannot be dismissed", dialog.isShowing());
        assertEquals("dialog_update2", layoutOf(dialog));
    }

    /** The inflated layout, told by the update button's background, which only dialog_update2 gives purple. */
    private static String layoutOf(Dialog dialog) {
        // The button background has to be a GradientDrawable; any other drawable would throw
        // ClassCastException here.
        int color = ((android.graphics.drawable.GradientDrawable) dialog.findViewById(R.id.btn_update).getBackground()).getColor().getDefaultColor();
        return color == 0xFF7E57C2 ? "dialog_update2" : "dialog_update";
    }

    @Test
    public void noUpdateShowsNoDialog() {
        update(info(0, "http://127.0.0.1:1/a.apk"), 0);
        update(info(1, ""), 0);
        // Neither call shows a dialog, so no shadow dialog exists.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theUpdateClickDownloadsWithProgressThenInstalls() throws Exception {
        // 200,000 bytes from a Random seeded with 7, the same on every run, served as the apk.
        byte[] apk = new byte[200_000];
        new Random(7).nextBytes(apk);
        MockWebServer server = new MockWebServer();
        // Throttled to 50,000 bytes per 100 ms, the body takes four steps, about 400 ms, so the
        // download runs long enough to report progress.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(50_000, 100, java.util.concurrent.TimeUnit.MILLISECONDS));
        server.start();
        Dialog dialog = update(info(1, server.url("/a.apk").toString()), 0);
        // The update button is clicked through Devices by its resource name.
        assertTrue(Devices.click("btn_update"));
        // The install intent is awaited with peek so the next line can take it.
        assertTrue(Dart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10_000));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.iflytek.sparkaicompanion.fileProvider", install.getData().getAuthority());
        // Exactly one apk file must be in the cache directory, byte for byte the served body, and
        // the content uri maps it under /apk/.
        File[] files = activity.getCacheDir().listFiles((d, name) -> name.endsWith(".apk"));
        assertEquals(1, files.length);
        assertArrayEquals(apk, Files.readAllBytes(files[0].toPath()));
        assertEquals("/apk/" + files[0].getName(), install.getData().getPath());
        // A notification was posted for the download, and the dialog is dismissed once it is done.
        assertFalse(shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedDownloadShowsDownloadErrorAndCanBeTriedAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first download gets 404, the retry gets a body.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("apk"));
        server.start();
        Dialog dialog = update(info(1, server.url("/a.apk").toString()), 0);
        TextView button = (TextView) dialog.findViewById(R.id.btn_update);
        button.performClick();
        String error = activity.getString(R.string.download_error);
        // On failure the same button shows the download_error text and stays visible, so clicking
        // it again retries.
        assertTrue(Dart.waitFor(() -> error.contentEquals(button.getText()) && button.getVisibility() == View.VISIBLE, 10_000));
        button.performClick();
        assertTrue(Dart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 10_000));
    }

    @Test
    public void anotherChannelSendsTheUserToTheStore() {
        Map<String, Object> store = info(1, "http://127.0.0.1:1/a.apk");
        // Channel 2 opens the store page for the app's package instead of downloading.
        store.put("upgradeChannel", 2);
        update(store, 0).findViewById(R.id.btn_update).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.iflytek.sparkaicompanion", market.getDataString());
    }

    @Test
    public void progressBarShowsThePercentAndMovesTheAnimation() {
        DownloadProgressBar bar = new DownloadProgressBar(activity, null);
        // 45 sets the label to 45%, the animation's horizontal bias to 0.45 and the bar to 45 of a
        // maximum of 100.
        bar.setProgress(45);
        assertEquals("45%", ((TextView) bar.findViewById(R.id.tvProgress)).getText().toString());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bar.findViewById(R.id.lottieView).getLayoutParams();
        assertEquals(0.45f, params.horizontalBias, 1e-6);
        assertEquals(Arrays.asList(45, 100), Arrays.asList(((com.iflytek.download.view.NumberProgressBar) bar.findViewById(R.id.progressBar)).getProgress(),
                ((com.iflytek.download.view.NumberProgressBar) bar.findViewById(R.id.progressBar)).getMax()));
    }

    @Test
    public void anUnknownMethodIsNotImplemented() {
        // A method the plugin does not handle is answered notImplemented.
        assertEquals("notImplemented", dart.invoke("app_update_plugin", "checkUpdate", null));
    }
}
