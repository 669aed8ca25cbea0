/*
 * Checks two network paths against a MockWebServer bound to the fixed ports the code uses. One is
 * downloading and unpacking a voice pack over HTTPS; the other is posting an event report with its
 * headers and JSON body. Each test starts the server itself, runs the code through
 * TestSupport.runTasks and then reads the recorded request. tearDown shuts the server down so the
 * port is free again for the next test.
 */
package com.valrerio.ryzc2;

import static com.valrerio.ryzc2.TestSupport.runTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.ryzc2.tools.AnZhanUtil;
import com.valrerio.ryzc2.tools.EventReporterTask;
import com.valrerio.ryzc2.tools.EventReporterTaskTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Voice packs and event reports. The hosts the code names are this machine
 * (src/test/resources/hosts), on the ports the code names.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndReportTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void voicePackIsDownloadedAndUnpacked() throws Exception {
        // The certificate names assets.example, so the hostname check passes when the code
        // connects by that name.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("assets.example").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // Port 443 is where an https URL with no port goes.
        server.start(443);
        // The default factory is process-wide, so it is saved here and restored in finally to keep
        // it from leaking into other tests.
        SSLSocketFactory original = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Trust exactly the certificate the server presents.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            // A directory entry followed by a file inside it, so the unpacked layout can be
            // checked.
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("CnCn_xiaoyan/"));
                out.putNextEntry(new ZipEntry("CnCn_xiaoyan/data/voice.dat"));
                out.write("voice data".getBytes("UTF-8"));
            }
            server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
            runTasks(() -> AnZhanUtil.downloadFileLanguage("CnCn_xiaoyan"));

            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            // The Host header shows the request was addressed to assets.example.
            assertEquals("assets.example", request.getHeader("Host"));
            assertEquals("/client/LandHengHonor/webPC5/RES_XTTS/CnCn_xiaoyan.zip", request.getPath());
            // Entries land under files/xzhd/aikit/ with their zip paths kept.
            File voice = new File(activity.getFilesDir(), "xzhd/aikit/CnCn_xiaoyan/data/voice.dat");
            assertEquals("voice data", new String(Files.readAllBytes(voice.toPath()), "UTF-8"));
            // The unpacked voice folder gives "1"; one never downloaded gives "0".
            assertEquals("1", AnZhanUtil.isPathDirectoryEmpty("CnCn_xiaoyan"));
            assertEquals("0", AnZhanUtil.isPathDirectoryEmpty("RuRu_keshu"));

            // a failed download unpacks nothing
            server.enqueue(new MockResponse().setResponseCode(404));
            runTasks(() -> AnZhanUtil.downloadFileLanguage("RuRu_keshu"));
            assertEquals("0", AnZhanUtil.isPathDirectoryEmpty("RuRu_keshu"));
            // Only CnCn_xiaoyan exists under aikit, so the 404 left no folder behind.
            assertEquals(1, new File(activity.getFilesDir(), "xzhd/aikit").list().length);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(original);
        }
    }

    @Test
    public void eventIsReportedAndTheCallbackGetsTheOutcome() throws Exception {
        // test.example resolves to this machine, and 18000 is the port the reporter posts to.
        server.start(18000);
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // Seconds taken before the call bound the timestamp from below.
        long before = System.currentTimeMillis() / 1000;
        runTasks(() -> EventReporterTaskTools.EventClientReporter1(RuntimeEnvironment.getApplication(), "1001", "login"));

        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("test.example:18000", request.getHeader("Host"));
        assertEquals("POST /center/user/track/reportMeta HTTP/1.1", request.getRequestLine());
        assertEquals("6", request.getHeader("c_type"));
        assertEquals("ryzc_oversea", request.getHeader("ai"));
        // cip must look like a dotted IPv4 address.
        assertTrue(request.getHeader("cip").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        long timestamp = Long.parseLong(request.getHeader("timestamp"));
        // The timestamp header is in seconds and must fall within 60 s after the call started.
        assertTrue(timestamp >= before && timestamp <= before + 60);
        JSONObject event = new JSONObject(request.getBody().readUtf8());
        assertEquals("ryzc2", event.getString("actionSource"));
        assertEquals("1001", event.getString("eventId"));
        assertEquals("login", event.getString("eventName"));
        assertEquals(timestamp, event.getLong("eventTime"), 60);
        JSONObject device = event.getJSONObject("appData").getJSONObject("extInfo");
        assertEquals("com.valrerio.ryzc2", device.getString("appPackageName"));
        // The report carries the same value in longVersion as in the cip header.
        assertEquals(request.getHeader("cip"), device.getString("longVersion"));

        // the callback gets the outcome and the server's text
        String[] outcome = new String[2];
        EventReporterTask.EventData data = new EventReporterTask.EventData();
        data.eventId = "1002";
        data.eventName = "logout";
        // Each case is status, body and expected success: 200 gives "true accepted", 500 gives
        // "false busy".
        String[][] cases = {{"200", "accepted", "true"}, {"500", "busy", "false"}};
        for (String[] c : cases) {
            server.enqueue(new MockResponse().setResponseCode(Integer.parseInt(c[0])).setBody(c[1]));
            runTasks(() -> new EventReporterTask(RuntimeEnvironment.getApplication(), data, (success, message) -> {
                outcome[0] = String.valueOf(success);
                outcome[1] = message;
            }).execute("h1", "h2", "h3", "h4"));
            assertEquals(c[2] + " " + c[1], outcome[0] + " " + outcome[1]);
        }
    }
}
