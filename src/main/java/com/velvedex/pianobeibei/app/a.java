/*
 * Holds one instance bound to native library "a", loaded when the class initializes; Scale parses
 * b's output and stores e's result as its crc.
 */
package com.velvedex.pianobeibei.app;

/**
 * JNI 入口，由本地库 "a" 实现
 *
 */
public class a {
    private a(){
    }

    public static a f(){
        return instance;
    }
    static
    {
        System.loadLibrary("a");
        instance = new a();
    }

    public native void d(Object context, String key, String para);
    public native String c();
    public native byte[] b(byte[] data);
    public native long e(byte[] data);
    private static a instance;
}
