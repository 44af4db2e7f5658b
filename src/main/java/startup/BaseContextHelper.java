package startup;

import android.content.Context;

import app.instances.InstanceCache;

/**
 * Start-up work that needs the application's base context: MyApp calls attach once the base
 * context is attached.
 */
public final class BaseContextHelper {
    private BaseContextHelper() {
    }

    /**
     * Sets up the app's InstanceCache, keyed by the package of the attached context.
     */
    public static void attach(Context context) {
        InstanceCache.getInstance(context);
    }
}
