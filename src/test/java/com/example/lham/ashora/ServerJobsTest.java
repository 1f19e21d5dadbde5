/*
 * Runs the idea form and the update download against a local HTTP server and a local HTTPS server,
 * both started for each test in a temporary folder. Setup points the JVM's https proxy at the
 * secure server, makes a trust store loaded from the folder's key file the default for
 * HttpsURLConnection, and then starts the app. Teardown stops both servers and clears the proxy
 * properties so they do not carry over into other tests. Tests tap, poll for a toast, and read
 * ideas.txt in the folder to see what the server kept.
 */
package com.example.lham.ashora;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The idea form and the update download, against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private ServerSocket secure;
    private Navigation activity;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 asks for any free port; the real ports are read back through getLocalPort and
        // getAddress.
        server = StandInServer.start(0, folder.getRoot().toPath());
        secure = StandInServer.startSecure(0, folder.getRoot().toPath());
        // The settings that point the app's https at this machine, trusting the stand-in's key;
        // the idea form goes over https alone, so a plain request would miss the stand-in.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(secure.getLocalPort()));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trusts only the key in the file that StandInServer wrote to the folder, opened with its
        // password.
        trust.init(KeyStore.getInstance(new File(folder.getRoot(), StandInServer.KEY_FILE), StandInServer.KEY_PASSWORD.toCharArray()));
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // A static flag, so it is reset here; otherwise an earlier success would make the first
        // press clear the form instead of sending.
        SendIdeaFragment.sent = false;
        activity = AppHost.start();
    }

    @After
    public void stopStandIn() throws Exception {
        // stop(0) stops the server without waiting for open exchanges.
        server.stop(0);
        secure.close();
        for (String setting : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(setting);
        }
    }

    private void fill(String name, String mail, String city, String message) {
        ((EditText) AppHost.find(activity, R.id.name_family_edtext)).setText(name);
        ((EditText) AppHost.find(activity, R.id.mail_edtext)).setText(mail);
        ((EditText) AppHost.find(activity, R.id.city_edittext)).setText(city);
        ((EditText) AppHost.find(activity, R.id.message_edtext)).setText(message);
    }

    /** Taps, then runs the app until a toast shows, as the background work and the polling timer go on. */
    private String clickAndAwaitToast(int id) throws InterruptedException {
        ShadowToast.reset();
        AppHost.click(activity, id);
        // At most 400 rounds of 25 ms, about ten seconds; sleeping lets the background request
        // run, and idle runs the main-thread polling and onPostExecute.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            AppHost.idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private List<String> ideas() throws Exception {
        Path file = folder.getRoot().toPath().resolve("ideas.txt");
        // A missing file means the server stored nothing, so the result is an empty list.
        return Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : java.util.Collections.<String>emptyList();
    }

    @Test
    public void twoIdeasSentAreKeptByTheServer() throws Exception {
        AppHost.click(activity, R.id.btn_idea);
        fill("Ali", "ali@example.org", "Qom", "first idea");
        assertEquals("ارسال موفقیت آمیز بود.باتشکراز همکاری شما", clickAndAwaitToast(R.id.ic_ok_send));

        // After a success, the next press empties the form instead of sending it again.
        AppHost.click(activity, R.id.ic_ok_send);
        assertEquals("", ((EditText) AppHost.find(activity, R.id.name_family_edtext)).getText().toString());
        fill("Sara", "sara@example.org", "Yazd", "second idea");
        assertEquals("ارسال موفقیت آمیز بود.باتشکراز همکاری شما", clickAndAwaitToast(R.id.ic_ok_send));

        List<String> ideas = ideas();
        assertEquals(2, ideas.size());
        // Lines are kept in the encoded form sent, so the space shows as + and fields appear as
        // name=value.
        assertTrue(ideas.get(0).contains("first+idea"));
        assertTrue(ideas.get(1).contains("name=Sara"));
    }

    @Test
    public void anEmptyRequiredFieldIsMarkedAndNothingIsSent() throws Exception {
        AppHost.click(activity, R.id.btn_idea);
        // An empty city marks that field and also shows the toast that asks to complete the marked
        // fields.
        fill("Ali", "ali@example.org", "", "an idea");
        AppHost.click(activity, R.id.ic_ok_send);
        assertEquals("این فیلد خالی است!", ((EditText) AppHost.find(activity, R.id.city_edittext)).getError());
        assertEquals("لطفا قسمت های مشخص شده را تکمیل کنید.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        fill("Ali", "ali@example.org", "Qom", "");
        AppHost.click(activity, R.id.ic_ok_send);
        assertEquals("این فیلد خالی است!", ((EditText) AppHost.find(activity, R.id.message_edtext)).getError());
        // An empty message marks its field but shows no toast; the 200 ms wait gives any request
        // time to arrive before checking that nothing was kept.
        assertNull(ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(ideas().isEmpty());
    }

    @Test
    public void withTheServerStoppedTheFailureShows() throws Exception {
        // With the secure socket closed the connection fails, so SendIdeaTask returns its failure
        // answer and the failure toast shows.
        secure.close();
        AppHost.click(activity, R.id.btn_idea);
        fill("Ali", "ali@example.org", "Qom", "an idea");
        assertEquals("خطا در عملیات,دوباره تلاش کنید", clickAndAwaitToast(R.id.ic_ok_send));
    }

    @Test
    public void withNoMobileNetworkTheWifiDecides() throws Exception {
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // No mobile network and a disconnected Wi-Fi give the no-internet toast without sending;
        // once Wi-Fi is connected, the same form goes through.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AppHost.click(activity, R.id.btn_idea);
        fill("Ali", "ali@example.org", "Qom", "an idea");
        assertEquals("اینترنت متصل نیست", clickAndAwaitToast(R.id.ic_ok_send));

        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("ارسال موفقیت آمیز بود.باتشکراز همکاری شما", clickAndAwaitToast(R.id.ic_ok_send));
    }

    @Test
    public void theUpdateDownloadsWithProgressAndDeletesAFileNotSignedLikeTheApp() throws Exception {
        // The download's address is plain http.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Random bytes from a fixed seed, so every run serves the same unsigned file.
        byte[] apk = new byte[4351591];
        new Random(1).nextBytes(apk);
        File served = new File(folder.getRoot(), "ziarat_ashora_dw/ziaratashora_f.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);

        // The download must run to 100 percent, close its dialog, delete the file it wrote, start
        // no activity and show the error toast.
        assertEquals("خطا!دوباره تلاش کنید", clickAndAwaitToast(R.id.btn_update));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Upadte_Ziarat_Ashora/ziaratashora_f.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
