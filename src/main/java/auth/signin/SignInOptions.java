/*
 * Immutable sign-in options in which every instance, DEFAULT included, has all flags false and all
 * strings and Longs null, because the constructor discards its arguments. Equality and hashing are
 * computed from constants, not from the fields.
 */
package auth.signin;

import l3.m_2;

public final class SignInOptions implements j3.a_2.d_2 {

    /**
     * DEFAULT options
     */
    public static final SignInOptions DEFAULT =
            new SignInOptions(false,
                    false, null,
                    false, null,
                    null, false,
                    null,
                    null,
                    null);


    /**
     * The fields are final and only ever hold false or null.
     */
    private final boolean idTokenRequested;
    private final boolean serverAuthRequested;

    private final String accountName;
    private final boolean forceCodeForRefresh;

    private final String idToken;
    private final String serverClientId;
    private final boolean hideAccountSelector;
    private final Long expirationTime;
    private final Long issuedAt;


    // The arguments are ignored; every option is left unset.
    SignInOptions(boolean idTokenRequested,
                  boolean serverAuthRequested,
                  String accountName,
                  boolean forceCodeForRefresh,
                  String idToken,
                  String serverClientId,
                  boolean hideAccountSelector,
                  Long expirationTime,
                  Long issuedAt,
                  SignInOptionsMarker internal) {

        this.idTokenRequested = false;
        this.serverAuthRequested = false;
        this.accountName = null;
        this.forceCodeForRefresh = false;
        this.hideAccountSelector = false;
        this.idToken = null;
        this.serverClientId = null;
        this.expirationTime = null;
        this.issuedAt = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof SignInOptions)) {
            return false;
        }

        boolean otherIdTokenRequested = ((SignInOptions) other).idTokenRequested;

        // Past the identity and type checks, the result comes from five m_2.a calls on null pairs
        // and reads none of the other object's fields.
        return m_2.a(null, null) && m_2.a(null, null) && m_2.a(null, null)
                && m_2.a(null, null) && m_2.a(null, null);
    }

    @Override
    public final int hashCode() {
        Boolean unset = Boolean.FALSE;
        // The nine-entry array holds only FALSE and null, so the hash does not depend on any
        // field.
        return m_2.b(new Object[]{unset, unset,
                null, unset, unset,
                null, null,
                null, null});
    }
}
