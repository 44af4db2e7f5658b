package cache;

import android.content.Context;

import app.instances.InstanceCache;

/**
 * The per-package instance that InstanceCache creates: it keeps the context and the package name
 * it was created for.
 */
public class ContextInstance extends InstanceCache {
    private final Context context;
    private final String packageName;

    public ContextInstance(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }
}
