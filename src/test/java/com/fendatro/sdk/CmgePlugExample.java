package com.fendatro.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.gcloud.transceivertool.TransceiverManager;
import com.tencent.gcloud.transceivertool.util.LogUtil;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the game's part and no more. Launches CmgePlug as Android does, then reads the
 * file named by -Dcalls, one call a line: a public method's name and its String arguments,
 * separated by tabs (a Context or Activity parameter gets the activity; an int, an Intent's action,
 * or a comma-separated String[] or int[] is read from its text). It calls each as the
 * game's scripts do and prints "name -> result"; the log shows every message sent to Unity. A
 * line "transceiver URL OPENID APPID" starts the transceiver as the game would: it asks the
 * command server at URL for tasks and runs them. At the end the game closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CmgePlugExample {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(CmgePlugExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        ActivityController<CmgePlug> controller = Robolectric.buildActivity(CmgePlug.class).setup();
        CmgePlug activity = controller.get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] parts = line.split("\t", -1);
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (parts[0].equals("transceiver")) {
                LogUtil.setLevel(Log.ASSERT);
                TransceiverManager.getInstance().init(activity, parts[2], parts[3], parts[1]);
                TransceiverManager.getInstance().requestAndRunTasks();
                continue;
            }
            Method method = null;
            for (Method m : CmgePlug.class.getMethods()) {
                int texts = 0;
                for (Class<?> type : m.getParameterTypes()) {
                    texts += Context.class.isAssignableFrom(type) ? 0 : 1;
                }
                if (m.getName().equals(parts[0]) && texts == parts.length - 1) {
                    method = m;
                }
            }
            if (method == null) {
                System.out.println(parts[0] + " -> no such method");
                continue;
            }
            List<Object> args = new ArrayList<>();
            int next = 1;
            for (Class<?> type : method.getParameterTypes()) {
                args.add(Context.class.isAssignableFrom(type) ? activity : arg(type, parts[next++]));
            }
            Object result = method.invoke(activity, args.toArray());
            System.out.println(parts[0] + " -> " + (result instanceof byte[] ? new String((byte[]) result) : result));
        }
        controller.pause().stop().destroy();
    }

    private static Object arg(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.valueOf(text);
        } else if (type == Intent.class) {
            return new Intent(text);
        } else if (type == String[].class) {
            return text.split(",");
        } else if (type == int[].class) {
            return Arrays.stream(text.split(",")).mapToInt(Integer::parseInt).toArray();
        }
        return text;
    }
}
