/*
 * Cordova plugin that exposes Google Sign-In to JavaScript through the signIn,
 * getLastSignedInAccount, signOut and revoke actions. signIn builds sign-in options from its JSON
 * argument and creates the client. It then replies at once with a cached account or launches the
 * sign-in activity, whose result arrives in onActivityResult. Each execute call overwrites the
 * single stored callback, so an asynchronous reply goes to whichever call came last. Account
 * replies carry email, user_id and token.
 */
package com.lorvodex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAuth extends CordovaPlugin {
  private static final String TAG = "GoogleSignInAuth";
  /**
   * Request code that onActivityResult matches to recognise the sign-in activity's result.
   */
  private static final int RC_SIGN_IN = 9001;
  private static final String ACTION_SIGN_IN = "signIn";
  private static final String ACTION_SIGN_OUT = "signOut";
  private static final String ACTION_GET_LAST_SIGNED_IN_ACCOUNT = "getLastSignedInAccount";
  private static final String ACTION_REVOKE = "revoke";

  /**
   * Held as a builder and recreated on every signIn, so options from an earlier call do not carry
   * over.
   */
  private GoogleSignInOptions.Builder _gso;
  private GoogleSignInClient _googleSignInClient;
  /**
   * Shared by all actions; a reply from a pending sign-in, signOut or revoke goes to whichever
   * callback was stored last.
   */
  private CallbackContext _callbackContext;

  @Override
  public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
    _callbackContext = callbackContext;

    if (ACTION_SIGN_IN.equals(action)) {
      // The options depend on which keys are present in the first argument; see
      // _getGoogleSignInOptions.
      _getGoogleSignInOptions(args.optJSONObject(0));
      // The client exists only after a signIn call. Until then signOut and revoke report "not logged".
      _googleSignInClient = GoogleSignIn.getClient(_getActivity(), _gso.build());
      // When an account is cached, the reply is sent synchronously from its stored fields and no
      // sign-in activity is launched.
      GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_getActivity());

      if (account != null) {
        JSONObject result = new JSONObject();
        result.put("email", account.getEmail());
        result.put("user_id", account.getId());
        result.put("token", account.getIdToken());
        _callbackContext.success(result);
      } else {
        _signIn();
      }

      return true;
    }

    if (ACTION_GET_LAST_SIGNED_IN_ACCOUNT.equals(action)) {
      _getLastSignedInAccount();

      return true;
    }

    if (ACTION_SIGN_OUT.equals(action)) {
      _signOut();

      return true;
    }

    if (ACTION_REVOKE.equals(action)) {
      _revokeAccess();

      return true;
    }

    // Returning false after the error tells Cordova the action is not handled here.
    _callbackContext.error("Unimplemented method: " + action);

    return false;
  }

  private void _signIn() {
    // Registering the plugin as the result callback routes the RC_SIGN_IN result to
    // onActivityResult, so it must come before startActivityForResult.
    cordova.setActivityResultCallback(this);
    Intent signInIntent = _googleSignInClient.getSignInIntent();
    _getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
  }

  private void _getLastSignedInAccount() throws JSONException {
    // Unlike signOut and revoke, this works without a prior signIn call, since it does not use the
    // client.
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_getActivity());

    if (account != null) {
      _callbackContext.success(_getResult(account));
    } else {
      _callbackContext.error("not logged");
    }
  }

  private void _signOut() {
    if (_googleSignInClient != null) {
      _googleSignInClient.signOut()
              .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                  if (task.isSuccessful()) {
                    _callbackContext.success();
                  } else {
                    _callbackContext.error("");
                  }
                }
              });
    } else {
      _callbackContext.error("not logged");
    }
  }

  private void _revokeAccess() {
    if (_googleSignInClient != null) {
      _googleSignInClient.revokeAccess()
              .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                  if (task.isSuccessful()) {
                    _callbackContext.success();
                  } else {
                    // A failed revoke reports an empty error message, as a failed sign-out does.
                    _callbackContext.error("");
                  }
                }
              });
    } else {
      _callbackContext.error("not logged");
    }
  }

  private Activity _getActivity() {
    return this.cordova.getActivity();
  }

  private Context _getApplicationContext() {
    return _getActivity().getApplicationContext();
  }

  /**
   * Starts from DEFAULT_SIGN_IN and adds one request per key present. For email, user_id and
   * profile only presence matters, so {"email": false} still requests email. token and client_id
   * must be non-empty strings: token goes to requestIdToken and client_id to
   * requestServerAuthCode.
   */
  private void _getGoogleSignInOptions(JSONObject params) {
    _gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

    if (params.has("email")) {
      _gso.requestEmail();
    }

    if (params.has("user_id")) {
      _gso.requestId();
    }

    if (params.has("profile")) {
      _gso.requestProfile();
    }

    if (params.has("token") && !params.optString("token").equals("")) {
      _gso.requestIdToken(params.optString("token"));
    }

    if (params.has("client_id") && !params.optString("client_id").equals("")) {
      _gso.requestServerAuthCode(params.optString("client_id"));
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results with any other request code are passed over and the stored callback gets no reply
    // from here.
    if (requestCode == RC_SIGN_IN) {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      GoogleSignInAccount account;

      try {
        // getResult throws ApiException when the sign-in did not succeed, and its message becomes
        // the error string.
        account = task.getResult(ApiException.class);
        _callbackContext.success(_getResult(account));
      } catch (ApiException | JSONException e) {
        _callbackContext.error( e.getMessage());
      }
    }
  }

  /**
   * org.json's put drops the key when the value is null, so a missing email, id or token leaves
   * that key out of the reply.
   */
  private JSONObject _getResult(GoogleSignInAccount account) throws JSONException {
    JSONObject result = new JSONObject();
    result.put("email", account.getEmail());
    result.put("user_id", account.getId());
    result.put("token", account.getIdToken());

    return result;
  }
}
