/*
 * Wraps android.util.Log behind a single numeric level in mylogLevel, which init sets; a lower
 * level lets more through. Messages from w, e, d, t and m are emitted only at level 3 or below, i
 * at level 4 or below, and null messages are dropped. t and restartTime share one static
 * LoggerTime, so successive t calls print stage and total times in milliseconds.
 */
package com.gartavik.activity.util.common;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * 日志输出及性能测试工具类
 * 
 * 
 */
public class Mylog {
    /**
     * For example, 3 prints everything, 4 prints only i, and 5 prints nothing.
     */
    public static int mylogLevel = 3;// 不大于3时输出d、w、e，不大于4时输出i

    public static LoggerTime loggerTime = null;

    // 初始化日志输出等级
    public static void init(int levelRequest) {
        mylogLevel = levelRequest;
    }

    public static void w(String TAG, String msg) {
        if (mylogLevel <= 3 && msg != null) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (mylogLevel <= 3 && msg != null) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (mylogLevel <= 3 && msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (mylogLevel <= 4 && msg != null) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String TAG, String msg, Throwable tr) {
        if (mylogLevel <= 3 && msg != null) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void i(String TAG, String msg, Throwable tr) {
        if (mylogLevel <= 4 && msg != null) {
            Log.i(TAG, msg, tr);
        }
    }

    // 性能测试
    public static void t(String TAG, String msg) {
        if (mylogLevel <= 3 && msg != null) {
            // The timer is created lazily, so the first t call reports times near zero measured
            // from this moment.
            if (loggerTime == null) {
                loggerTime = new LoggerTime();
            }
            Log.d(TAG, msg + loggerTime.log());
        }
    }

    public static void restartTime() {
        if (mylogLevel <= 3) {
            // Replaces the shared timer, so the next t measures from here; above level 3 the old
            // timer keeps running.
            loggerTime = new LoggerTime();
        }
    }

    // 内存测试
    public static void m(String Tag, String msg) {
        if (mylogLevel <= 3) {
            // Byte counts are divided by 1048576 to give megabytes with exactly two decimals, e.g.
            // 3145728 bytes prints "3.00".
            Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
                    / new Double((1048576));
            Double available = new Double(Debug.getNativeHeapSize())
                    / 1048576.0;
            Double free = new Double(Debug.getNativeHeapFreeSize())
                    / 1048576.0;

            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);

            Log.d(Tag, msg);
            Log.i(Tag, "--1----debug.heap native: allocated: "
                    + df.format(allocated) + "MB of " + df.format(available)
                    + "MB (" + df.format(free) + "MB free)");

            // This second line reports the Java heap from Runtime, as opposed to the native heap
            // on the line above.
            Log.i(Tag,
                    "--2----debug.memory: \t  allocated: "
                            + df.format(new Double(Runtime.getRuntime()
                                    .totalMemory() / 1048576.0))
                            + "MB of "
                            + df.format(new Double(Runtime.getRuntime()
                                    .maxMemory() / 1048576.0))
                            + "MB ("
                            + df.format(new Double(Runtime.getRuntime()
                                    .freeMemory() / 1048576.0)) + "MB free)");
        }
    }
}
