package com.ralmetra.trace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the global trace id (Sys_Evt_Trace_Id) that each gateway request carries: time stamp,
 * random part and a sequence number, unique per request.
 */
public final class TraceManager {

    private static final TraceManager INSTANCE = new TraceManager();

    private final AtomicInteger sequence = new AtomicInteger();
    private final Random random = new Random();

    private TraceManager() {
    }

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public String getTraceId() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        int seq = sequence.incrementAndGet() % 10000;
        int rnd;
        synchronized (random) {
            rnd = random.nextInt(100000);
        }
        return String.format(Locale.US, "%s%05d%04d", time, rnd, seq);
    }
}
