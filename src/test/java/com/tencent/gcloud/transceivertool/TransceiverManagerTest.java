/*
 * Runs the transceiver end to end under Robolectric. Each test writes a task answer into a file
 * served by a local command server, then calls requestAndRunTasks on the shared manager. It reads
 * back what was reported under a temporary folder whose path is put in the tdm.dir property.
 * Results are checked through the events file, one tab-separated line per report, and through the
 * zip entries stored beside it. The manager is a singleton, so setUp calls init again with each
 * new server address.
 */
package com.tencent.gcloud.transceivertool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.gcloud.transceivertool.command.TransferFile.TransferFileTask;
import com.tencent.gcloud.transceivertool.constant.ConfigConsts;
import com.tencent.gcloud.transceivertool.constant.ErrorCode;
import com.tencent.gcloud.transceivertool.constant.TaskStatus;
import com.tencent.gcloud.transceivertool.report.ReportBase;

import commandserver.CommandServer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransceiverManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File tdm;
    private File taskFile;
    private File exFileDir;
    private HttpServer server;
    private final TransceiverManager manager = TransceiverManager.getInstance();

    @Before
    public void setUp() throws Exception {
        tdm = tmp.newFolder("tdm");
        System.setProperty("tdm.dir", tdm.getPath());
        taskFile = tmp.newFile("tasks.json");
        // Port 0 takes a free port, which is read back below to build the task URL.
        server = CommandServer.start(0, taskFile.getPath());
        manager.init(RuntimeEnvironment.getApplication(), "open1", "app1",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/task");
        // Log files for the tasks are created under this directory, resolved through the manager's
        // context.
        exFileDir = new File(manager.getExFileDir());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Writes size zero-valued bytes and sets the modification time, which the folder test relies
     * on for ordering.
     */
    private File logFile(String path, int size, long modified) throws Exception {
        File f = new File(exFileDir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(modified);
        return f;
    }

    /**
     * Each msg has the same auth code, upload URL and destName, and a 1000-byte maxFileSize;
     * authCodes and maxFileNum are passed in as text.
     */
    private static Map<String, String> msg(String logPath, String maxFileNum, String authCodes) {
        Map<String, String> msg = new HashMap<>();
        msg.put("type", "log");
        msg.put("logPath", logPath);
        msg.put("authCode", "code0");
        msg.put("authCodes", authCodes);
        msg.put("url", "http://127.0.0.1/upload");
        msg.put("destName", "dest");
        msg.put("maxFileNum", maxFileNum);
        msg.put("maxFileSize", "1000");
        return msg;
    }

    /** Serves the tasks, runs them, and gives each task id's reported event_code. */
    private Map<String, String> run(List<Map<String, String>> msgs) throws Exception {
        // Task ids are 1-based positions in msgs, so every key in the returned map starts with
        // "1/", "2/" and so on.
        StringBuilder tasks = new StringBuilder();
        for (int i = 0; i < msgs.size(); i++) {
            tasks.append(i == 0 ? "" : ",").append("{\"taskID\":").append(i + 1).append(",\"name\":\"log\",\"msg\":")
                    .append(new JSONObject(msgs.get(i))).append('}');
        }
        Files.write(taskFile.toPath(), ("{\"code\":0,\"message\":\"ok\",\"ip\":\"\",\"task\":[" + tasks + "]}").getBytes());
        manager.requestAndRunTasks();
        Map<String, String> codes = new TreeMap<>();
        File events = new File(tdm, "events");
        // A missing events file gives an empty map. Keys are taskid/server_path, so the sub-tasks
        // of one task stay apart, and TreeMap sorts them as strings: "1/dest" before "1/dest_1".
        for (String line : events.exists() ? Files.readAllLines(events.toPath()) : new ArrayList<String>()) {
            String[] parts = line.split("\t");
            assertEquals(String.valueOf(ConfigConsts.TDM_SRCID), parts[0]);
            assertEquals("ENQ_log", parts[1]);
            JSONObject info = new JSONObject(parts[2]);
            codes.put(info.getString("taskid") + "/" + info.getString("server_path"), info.getString("event_code"));
        }
        return codes;
    }

    private List<String> zipEntries(String name) throws Exception {
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(tdm, name)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Records name:length, so assertions check both the entry names and the
                // uncompressed sizes.
                entries.add(e.getName() + ":" + in.readAllBytes().length);
            }
        }
        return entries;
    }

    @Test
    public void uploadsOneFileAndReportsIt() throws Exception {
        // The two tasks differ only in destName, and a slash in destName puts its zip in a
        // subfolder. No enqtask/dest may remain under the external files directory afterwards.
        logFile("logs/game.log", 42, 1000000L);
        List<Map<String, String>> tasks = new ArrayList<>();
        tasks.add(msg("logs/game.log", "1", ";;code1"));
        tasks.add(msg("logs/game.log", "1", ";;code1"));
        tasks.get(1).put("destName", "today/dest");
        assertEquals("{1/dest=0, 2/today/dest=0}", run(tasks).toString());
        assertEquals("[game.log:42]", zipEntries("dest").toString());
        assertEquals("[game.log:42]", zipEntries("today/dest").toString());
        assertFalse(new File(exFileDir, "enqtask/dest").exists());
    }

    @Test
    public void splitsAFolderIntoNewestFirstSubTasks() throws Exception {
        // The modification times make b the newest, then c, then a. With maxFileNum 2, the folder
        // task reports under dest and two sub-tasks report under dest_1 and dest_2. Only the
        // sub-tasks leave zips, holding b and then c.
        logFile("logs/a.log", 10, 1000000L);
        logFile("logs/b.log", 20, 3000000L);
        logFile("logs/c.log", 30, 2000000L);
        List<Map<String, String>> tasks = new ArrayList<>();
        tasks.add(msg("logs", "2", ";;code1;;code2"));
        assertEquals("{1/dest=0, 1/dest_1=0, 1/dest_2=0}", run(tasks).toString());
        assertEquals("[b.log:20]", zipEntries("dest_1").toString());
        assertEquals("[c.log:30]", zipEntries("dest_2").toString());
        assertFalse(new File(tdm, "dest").exists());
    }

    @Test
    public void refusesTasksWithTheirErrorCodes() throws Exception {
        // One task for each refusal, in queue order: a two-file folder with a single extra code, a
        // path climbing out of the directory, a path outside it, a missing file, an empty folder,
        // a missing authCode, and a 2000-byte file against the 1000-byte limit. Only the events
        // file may be left in tdm.
        logFile("logs/a.log", 10, 1000000L);
        logFile("logs/b.log", 10, 2000000L);
        logFile("big/big.log", 2000, 1000000L);
        new File(exFileDir, "empty").mkdirs();
        List<Map<String, String>> tasks = new ArrayList<>();
        tasks.add(msg("logs", "2", ";;code1"));
        tasks.add(msg("logs/../../x.log", "1", ";;code1"));
        tasks.add(msg(tmp.newFile("other.log").getPath(), "1", ";;code1"));
        tasks.add(msg("logs/none.log", "1", ";;code1"));
        tasks.add(msg("empty", "1", ";;code1"));
        tasks.add(msg("logs/a.log", "1", ";;code1"));
        tasks.get(5).remove("authCode");
        tasks.add(msg("big/big.log", "1", ";;code1"));
        assertEquals("{1/dest=" + ErrorCode.ERROR_PARAM_TASK_INVALID.getKey()
                + ", 2/=" + ErrorCode.ERROR_PRIVATE_FILE.getKey()
                + ", 3/=" + ErrorCode.ERROR_PRIVATE_FILE.getKey()
                + ", 4/dest=" + ErrorCode.ERROR_SYSTEM_NO_FILE.getKey()
                + ", 5/dest=" + ErrorCode.ERROR_SYSTEM_FILELIST_EMPTY.getKey()
                + ", 6/=" + ErrorCode.ERROR_PARAM_TASK_INVALID.getKey()
                + ", 7/dest=" + ErrorCode.ERROR_SYSTEM_FILE_SIZE.getKey() + "}", run(tasks).toString());
        assertEquals(1, tdm.list().length);
    }

    @Test
    public void runsNothingOnARefusedAnswer() throws Exception {
        logFile("logs/game.log", 42, 1000000L);
        // Three failures in turn: a nonzero code, text that is not JSON, and a stopped server.
        // None of them may report anything or write to tdm.
        Files.write(taskFile.toPath(), "{\"code\":1,\"message\":\"no\",\"ip\":\"\",\"task\":[{\"taskID\":1,\"name\":\"log\",\"msg\":{}}]}".getBytes());
        manager.requestAndRunTasks();
        Files.write(taskFile.toPath(), "not json".getBytes());
        manager.requestAndRunTasks();
        server.stop(0);
        manager.requestAndRunTasks();
        assertEquals(0, tdm.list().length);
    }

    @Test
    public void taskStatusRules() {
        // Calls executeTask without the manager. A task that is already DONE becomes FAILED with
        // STATUS_UNSUPPORT, and a REDO task already at MAX_EXECUTE_COUNT (3) is discarded.
        TransferFileTask done = new TransferFileTask("log", 1, "log", msg("logs/none.log", "1", ";;c"));
        done.status = TaskStatus.DONE.getKey();
        done.executeTask();
        assertEquals(TaskStatus.FAILED.getKey(), done.status);
        assertEquals(ErrorCode.ERROR_STATUS_UNSUPPORT.getKey(), done.errorCode);

        TransferFileTask again = new TransferFileTask("log", 2, "log", msg("logs/none.log", "1", ";;c"));
        again.status = TaskStatus.REDO.getKey();
        again.executeCount = ConfigConsts.MAX_EXECUTE_COUNT;
        again.executeTask();
        assertEquals(TaskStatus.DISCARD.getKey(), again.status);
        assertEquals(ErrorCode.ERROR_TASK_OVER_MAXIMUM.getKey(), again.errorCode);
    }

    @Test
    public void reportBaseUploadsOnlyByTdmBinaryWhileOpen() throws Exception {
        File zip = tmp.newFile("z");
        ReportBase report = ReportBase.getInstance();
        // Only the method "TDM-Binary" is accepted. After closeTDM, even that returns
        // REPORTER_UNAVAIL and keeps the file; after init again, the upload succeeds, the source
        // file is gone and a file of that name is in tdm.
        assertEquals(ErrorCode.ERROR_REPORTER_METHOD_UNSUPPORT.getKey(), report.upload2Tdm(zip.getPath(), "z", "", "", "cos"));
        report.closeTDM();
        assertEquals(ErrorCode.ERROR_REPORTER_UNAVAIL.getKey(), report.upload2Tdm(zip.getPath(), "z", "", "", "TDM-Binary"));
        assertTrue(zip.exists());
        report.init("open1", "app1");
        assertEquals(ErrorCode.SUCCESS.getKey(), report.upload2Tdm(zip.getPath(), "z", "", "", "TDM-Binary"));
        assertFalse(zip.exists());
        assertTrue(new File(tdm, "z").exists());
    }
}
