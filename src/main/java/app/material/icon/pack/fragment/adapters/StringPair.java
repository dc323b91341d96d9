/*
 * Holds two strings: the key in first and the value in second.
 */
package app.material.icon.pack.fragment.adapters;

public final class StringPair {
    public String first;
    public String second;

    public StringPair(String key, String value) {
        first = key;
        second = value;
    }
}
