// Stand-in for AndroidViewAnimations' obfuscated YoYo: a(technique) gives a composer a (duration field c, a(View) plays), handed to the served YoYo.
package com.daimajia.a.a;

import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

public final class c_2 {
    private c_2() {
    }

    public static a a(b_2 technique) {
        return new a(technique);
    }

    public static final class a {
        private final b_2 technique;
        public long c = 1000L;

        a(b_2 technique) {
            this.technique = technique;
        }

        public void a(View view) {
            YoYo.with(technique.technique()).duration(c).playOn(view);
        }
    }
}
