/*
 * Logs the milliseconds since the latest startTime, truncated by integer division (1,999,999 ns
 * gives 1 ms), using one start value shared by all requests.
 */
package com.bratevio.tussam.ws.centrocontrol;

import android.util.Log;

public class LogTime {

    private static long startTime;

    public static void startTime() {
        Log.e("LogTime", "startTime");
        startTime = System.nanoTime();
    }

    public static void stopTime() {
        long endTime = System.nanoTime();
        long duration = (endTime - startTime)/(1000000);

        Log.e("LogTime", "Time elapsed: " + duration + " ms");
    }
}
