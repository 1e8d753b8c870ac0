/*
 * Static factory methods for dependency injection, most of which pass their arguments straight
 * into constructors. Some choose between two implementations: c picks a RenderScript creation call
 * by Android version, e picks x6.a_2 or a plain ContextThemeWrapper by the lazy flag, and f and g
 * return network-backed objects only when networkEnabled is true.
 */
package com.yandex.div.core.dagger;

import android.content.Context;
import android.os.Build;
import android.renderscript.RenderScript;
import android.view.ContextThemeWrapper;

import com.yandex.div.internal.widget.tabs.t_2;

import g7.n_2;

import i6.h0_2;
import i6.p_2;
import i6.x_2;

import r8.g_2;
import r8.j_2;

import w6.f_2;

public abstract class b_2 {

    public static x_2 a(n_2 context,
                        p_2 viewCreator,
                        f_2 divBinder,
                        s6.a_2 typefaceProvider) {
        // a and b pass the same x_2.d_2.b constant and reorder the arguments to context,
        // viewCreator, typefaceProvider, divBinder, which differs from the parameter order.
        return new x_2(context, viewCreator, typefaceProvider, divBinder, x_2.d_2.b);
    }

    public static h0_2 b(n_2 context,
                         p_2 viewCreator,
                         f_2 divBinder,
                         s6.a_2 typefaceProvider) {
        return new h0_2(context, viewCreator, typefaceProvider, divBinder, x_2.d_2.b);
    }

    public static RenderScript c(Context context) {
        // createMultiContext exists only from API 23 on, so older devices use plain create. Newer
        // devices get a NORMAL context with no flags, built for the app's targetSdkVersion.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return RenderScript.create(context);
        } else {
            int apiVersion = context.getApplicationInfo().targetSdkVersion;
            return RenderScript.createMultiContext(context, RenderScript.ContextType.NORMAL, 0, apiVersion);
        }
    }

    public static t_2 d(t6.c_2 context) {
        return new t_2(context);
    }

    public static Context e(ContextThemeWrapper context, int themeId, boolean lazy) {
        return lazy ? new x6.a_2(context, themeId) : new ContextThemeWrapper(context, themeId);
    }

    public static r8.i_2 f(
            boolean networkEnabled, l_2 divConfiguration, s8.b_2 cache, g_2 executor) {
        // The cast assumes divConfiguration.b().d() yields a j_2. When the network is off, the
        // configuration, cache and executor are not used at all.
        return networkEnabled
                ? new r8.a_2((j_2) divConfiguration.b().d(), cache, executor)
                : new r8.f_2();
    }

    public static l_2 g(boolean networkEnabled, j_2.b_2 builder) {
        return networkEnabled
                ? l_2.c(new j_2(builder))
                : l_2.a();
    }
}
