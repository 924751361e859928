/*
 * Wraps Android Log at debug, info and error levels, each call gated by the constant flag
 * sPrintLogFlag. Overloads without a tag fall back to this class's fully qualified name, and the
 * exception overloads log only the exception's toString, not its stack trace.
 */
package com.lorrobex.zhixiaoer.utils;

import android.util.Log;

public class CommonLogUtils {
    /**
     * As a constant true every call here logs; setting it false silences all these methods at
     * once.
     */
    public static final boolean sPrintLogFlag = true;
    
    /**
     * Tag used by every overload that takes no tag argument.
     */
    private static final String DEFAULT_TAG = CommonLogUtils.class.getName();
    
    /** 打印debug输出 **/
    public static void commonPrintLogDebug(String logTag , String logContent) {
        if (sPrintLogFlag) {
            Log.d(logTag, logContent);
        }
    }
    
    public static void commonPrintLogDebug(String logContent) {
        if (sPrintLogFlag) {
            Log.d(DEFAULT_TAG, logContent);
        }
    }
    
    //info
    public static void commonPrintLogInfo(String logTag , String logContent) {
        if (sPrintLogFlag) {
            Log.i(logTag, logContent);
        }
    }
    
    public static void commonPrintLogInfo(String logContent) {
        if (sPrintLogFlag) {
            Log.i(DEFAULT_TAG, logContent);
        }
    }
    
    /** 打印error输出 **/
    public static void commonPrintLogError(String logTag , String logContent) {
        if (sPrintLogFlag) {
            Log.e(logTag, logContent);
        }
    }
    
    public static void commonPrintLogError(String logContent) {
        if (sPrintLogFlag) {
            Log.e(DEFAULT_TAG, logContent);
        }
    }

    /**
     * The exception text is appended directly after the content with no separator, and a null
     * exception throws.
     */
    public static void commonPrintLogError(String logTag , String logContent, Exception e) {
        if (sPrintLogFlag) {
            Log.e(logTag, logContent + e.toString());
        }
    }
    
    public static void commonPrintLogError(String logTag, Exception e) {
        if (sPrintLogFlag) {
            Log.e(logTag, e.toString());
        }
    }
    
    public static void commonPrintLogError(Exception e) {
        if (sPrintLogFlag) {
            Log.e(DEFAULT_TAG, e.toString());
        }
    }
    
}
