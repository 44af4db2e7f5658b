// Stand-in for the analytics SDK (the maker's, not served). It sends nothing anywhere: it keeps the
// config, the debug mode, the bound user and each event in order, and logs each, so a run can read
// them back.
package com.iflytek.idata;

import android.content.Context;
import android.util.Log;

import com.iflytek.idata.config.CollectorConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IFlyCollector {
    private static final String TAG = "IFlyCollector";
    private static final List<EventInfo> events = Collections.synchronizedList(new ArrayList<>());
    private static Config config;
    private static boolean debugMode;

    private IFlyCollector() {
    }

    public static class Config {
        public String appId;
        public boolean catchUncaughtException;
        private boolean catchNativeCrash;

        public void setCatchNativeCrash(boolean catchNativeCrash) {
            this.catchNativeCrash = catchNativeCrash;
        }

        public boolean isCatchNativeCrash() {
            return catchNativeCrash;
        }
    }

    public static class EventInfo {
        public final String eventId;
        private String moduleId;
        private Map<String, String> udMap;
        private String extension;

        public EventInfo(String eventId) {
            this.eventId = eventId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public void setUdMap(Map<String, String> udMap) {
            this.udMap = udMap;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public String getModuleId() {
            return moduleId;
        }

        public Map<String, String> getUdMap() {
            return udMap;
        }

        public String getExtension() {
            return extension;
        }

        @Override
        public String toString() {
            return "{eventId=" + eventId + ", moduleId=" + moduleId + ", label=" + extension + ", udMap=" + udMap + "}";
        }
    }

    public static void init(Context context, Config collectorConfig) {
        config = collectorConfig;
        Log.i(TAG, "init appId=" + collectorConfig.appId);
    }

    public static Config getConfig() {
        return config;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i(TAG, "debugMode=" + debug);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void bindUser(String uid, HashMap<String, String> extra) {
        CollectorConfig.CurrentUid = uid;
        Log.i(TAG, "bindUser " + uid);
    }

    public static void unBindUser() {
        CollectorConfig.CurrentUid = "";
        Log.i(TAG, "unBindUser");
    }

    public static void onEvent(EventInfo eventInfo) {
        events.add(eventInfo);
        Log.i(TAG, "onEvent " + eventInfo);
    }

    public static List<EventInfo> getEvents() {
        return new ArrayList<>(events);
    }
}
