// Stand-in for the analytics SDK (the maker's, not served): the bound user, set by bindUser and
// cleared by unBindUser.
package com.iflytek.idata.config;

public final class CollectorConfig {
    public static String CurrentUid = "";

    private CollectorConfig() {
    }
}
