/*
 * Stand-in for com.daimajia.swipe.util.Attributes (the swipe library is not served).
 */
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
