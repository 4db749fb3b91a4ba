package com.welvario.android.swyftapi.analytics;

/**
 * Operation numbers and paths of the analytics code.
 */
public class AnalyticsConst {

    /** Operation of AnalyticsThread: add the event to the batch and send the batch. */
    public static final int SEND_BATCH_ANALYTICS = 1;

    /** Path under NetworkConst.END_POINT that receives the batches. */
    public static final String ANALYTICS_PATH = "/analytics";
}
