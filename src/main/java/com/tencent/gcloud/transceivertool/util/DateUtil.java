/*
 * Formats the current moment as text. DatePattern holds the one named pattern to pass in, and each
 * call builds a new SimpleDateFormat in the default locale, so no formatter is ever shared between
 * callers.
 */
package com.tencent.gcloud.transceivertool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public enum DatePattern {
        PATTERN2("yyyy-MM-dd HH:mm:ss.SSS");

        private final String format;

        DatePattern(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }
    }

    /**
     * The current local time in the given SimpleDateFormat pattern.
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
