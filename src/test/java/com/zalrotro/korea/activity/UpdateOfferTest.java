/*
 * Runs Main_Activity against a local HTTP server that serves the version file, so each test
 * chooses the reply body, its status and how long ago the last check was, then sees whether the
 * update panel appears. The before-step starts the server, routes plain HTTP through it as a
 * proxy, and does one first launch so that later launches follow the returning path. The
 * after-step undoes the proxy settings and stops the server. Two tests call the DictionaryFiles
 * checks for the due time and the network directly.
 */
package com.zalrotro.korea.activity;

import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.zalrotro.korea.AppTestBase;
import com.zalrotro.korea.ai.relay.R;
import com.zalrotro.korea.dict.DictionaryFiles;
import com.zalrotro.korea.prefs.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: a later launch offers the update that the publisher's version text announces. The
 * update server is the JDK's HTTP server on 127.0.0.1, reached through the JVM's HTTP proxy
 * settings, so the address in the code stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateOfferTest extends AppTestBase {
    private HttpServer server;
    /**
     * The handler reads reply and status on each request, so relaunch can change them between
     * launches without restarting the server.
     */
    private String reply = "";
    private int status = 404;

    @Before
    public void startUpdateServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context is the version file's path; requests sent through the proxy land here
        // whatever host the app names.
        server.createContext("/adData/version.airelay.txt", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        launchToStartScreen(); // the first run installs the data and marks the install time
    }

    @After
    public void stopUpdateServer() {
        // Cleared after each test so later tests in the same JVM do not route through a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Zero means stop without waiting for open exchanges.
        server.stop(0);
    }

    private Main_Activity relaunch(String version, int httpStatus, long hoursSinceInstall) {
        reply = version;
        status = httpStatus;
        // Settings keeps seconds, so 48 hours back is now minus 172800 seconds, which puts the
        // last check past the daily limit.
        Settings.setVersionUpdateDate(System.currentTimeMillis() / 1000 - hoursSinceInstall * 3600);
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // The clock is moved 2.5 seconds so the launch's delayed steps have run before the caller
        // checks the panel.
        advance(2500);
        return main;
    }

    private static boolean panelShown(Main_Activity main) {
        // The panel counts as shown only when ll_content is VISIBLE; both INVISIBLE and GONE read
        // as hidden.
        return main.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newerVersionShowsThePanelWhoseOkOpensTheStorePage() {
        Main_Activity main = relaunch("version002", 200, 48);
        assertTrue(panelShown(main));
        assertEquals(main.getString(R.string.newversion), text(main, R.id.is_explain));
        main.findViewById(R.id.ib_ok).performClick();
        Intent store = next(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalrotro.korea.ai.relay", store.getDataString());
        assertTrue(main.isFinishing());

        // From here on, starting an intent that nothing resolves throws; OK must still finish the
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app
        Main_Activity noStore = relaunch("version002", 200, 48);
        noStore.findViewById(R.id.ib_ok).performClick();
        assertTrue(noStore.isFinishing());
    }

    @Test
    public void cancelOnThePanelOpensTheStartScreen() {
        Main_Activity main = relaunch("version002", 200, 48);
        main.findViewById(R.id.ib_cancel).performClick();
        assertEquals(Start_Activity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void noPanelWithoutANewerVersionOrAUsableReply() {
        assertFalse(panelShown(relaunch("version001", 200, 48))); // the installed version
        assertFalse(panelShown(relaunch("v002", 200, 48))); // too short to hold a number
        assertFalse(panelShown(relaunch("version002", 404, 48))); // failed fetch
        assertFalse(panelShown(relaunch("version002", 200, 23))); // checked within the day
        // Offline, no panel appears and the launch goes straight on to the start screen.
        setNetwork(false, false);
        Main_Activity offline = relaunch("version002", 200, 48);
        assertFalse(panelShown(offline));
        assertEquals(Start_Activity.class.getName(), next(offline).getComponent().getClassName());
    }

    @Test
    public void updateIsDueAfterMoreThanTwentyFourWholeHours() {
        long now = System.currentTimeMillis() / 1000;
        Settings.setVersionUpdateDate(now - 25 * 3600);
        assertTrue(DictionaryFiles.isUpdateDue(1));
        Settings.setVersionUpdateDate(now - 24 * 3600 - 1800);
        assertFalse(DictionaryFiles.isUpdateDue(1));
        DictionaryFiles.isUpdateDue(0);
        assertFalse(DictionaryFiles.isUpdateDue(1));
    }

    @Test
    public void networkCountsWhenWifiOrMobileIsConnected() {
        // Either kind of connection on its own is enough; only with both off is there no network.
        setNetwork(true, false);
        assertTrue(DictionaryFiles.isNetworkAvailable());
        setNetwork(false, true);
        assertTrue(DictionaryFiles.isNetworkAvailable());
        setNetwork(false, false);
        assertFalse(DictionaryFiles.isNetworkAvailable());
    }
}
