// Stand-in for SystemBarTint's obfuscated SystemBarTintManager: a() enables the status bar tint, b() tints it with the theme's colorPrimaryDark.
package com.b.a;

import android.app.Activity;
import android.content.res.TypedArray;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public final class a {
    private final Activity activity;
    private final SystemBarTintManager manager;

    public a(Activity activity) {
        this.activity = activity;
        this.manager = new SystemBarTintManager(activity);
    }

    public void a() {
        manager.setStatusBarTintEnabled(true);
    }

    public void b() {
        TypedArray t = activity.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimaryDark});
        manager.setStatusBarTintColor(t.getColor(0, 0));
        t.recycle();
    }
}
