/*
 * Extends j3.a_2.f_2 with signOut and an onResult taking b4.f_2.
 */
package auth.signin;

public interface SignInClient extends j3.a_2.f_2 {

  void signOut();

  void onResult(b4.f_2 result);
}
