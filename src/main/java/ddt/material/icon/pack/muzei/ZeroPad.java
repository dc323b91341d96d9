/*
 * Formats an integer as text, adding a leading zero below ten.
 */
package ddt.material.icon.pack.muzei;

public final class ZeroPad {

    static String padTwoDigits(int digits) {
        return digits < 10 ? "0" + String.valueOf(digits) : String.valueOf(digits);
    }
}
