/*
 * Tests the transceiver's helper classes under Robolectric. HttpUtil is checked against a loopback
 * HTTP server that echoes each request. The other tests cover task-config JSON parsing and request
 * building, LogUtil's level filter and debug-file mode, FileUtil on missing and saved files, and
 * DeviceInfoUtil's emulator check against shadowed Build values. The TemporaryFolder rule gives
 * each test a fresh directory for its upload and log files.
 */
package com.tencent.gcloud.transceivertool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.tencent.gcloud.transceivertool.json.CCTaskConfig;
import com.tencent.gcloud.transceivertool.json.CCTaskConfigSub;
import com.tencent.gcloud.transceivertool.json.CCTaskReq;
import com.tencent.gcloud.transceivertool.util.DeviceInfoUtil;
import com.tencent.gcloud.transceivertool.util.FileUtil;
import com.tencent.gcloud.transceivertool.util.HttpUtil;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TransceiverPartsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void httpUtilAnswersAndFailures() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reports below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The echo joins method, request body and Authorization header with spaces. A GET with
            // no body and no header therefore comes back as "GET  null": two spaces around the
            // empty body, and getFirst's null turned into text.
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())
                    + " " + exchange.getRequestHeaders().getFirst("Authorization")).getBytes();
            // Only the /missing path answers 404; every other path answers 200.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        File file = tmp.newFile("up");
        Files.write(file.toPath(), "file body".getBytes());
        HttpUtil http = new HttpUtil();
        try {
            assertEquals("GET  null", http.get(url + "/"));
            assertEquals("POST {\"a\":1} null", http.post(url + "/", "{\"a\":1}"));
            // putFile returns the HTTP status, not the body.
            assertEquals(200, http.putFile(url + "/", "sig", file.getPath()));
            // A 404 makes get return null rather than the error body.
            assertNull(http.get(url + "/missing"));
            assertEquals(404, http.putFile(url + "/missing", "sig", file.getPath()));
            // A local file that does not exist gives 0, the same value putFile gives below once
            // nothing is listening.
            assertEquals(0, http.putFile(url + "/", "sig", new File(tmp.getRoot(), "none").getPath()));
        } finally {
            // stop(0) closes at once, so the calls after this reach no server.
            server.stop(0);
        }
        assertNull(http.get(url + "/"));
        assertNull(http.post(url + "/", "{}"));
        // A malformed URL also gives null rather than an exception.
        assertNull(http.post("not a url", "{}"));
        assertEquals(0, http.putFile(url + "/", "sig", file.getPath()));
    }

    @Test
    public void taskJson() throws Exception {
        CCTaskConfig config = new CCTaskConfig();
        // An empty task array makes parseJson false, yet code is still filled in.
        assertFalse(config.parseJson(new JSONObject("{\"code\":0,\"message\":\"ok\",\"task\":[]}")));
        assertEquals(0, config.code);
        // The null bucket is expected to be left out of msg, giving {type=log}.
        assertTrue(config.parseJson(new JSONObject("{\"code\":0,\"message\":\"ok\",\"ip\":\"1.2.3.4\",\"task\":"
                + "[{\"taskID\":7,\"name\":\"log\",\"msg\":{\"type\":\"log\",\"bucket\":null}}]}")));
        CCTaskConfigSub sub = config.task.get(0);
        assertEquals(7, sub.taskID);
        assertEquals("{type=log}", sub.msg.toString());
        // A task without msg is rejected.
        assertFalse(new CCTaskConfigSub().parseJson(new JSONObject("{\"taskID\":7,\"name\":\"log\"}")));

        // generatePostParam reads manufacturer and model from Build, so they are set first.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("Mi 10");
        JSONObject req = new JSONObject(new CCTaskReq("open1", "1.0", "http", "wifi", "app1").generatePostParam());
        assertEquals("{\"version\":\"1.0\",\"openid\":\"open1\",\"appid\":\"app1\",\"netprottype\":\"http\","
                + "\"netaccesstype\":\"wifi\",\"accesstoken\":\"\",\"gameid\":\"0\",\"manufacturer\":\"Xiaomi\","
                + "\"model\":\"Mi 10\",\"osversion\":\"" + android.os.Build.VERSION.RELEASE + "\"}", req.toString());
    }

    @Test
    public void logLevelsAndDebugFile() throws Exception {
        // At INFO the d and i calls are expected to reach ShadowLog and the w call not. This
        // follows from two entries with the second empty, and the null message is logged as "".
        LogUtil.setLevel(Log.INFO);
        LogUtil.d("T", "shown");
        LogUtil.i("T", null);
        LogUtil.w("T", "hidden");
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
        assertEquals("", ShadowLog.getLogsForTag("T").get(1).msg);

        File logFile = new File(tmp.getRoot(), "debug.log");
        assertFalse(LogUtil.checkDebugLogFile(logFile.getPath()));
        // A file of 10*1024*1024+1 = 10485761 bytes turns debug-file mode on. Only one line is
        // left in it afterward, so the large content is not kept.
        try (RandomAccessFile big = new RandomAccessFile(logFile, "rw")) {
            big.setLength(10 * 1024 * 1024 + 1);
        }
        assertTrue(LogUtil.checkDebugLogFile(logFile.getPath()));
        LogUtil.setLevel(1);
        LogUtil.v("T", "to the file");
        LogUtil.closeAllLogMode();
        LogUtil.w("T", "nowhere");
        String text = new String(Files.readAllBytes(logFile.toPath()));
        // Each file line is a timestamp to the millisecond, then tag, level name and message,
        // ending in a newline.
        assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} T : VERBOSE : to the file\n"));
        // One entry more than before: of the verbose call and the warning after closeAllLogMode,
        // exactly one reaches the system log.
        assertEquals(3, ShadowLog.getLogsForTag("T").size());
    }

    @Test
    public void fileUtilOnMissingFiles() throws Exception {
        String missing = new File(tmp.getRoot(), "missing").getPath();
        assertNull(FileUtil.readFile(missing));
        // The context overload gives "" for a missing file, whereas the path overload gives null.
        assertEquals("", FileUtil.readFile(RuntimeEnvironment.getApplication(), "missing"));
        assertFalse(FileUtil.checkFileExists(null));
        assertFalse(FileUtil.checkFileExists(missing));
        // Deleting something absent counts as success, while the directory gives false.
        assertTrue(FileUtil.deleteFile(missing));
        assertFalse(FileUtil.deleteFile(tmp.getRoot().getPath()));
        assertNull(FileUtil.getExFileDir(null));
        try {
            // file2ByteArray lets FileNotFoundException escape instead of returning a value.
            FileUtil.file2ByteArray(missing);
            fail();
        } catch (FileNotFoundException expected) {
        }
        assertTrue(FileUtil.saveFile(RuntimeEnvironment.getApplication(), "saved", "a\r\nb"));
        assertEquals("a\r\nb", FileUtil.readFile(RuntimeEnvironment.getApplication(), "saved"));
        // é takes two bytes in UTF-8, so this text is 1201 bytes there. The round trip checks that
        // longer multibyte text survives intact.
        String text = "a" + "\u00e9".repeat(600);
        assertTrue(FileUtil.saveFile(RuntimeEnvironment.getApplication(), "long", text));
        assertEquals(text, FileUtil.readFile(RuntimeEnvironment.getApplication(), "long"));
        // Both read paths agree, so the context save writes into getFilesDir().
        assertEquals(text, FileUtil.readFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "long").getPath()));
        // getStringFromFile ends every line with \n, so the saved \r\n becomes \n and a final \n
        // is added.
        assertEquals("a\nb\n", FileUtil.getStringFromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved").getPath()));
    }

    @Test
    public void deviceInfoOnBuildValues() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBoard("oriole");
        // Values of a real phone are expected not to look like an emulator. Changing one field at
        // a time then shows that hardware Nox or goldfish_arm, or brand generic_x86, is enough on
        // its own.
        assertFalse(DeviceInfoUtil.isRunningOnEmulator());
        ShadowBuild.setHardware("Nox");
        assertTrue(DeviceInfoUtil.isRunningOnEmulator());
        ShadowBuild.setHardware("goldfish_arm");
        assertTrue(DeviceInfoUtil.isRunningOnEmulator());
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setBrand("generic_x86");
        assertTrue(DeviceInfoUtil.isRunningOnEmulator());
        // isRooted is expected to be false on the test JVM.
        assertFalse(DeviceInfoUtil.isRooted());
    }
}
