/*
 * Checks whether a spoken-feedback accessibility service is running and adjusts how TalkBack sees
 * views: it hides them, restores them, moves focus to them or strips their click action. Apart
 * from removeInfo, each helper posts its change to a Handler on the main looper, so it may be
 * called from any thread and takes effect after a 100 ms or 1000 ms delay. Exceptions while
 * posting are printed, not rethrown.
 */
package com.bratevio.tussam.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bratevio.tussam.MainActivity;

import java.util.List;

/**
 * Clase para controlar el foco de Talkback
 */
public class TalkBackUtils {

    /**
     * Returns true only when the manager exists, is enabled and lists at least one enabled
     * spoken-feedback service; a null manager gives false.
     */
    public static boolean isActive(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null && am.isEnabled()) {
            List<AccessibilityServiceInfo> enabledServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            return !enabledServices.isEmpty();
        }
        return false;
    }

    /**
     * Enfocar la toolbar con talkback activado
     */
    public static void focusToolbar(MainActivity mainActivity) {
        try {
            // The toolbar and its descendants are hidden from accessibility at once, then set back
            // to important 100 ms later on the main thread.
            mainActivity.getToolbar().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                mainActivity.getToolbar().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableView(View v){
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            // The view stays reachable for one second before it is excluded; its children are not
            // affected.
            handler.postDelayed(() -> v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO), 1000);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void disableSubviews(View v){
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                // Unlike disableView, this also hides every descendant of v.
                v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }, 1000);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void focusView(View v){
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                // Ordered as plain focus, a focused event, the accessibility-focus action and then
                // a selected event, all after 100 ms.
                v.requestFocus();
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                v.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }, 100);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void removeInfo(View v){
        // Replaces any delegate already set on v. The node info reports no click action and not
        // clickable, but the view's own click handling is unchanged.
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
            }
        });
    }

}
