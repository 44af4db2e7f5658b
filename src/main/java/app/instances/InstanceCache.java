/*
 * Keeps one InstanceCache per package name in a shared static map and creates a ContextInstance
 * the first time a package is asked for. getInstance takes the application context, or the given
 * context when that is null, and hands its package name to getInstanceFor.
 */
package app.instances;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cache.ContextInstance;
import lookup.ValueLookup;

public abstract class InstanceCache implements ValueLookup {
    // 缓存池：存放所有已创建的 InstanceCache 实例，键为包名，值为对应的实例
    public static final Map<String, InstanceCache> instances = new HashMap<>();
    // 缓存池操作互斥锁：仅用于同步读写 instances 的操作
    public static final Object cacheLock = new Object();

    public static InstanceCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        return getInstanceFor(appContext, appContext.getPackageName());
    }

    public static InstanceCache getInstanceFor(Context context, String packageName) {
        InstanceCache instance = null;

        synchronized(cacheLock) {
            instance = instances.get(packageName);
            // Only the context from the first request for a package is stored; later calls for
            // that package return the earlier instance whatever context they pass.
            if (instance == null) {
                instance = new ContextInstance(context, packageName);
                instances.put(packageName, instance);
            }
        }

        return instance;
    }
}
