/*
 * Declares a resolver that turns a key and a language into a string.
 */
package app.instances;

public interface ValueResolver {
    String resolve(String key, String lang);
}
