/*
 * Static registry of sign-in keys, client builders, profile and email scopes, and two APIs. Each
 * API pairs a name with a builder and a key declared in this class.
 */
package auth.signin;

import com.google.android.gms.common.api.Scope;

public abstract class SignInConstants {

    /**
     * client key
     */
    public static final j3.a_2.g_2 CLIENT_KEY =
            new j3.a_2.g_2();
    /**
     * internal
     */
    public static final j3.a_2.g_2 INTERNAL_CLIENT_KEY =
            new j3.a_2.g_2();

    /**
     * default
     */
    public static final j3.a_2.a_3 DEFAULT_CLIENT_BUILDER =
            new SignInApiClientBuilder();
    /**
     * internal
     */
    static final j3.a_2.a_3 INTERNAL_CLIENT_BUILDER =
            new DefaultSignInClientBuilder();

    /**
     * PROFILE
     */
    public static final Scope PROFILE = new Scope("profile");

    /**
     * Email
     */
    public static final Scope EMAIL = new Scope("email");

    /**
     * Static fields initialize in textual order, so the builder and key above must stay declared
     * before this line or null would be passed.
     */
    public static final j3.a_2 API =
            (new j3.a_2(
                    "SignIn.API",
                    SignInConstants.DEFAULT_CLIENT_BUILDER,
                    SignInConstants.CLIENT_KEY));

    /**
     * internal
     */
    public static final j3.a_2 INTERNAL_API = new j3.a_2(
            "SignIn.INTERNAL_API", SignInConstants.INTERNAL_CLIENT_BUILDER,
            SignInConstants.INTERNAL_CLIENT_KEY);
}
