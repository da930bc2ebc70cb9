/*
 * Tests BSRemoteConfig against a local HTTP server that answers the first request for the config
 * path with the bytes in `served`, and drops every later request without an answer. Each test
 * builds a config from the bundled asset and the server URL. It then checks the values read, the
 * refresh that replaces them, and how failed downloads leave the config in memory and in the local
 * file. Because the main looper is idled by hand, results posted to it are seen before the
 * asserts.
 */
package com.ht.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class BSRemoteConfigTest {

    private Application app;
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Null means even the first request gets no answer body; each test sets it before calling
     * startConfig.
     */
    private byte[] served;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which the URL then reads back, so parallel
        // runs don't clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/conf.bs", exchange -> {
            // The counter rises on every request, so only request number one can be answered.
            if (requests.incrementAndGet() == 1 && served != null) {
                exchange.sendResponseHeaders(200, served.length);
                exchange.getResponseBody().write(served);
            }
            exchange.close(); // from the second request on: the connection drops without an answer
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/conf.bs";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private BSRemoteConfig startConfig() {
        BSRemoteConfig config = new BSRemoteConfig();
        config.init(app, "conf.bs", url);
        return config;
    }

    private File localFile() {
        // The downloaded copy is kept in the app files directory under the package version as its
        // name.
        return new File(app.getFilesDir(), BSUtils.getPackageVersion(app));
    }

    private byte[] bundled() throws Exception {
        try (InputStream in = app.getAssets().open("conf.bs")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void initReadsTheBundledConfig() {
        BSRemoteConfig config = startConfig();
        assertTrue(config.getString("Data", "AdmobAppID").startsWith("ca-app-pub-"));
        int ping = config.getInteger("Data", "PingP");
        assertTrue(ping >= 0 && ping <= 100);
        assertTrue(config.exists("Data", "PingT"));

        // The opt readers return the default for a missing key, for a path that goes past a
        // scalar, and for a value of the wrong type: PingP is a number, so optString gives "none".
        assertEquals(7, config.optInteger(7, "Data", "Missing"));
        assertEquals(7, config.optInteger(7, "Data", "PingT", "Deeper"));
        assertEquals("none", config.optString("none", "Data", "PingP"));
        // An integer value is read as a float, so optFloat matches getInteger exactly.
        assertEquals(ping, config.optFloat(-1, "Data", "PingP"), 0);
    }

    @Test
    public void refreshReplacesTheConfigAndTheLocalFile() throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        // The served bytes are AES ciphertext made with this key, and the config is expected to
        // accept them.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES"));
        served = cipher.doFinal("Data:\n  AdmobAppID: refreshed\n".getBytes(StandardCharsets.UTF_8));

        BSRemoteConfig config = startConfig();
        // This polls up to 200 times at 25 ms, about five seconds, idling the main looper each
        // round so the posted refresh result is applied.
        for (int i = 0; i < 200 && !config.optString("", "Data", "AdmobAppID").equals("refreshed"); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("refreshed", config.optString("", "Data", "AdmobAppID"));
        assertArrayEquals(served, Files.readAllBytes(localFile().toPath()));
    }

    @Test
    public void failedDownloadsKeepTheConfigInUse() throws Exception {
        // Plain text is served, and the test expects it to be rejected rather than loaded.
        served = "not encrypted".getBytes(StandardCharsets.UTF_8);
        BSRemoteConfig config = startConfig();
        String admobAppId = config.getString("Data", "AdmobAppID");

        // a third request is made only once the first two refreshes have ended
        for (int i = 0; i < 200 && requests.get() < 3; i++) {
            config.tryToRefresh();
            Thread.sleep(25);
        }
        // Callbacks still queued on the main looper run before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, requests.get());
        assertEquals(admobAppId, config.getString("Data", "AdmobAppID"));
        // The local file still holds exactly the bundled asset bytes.
        assertArrayEquals(bundled(), Files.readAllBytes(localFile().toPath()));
        assertFalse(downloadStillOpen());
    }

    private boolean downloadStillOpen() throws Exception {
        // Each open descriptor of this process is a symlink to its target under /proc/self/fd, so
        // a file left open shows up here by name.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                if (Files.isSymbolicLink(fd) && Files.readSymbolicLink(fd).toString().endsWith("tmp_r_c_file")) {
                    return true;
                }
            }
        }
        return false;
    }
}
