// Stand-in for AppCompat's obfuscated AppCompatDelegate statics: d(int) sets the default night mode.
package android.support.v7.app;

public final class g {
    private g() {
    }

    public static void d(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
