/*
 * Callbacks through which the sign-up screen hands each access route (email, Google, Facebook,
 * developer id, or leaving) to its host activity.
 */
package com.alterio.ui.login;

import com.facebook.login.LoginResult;

public interface OnAccessListener {

  void onEmailLogin(String email, String password);

  void onGoogleLogin(boolean signUp);

  void onFacebookLogin(LoginResult loginResult, boolean signUp);

  void onEmailRegister(String email, String password, String name, String gender, int age);

  void onDiscardAccess();

  void onUserLoginDev(String user_id);
}
