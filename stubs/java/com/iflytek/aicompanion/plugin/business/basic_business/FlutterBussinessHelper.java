// Stand-in for the business plugin (the maker's, not served): it keeps the app's listener.
package com.iflytek.aicompanion.plugin.business.basic_business;

public final class FlutterBussinessHelper {
    private static EventListener eventListener;

    private FlutterBussinessHelper() {
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public static EventListener getEventListener() {
        return eventListener;
    }
}
