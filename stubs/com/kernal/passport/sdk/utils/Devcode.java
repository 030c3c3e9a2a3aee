/*
 * Stand-in for the ID-card camera SDK's Devcode (proprietary): the SDK's licence key, which is
 * not made here, so it stays empty.
 */
package com.kernal.passport.sdk.utils;

public class Devcode {
    public static String devcode = "";
}
