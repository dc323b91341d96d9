// Stand-in for AndroidViewAnimations' obfuscated Techniques: the techniques the app plays, mapped by name onto the served Techniques.
package com.daimajia.a.a;

import com.daimajia.androidanimations.library.Techniques;

public enum b_2 {
    FadeIn, BounceInUp, DropOut;

    Techniques technique() {
        return Techniques.valueOf(name());
    }
}
