package ddt.material.icon.pack.licensing.util;

/**
 * Exception thrown when Base64 decoding fails.
 */
public class Base64DecoderException extends Exception {

    /**
     * Checked, so every decode caller must catch or declare it.
     */
    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
