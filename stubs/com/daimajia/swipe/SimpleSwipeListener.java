/*
 * Stand-in for com.daimajia.swipe.SimpleSwipeListener (the swipe library is not served): a
 * listener with empty methods to override.
 */
package com.daimajia.swipe;

/**
 * In the library, SwipeListener also has start, update and release callbacks; this stub has only
 * onOpen and onClose.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
