/*
 * Declares a lookup that resolves a key for a language into text.
 */
package app.instances;

public interface KeyLookup {
    String resolve(String key, String lang);
}
