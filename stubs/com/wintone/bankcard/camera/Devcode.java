/*
 * Stand-in for the bank-card camera SDK's Devcode (proprietary): the SDK's licence key, which is
 * not made here, so it stays empty.
 */
package com.wintone.bankcard.camera;

public class Devcode {
    public static String devCode = "";
}
