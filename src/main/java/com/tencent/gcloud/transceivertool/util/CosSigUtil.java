package com.tencent.gcloud.transceivertool.util;

import java.util.UUID;

public class CosSigUtil {
    /**
     * A new random id on each call.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
