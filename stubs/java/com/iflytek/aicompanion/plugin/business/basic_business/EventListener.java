// Stand-in for the business plugin (the maker's, not served): the app's answers to it.
package com.iflytek.aicompanion.plugin.business.basic_business;

public interface EventListener {
    String getOAID();

    void loadOAID();
}
