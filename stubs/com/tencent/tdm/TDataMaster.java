// Small working replacement for the TDM reporting SDK, with the members that ReportBase looks up.
// What is reported is kept in a local folder, the system property tdm.dir (default target/tdm):
// each event is one line of the file "events" there, each binary a file of its own name (in the
// folders that the name gives).
package com.tencent.tdm;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class TDataMaster {
    private static final TDataMaster instance = new TDataMaster();
    private final String uid = UUID.randomUUID().toString();

    public static TDataMaster getInstance() {
        return instance;
    }

    public String getTDMUID() {
        return uid;
    }

    public void reportEvent(int srcId, String eventName, Map<String, String> info) throws IOException {
        String line = srcId + "\t" + eventName + "\t" + new JSONObject(info) + "\n";
        write("events", line.getBytes(StandardCharsets.UTF_8), true);
    }

    public void reportBinary(int srcId, String name, byte[] data, int length) throws IOException {
        byte[] part = new byte[length];
        System.arraycopy(data, 0, part, 0, length);
        write(name, part, false);
    }

    private static synchronized void write(String name, byte[] bytes, boolean append) throws IOException {
        File dir = new File(System.getProperty("tdm.dir", "target/tdm"));
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        }
    }
}
