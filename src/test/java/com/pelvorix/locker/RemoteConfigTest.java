/*
 * Checks how the lock screen's banner depends on a config fetched over HTTP: a good answer is
 * stored and turns the banner on, a failed one stores nothing, and a stored config is used at
 * start without a request. Each test serves a fixed answer and opens a lock screen to trigger the
 * download. It then waits in downloadDone for the single request and the download thread to finish
 * before checking.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.pelvorix.locker.filetask.RemoteConfig;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.LockViewManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** The config server is a local HTTP server at the address the app's setting names. */
public class RemoteConfigTest extends LockerTest {
    private HttpServer server;
    /**
     * Counts answered requests; the handler runs on the server's thread, so the counter is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void lockSet() {
        LockPrefs.getInstance().setPattern("\0\1\2");
    }

    @After
    public void stopServer() {
        // Tests that never call serve leave server null.
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(int status, String body) throws Exception {
        URL address = new URL(app().getString(R.string.remote_config_url));
        // Binds localhost on the URL's port and serves its path. The URL must name a port, since
        // getPort gives -1 otherwise and the socket address rejects it.
        server = HttpServer.create(new InetSocketAddress("localhost", address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // Counted only after the response is closed, so a count of 1 means the app has its
            // answer.
            requests.incrementAndGet();
        });
        server.start();
    }

    private static LinearLayout openLockAdLayout() {
        LockViewManager.getInstance().startLockPackage(app().getPackageName());
        LockViewActivity lock = openLockView();
        return (LinearLayout) lock.findViewById(R.id.adlayout);
    }

    /** Waits until the server answered and the download thread has ended. */
    private void downloadDone() throws Exception {
        // The download thread is matched by its class's simple name, since no reference to it is
        // held here.
        idleUntil(() -> requests.get() == 1 && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getSimpleName().equals("DownloadThread")));
    }

    @Test
    public void downloadedConfigIsStoredAndTurnsTheBannerOn() throws Exception {
        serve(200, "{\"ad_facebook\":\"1\"}");
        // The first lock screen opens before the config arrives, so it has no banner.
        assertEquals(0, openLockAdLayout().getChildCount());
        downloadDone();
        assertEquals("1", RemoteConfig.getString("ad_facebook", ""));
        assertEquals("{\"ad_facebook\":\"1\"}", LockPrefs.getInstance().getRemoteSetting());

        LinearLayout adLayout = openLockAdLayout();
        assertEquals(1, adLayout.getChildCount());
        // The banner holds one child of type f, and opening the second lock screen made no new
        // request.
        assertTrue(adLayout.getChildAt(0) instanceof com.facebook.ads.f);
        assertEquals("a fresh config is not fetched again", 1, requests.get());
    }

    @Test
    public void failedDownloadLeavesNoValueAndNoBanner() throws Exception {
        serve(404, "missing");
        openLockAdLayout();
        downloadDone();
        assertEquals("", RemoteConfig.getString("ad_facebook", ""));
        assertNull(LockPrefs.getInstance().getRemoteSetting());
        assertEquals(0, openLockAdLayout().getChildCount());
    }

    @Test
    public void storedConfigIsLoadedAtStartWithoutDownload() {
        LockPrefs.getInstance().setRemoteSetting("{\"ad_facebook\":\"1\"}");
        RemoteConfig.init();
        // Nothing is served here, so the banner can only come from the stored config that init
        // loaded.
        assertEquals(1, openLockAdLayout().getChildCount());
    }
}
