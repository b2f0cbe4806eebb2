/*
 * Level-filtered logcat wrappers that split long messages into several entries. Each of v, d, i, w
 * and e logs only when the static level is at or below its own constant. It prints the message in
 * pieces of LOG_MAXLENGTH characters under the tag TAG plus a chunk index, and prefixes each piece
 * with the thread name, the total length and the chunk end. e(String, Boolean) also hands the text
 * to FileWhite first.
 */
package com.bratara.ota.flutter_ota.Tools;

import android.util.Log;

public class L {
    //下面的变量分别作为分级过滤的标签。
    public static final int VERBISE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;
    //当 level 为 6 时， 五个输出logcat 的函数全部不起作用。相当于关上了阀门。
    public static int level = DEBUG;

    //TAG
    // 系统内部的Tag
    public static String  DETAG = "bratara_";
    /**
     * TAG starts equal to DETAG, and setTGA() always rebuilds it from DETAG, so suffixes never
     * pile up across calls.
     */
    public static String  TAG = DETAG;
    public static String getTGA(){
        return TAG;
    }
    //设置系统内部TAG
    public static void setTGA(String newTag){
        // For example, "ota" gives "bratara_ota", and chunk tags then become bratara_ota0,
        // bratara_ota1 and so on.
        TAG = DETAG + newTag;
    }

    //logcat统计上限
    private static int LOG_MAXLENGTH = 3 * 1024;

    /*Log.v()功能是阶段性输出无关紧要的冗余信息*/
    public static void v(String msg) {
        // Level acts as a threshold: with the default DEBUG, this verbose method prints nothing.
        if (level <= VERBISE) {
            int s = 0;
            int e = LOG_MAXLENGTH;
            // Worked example with the default TAG: a 7000-character message gives three entries,
            // bratara_0 to bratara_2. They hold characters 0–3072 (e becomes 6144), then 3072–6144
            // (e becomes 9216), then 6144–7000 in the else branch. At most 100 entries are
            // written, so text beyond 307200 characters is not logged. A null msg throws at
            // msg.length().
            int l = msg.length();
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (l > e) {
                    // The bracketed numbers are the total length l and the chunk end e, not the
                    // start offset.
                    Log.v(TAG + i, Thread.currentThread().getName() + ":s（" + l + ")e(" + e + ")" + msg.substring(s, e) + "||");
                    s = e;
                    e = e + LOG_MAXLENGTH;
                } else {
                    //剩下的文本小于或等于规定长度则输出剩余部分
                    Log.v(TAG + i, Thread.currentThread().getName() + ":s（" + l + ")e(" + e + ")" + msg.substring(s, l) + "||");
                    break;
                }
            }
        }
    }

    public static void d(String msg) {
        if (level <= DEBUG) {
            int s = 0;
            int e = LOG_MAXLENGTH;
            int l = msg.length();
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (l > e) {
                    Log.d(TAG + i, Thread.currentThread().getName() +":s（" + l + ")e(" + e + ")" + msg.substring(s, e) + "||");
                    s = e;
                    e = e + LOG_MAXLENGTH;
                } else {
                    //剩下的文本小于或等于规定长度则输出剩余部分
                    Log.d(TAG + i, Thread.currentThread().getName()+":s（" + l + ")e(" + e + ")" + msg.substring(s, l) + "||");
                    break;
                }
            }
        }
    }

    public static void i(String msg) {
        if (level <= INFO) {
            int s = 0;
            int e = LOG_MAXLENGTH;
            int l = msg.length();
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (l > e) {
                    Log.i(TAG + i, Thread.currentThread().getName() +":s（" + l + ")e(" + e + ")" + msg.substring(s, e) + "||");
                    s = e;
                    e = e + LOG_MAXLENGTH;
                } else {
                    //剩下的文本小于或等于规定长度则输出剩余部分
                    Log.i(TAG + i, Thread.currentThread().getName()+":s（" + l + ")e(" + e + ")" + msg.substring(s, l) + "||");
                    break;
                }
            }
        }
    }

    public static void w(String msg) {
        if (level <= WARN) {
            int s = 0;
            int e = LOG_MAXLENGTH;
            int l = msg.length();
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (l > e) {
                    Log.w(TAG + i, Thread.currentThread().getName() +":s（" + l + ")e(" + e + ")" + msg.substring(s, e) + "||");
                    s = e;
                    e = e + LOG_MAXLENGTH;
                } else {
                    //剩下的文本小于或等于规定长度则输出剩余部分
                    Log.w(TAG + i, Thread.currentThread().getName()+":s（" + l + ")e(" + e + ")" + msg.substring(s, l) + "||");
                    break;
                }
            }
        }
    }

    //Log.e()功能是输出非期望的意外情况，出了问题才输出日志。修补代码时会利用此Log 持续追踪改动效果。
    public static void e(String msg) {
        // Error entries pass whenever level is ERROR or lower, which includes the default DEBUG.
        if (level <= ERROR) {
            int s = 0;
            int e = LOG_MAXLENGTH;
            int l = msg.length();
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (l > e) {
                    Log.e(TAG + i, Thread.currentThread().getName() +":s（" + l + ")e(" + e + ")" + msg.substring(s, e) + "||");
                    s = e;
                    e = e + LOG_MAXLENGTH;
                } else {
                    //剩下的文本小于或等于规定长度则输出剩余部分
                    Log.e(TAG + i, Thread.currentThread().getName()+":s（" + l + ")e(" + e + ")" + msg.substring(s, l) + "||");
                    break;
                }
            }
        }
    }

    //同 e(String)，inFile 为 true 时同时写入日志文件
    public static void e(String msg,Boolean inFile) {
        // inFile is a boxed Boolean, so null throws when unboxed here. The file write happens
        // before the logcat output and regardless of level.
        if(inFile){
            FileWhite.getFile().writeTxtToFile(msg);
        }
        e(msg);
    }
}
