package com.lorsalix.shiyu;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The screen reader behind "桌宠屏幕分析": while "experimental_screen_context_enabled" is on, the text of the window
 * in front (another app's) is handed to the desktop pet as a "desktop_pet_screen_context" message, which its role
 * answers ({@link DesktopPetReplyEngine}). The user enables it in the system's accessibility settings.
 */
public final class ScreenContextAccessibilityService extends AccessibilityService {
    private static final int MAX_CHARS = 2000;
    private String lastText = "";

    @Override public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || getPackageName().equals(String.valueOf(event.getPackageName()))
                || !getSharedPreferences("shiyu_v2", MODE_PRIVATE).getBoolean("experimental_screen_context_enabled", false))
            return;
        StringBuilder text = new StringBuilder();
        collect(getRootInActiveWindow(), text);
        String screen = text.toString().trim();
        if (screen.isEmpty() || screen.equals(lastText)) return;
        lastText = screen;
        DesktopPetService.shareScreen(this, "[当前屏幕文字]\n" + screen);
    }

    private static void collect(AccessibilityNodeInfo node, StringBuilder out) {
        if (node == null || out.length() >= MAX_CHARS) return;
        CharSequence text = node.getText() != null ? node.getText() : node.getContentDescription();
        if (text != null && text.toString().trim().length() > 0) out.append(text.toString().trim()).append('\n');
        for (int i = 0; i < node.getChildCount(); i++) collect(node.getChild(i), out);
        if (out.length() > MAX_CHARS) out.setLength(MAX_CHARS);
    }

    @Override public void onInterrupt() {}
}
