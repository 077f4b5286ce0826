package com.valrivel.util;

import android.util.Log;

/**
 * Static helpers that read, set or flip one bit of a byte, plus a demo that logs the results for
 * 0x0B (binary 00001011).
 */
public final class BitUtils {

    private BitUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void printBits(String[] args) {
        // Logs bits 7 down to 0 as 0,0,0,0,1,0,1,1, then 75 twice, since bit 6 starts at 0.
        byte value = 0x0B;

        //从高到低，逐位打印
        for (byte i = 7; i >= 0; i--) {
            //每次位移只操作一位
            byte bitValue = getBit(value, i);
            Log.d("BitUtils", bitValue + "");
        }

        //将6位设置为1
        byte result = setBit(value, 6, (byte) 1);
        Log.d("BitUtils", result + "");

        //将6位取反
        result = flipBit(value, 6);
        Log.d("BitUtils", result + "");
    }

    /**
     * 获得第几位，eg:bit = 2, 获得b的二进制位第2位的值并返回
     */
    public static byte getBit(byte b, int bit) {
        // Arithmetic shift then mask keeps only the requested bit; for bit 3 of 0x0B: 00001011 >>
        // 3 = 1, and 1 & 1 = 1.
        return (byte) ((b >> bit) & 1);
    }

    /**
     * 设置第几位，设置指定二进制位中指定位的值，如果x 大于0，则将给定位设置为1；否则将它设置为0
     */
    public static byte setBit(byte b, int bit, byte x) {
        // For bit 6 the mask is 01000000.
        byte mask = (byte) (1 << bit);

        // 按位取反
        byte inverseMask = (byte) (~mask);

        // Any positive x sets the bit; zero or a negative x clears it.
        if (x > 0) {
            return (byte) (b | mask);
        } else {
            return (byte) (b & inverseMask);
        }
    }

    /**
     * 反转第几位，
     */
    public static byte flipBit(byte b, int bit) {
        // XOR toggles only the masked bit: 00001011 ^ 01000000 = 01001011, which is 75.
        byte mask = (byte) (1 << bit);

        return (byte) (b ^ mask);
    }

}
