// Stand-in for the device-id (OAID) provider, a vendor service this machine lacks. The device's id
// is made once per app data dir and kept there, so every load gives the same id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class MdidSdkHelper {
    public static final int INIT_OK = 0;
    public static final int INIT_ERROR_NOT_READY = 1008610;
    private static volatile boolean ready;

    private MdidSdkHelper() {
    }

    public interface IdSupplier {
        boolean isSupported();

        String getOAID();
    }

    public interface IIdentifierListener {
        void onSupport(IdSupplier supplier);
    }

    public static void initEntry() {
        ready = true;
    }

    /** Answers the listener on a thread of its own, as the provider does; before initEntry it refuses. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!ready) {
            return INIT_ERROR_NOT_READY;
        }
        SharedPreferences prefs = context.getSharedPreferences("oaid_provider", Context.MODE_PRIVATE);
        String id = prefs.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", id).apply();
        }
        String oaid = id;
        new Thread(() -> listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        }), "oaid-provider").start();
        return INIT_OK;
    }
}
