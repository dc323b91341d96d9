// Stand-in for AppCompat's obfuscated activity base (AppCompatActivity): a(Toolbar) sets the support action bar, d().a() gives it.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class e extends AppCompatActivity {
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** The holder of the support action bar (this activity). */
    public e d() {
        return this;
    }

    /** The support action bar, wrapped, or null when there is none. */
    public a a() {
        ActionBar bar = getSupportActionBar();
        return bar == null ? null : new a(bar);
    }
}
