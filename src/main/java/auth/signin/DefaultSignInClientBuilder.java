/*
 * Builder registered as INTERNAL_CLIENT_BUILDER; its a() passes settings to l.d_2.a and reads
 * b4.a_2.M before throwing.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

final class DefaultSignInClientBuilder extends j3.a_2.a_3 {

    @Override
    public final j3.a_2.f_2 a(Context context, Looper looper,
                       l3.d_2 clientSettings, Object settings,
                       j3.f_2.a_2 connectedListener, j3.f_2.b_2 failedListener) {
        l.d_2.a(settings);
        int i = b4.a_2.M;
        // Always fails: this builder never returns a client.
        throw null;
    }
}
