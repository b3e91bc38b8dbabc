/*
 * Runs the payment library's version check, treaty fetch and APK download from a Robolectric
 * activity that implements PaymentCallback, against a PaymentServer started with version 3 for
 * each test. Each task gets the activity in its constructor and reports through the callback
 * methods, which CallerActivity records in calls. Tests wait on that list, or on a toast or the
 * activity finishing, with Await. The looping tests run once for each value of the isTest extra.
 */
package tw.com.beltetia.paymentsdk.baseLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.PaymentServer;
import support.Await;

@RunWith(RobolectricTestRunner.class)
public class PaymentTasksTest {
    private PaymentServer server;

    /**
     * The library's caller: an Activity that implements PaymentCallback and records each call.
     */
    public static class CallerActivity extends Activity implements PaymentCallback {
        /**
         * Each test reads calls after Await has run the main looper, where the callbacks arrive.
         */
        final List<String> calls = new ArrayList<>();
        String treaty;

        @Override
        public void onTreatyReceived(String result, boolean check) {
            treaty = result;
            calls.add("treaty " + check);
        }

        @Override
        public void onVersionChecked(int version) {
            calls.add("version " + version);
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new PaymentServer(3);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private CallerActivity caller(boolean isTest) {
        // isTest is the value that the looping tests vary; Other is always Beta here.
        Intent intent = new Intent().putExtra(Constants.ParamTitle.isTest, isTest).putExtra(Constants.ParamTitle.Other, "Beta");
        return Robolectric.buildActivity(CallerActivity.class, intent).setup().get();
    }

    @Test
    public void versionCheckReachesCallbackWithServerVersion() {
        for (boolean isTest : new boolean[]{true, false}) {
            CallerActivity activity = caller(isTest);
            // The single "version 3" entry matches the version startServer gave the server.
            new VersionCheckTask(activity).execute();
            Await.until(() -> !activity.calls.isEmpty());
            assertEquals(List.of("version 3"), activity.calls);
        }
    }

    @Test
    public void versionCheckWithServerStoppedFinishesWithToast() {
        // With the server stopped, the version check calls no callback: it shows the toast
        // CheckVersion_API Error and finishes the activity, so the wait is on isFinishing.
        server.stop();
        CallerActivity activity = caller(true);
        new VersionCheckTask(activity).execute();
        Await.until(activity::isFinishing);
        assertEquals("CheckVersion_API Error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.calls.isEmpty());
    }

    @Test
    public void treatyReachesCallbackWithTermsOfEachType() {
        for (boolean isTest : new boolean[]{true, false}) {
            CallerActivity activity = caller(isTest);
            new TreatyFetchTask(activity).execute();
            Await.until(() -> !activity.calls.isEmpty());
            assertEquals(List.of("treaty true"), activity.calls);
            JsonObject answer = new Gson().fromJson(activity.treaty, JsonObject.class);
            // The server answers each requested typeId in order, so mbs03 first and the privacy
            // terms second show that the task asked for both, in that order; check arrives as
            // true.
            assertEquals("mbs03", answer.getAsJsonArray("treaty").get(0).getAsJsonObject().get("typeId").getAsString());
            assertTrue(answer.getAsJsonArray("treaty").get(1).getAsJsonObject().get("content").getAsString().startsWith("Privacy terms"));
        }
    }

    @Test
    public void treatyFailureShowsItsMessage() {
        server.stop();
        CallerActivity activity = caller(true);
        new TreatyFetchTask(activity).execute();
        // A treaty failure calls no callback; the toast carries the failure's own message, here
        // Connection refused from the stopped server.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.calls.isEmpty());
    }

    @Test
    public void apkDownloadSavesFileWithProgressThenReadsAndDeletesIt() {
        for (boolean isTest : new boolean[]{true, false}) {
            CallerActivity activity = caller(isTest);
            ApkDownloadTask task = new ApkDownloadTask(activity);
            assertFalse(task.isDownloaded());
            task.execute();
            Await.until(() -> !activity.calls.isEmpty());
            assertEquals(List.of("success"), activity.calls);
            // The progress dialog got progress above 0 and was closed before onSuccess.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.getProgress() > 0);
            assertFalse(progress.isShowing());
            assertTrue(task.isDownloaded());
            assertEquals("1.7", task.getVersionName());
            assertTrue(task.isOutdated(8));
            assertFalse(task.isOutdated(7));
            // deleteApk removes the downloaded file, so the loop's second pass starts again with
            // nothing downloaded.
            task.deleteApk();
            assertFalse(task.isDownloaded());
        }
    }

    @Test
    public void apkDownloadWithServerStoppedFails() {
        server.stop();
        CallerActivity activity = caller(true);
        ApkDownloadTask task = new ApkDownloadTask(activity);
        task.execute();
        Await.until(() -> !activity.calls.isEmpty());
        assertEquals(List.of("failure"), activity.calls);
        // A failed download leaves no file behind, so isDownloaded stays false.
        assertFalse(task.isDownloaded());
    }
}
