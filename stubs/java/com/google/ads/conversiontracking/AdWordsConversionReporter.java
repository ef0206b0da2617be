package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdWords conversion reporter (not available here): instead of pinging the ad
 * server it keeps every report in the public list {@code reports}.
 */
public class AdWordsConversionReporter {

    public static final List<Report> reports = new ArrayList<Report>();

    public static class Report {
        public final String conversionId;
        public final String label;
        public final String value;
        public final boolean isRepeatable;

        Report(String conversionId, String label, String value, boolean isRepeatable) {
            this.conversionId = conversionId;
            this.label = label;
            this.value = value;
            this.isRepeatable = isRepeatable;
        }
    }

    /**
     * Nothing is sent and context is ignored: each call only adds to reports, unlike the library,
     * which reports the conversion.
     */
    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        synchronized (reports) {
            reports.add(new Report(conversionId, label, value, isRepeatable));
        }
    }
}
