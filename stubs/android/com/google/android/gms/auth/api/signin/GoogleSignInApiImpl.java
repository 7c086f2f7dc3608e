// Stand-in for Google Play services' GoogleSignInApi implementation: the sign-in screen belongs to the host, which answers with a result Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApiImpl implements GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "id_token";

    static final int SUCCESS = 0;
    static final int SIGN_IN_FAILED = 12500;
    static final int SIGN_IN_CANCELLED = 12501;

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
        final Status status = new Status(SUCCESS);
        return new PendingResult<Status>() {
            @Override
            public void setResultCallback(ResultCallback<? super Status> callback) {
                callback.onResult(status);
            }
        };
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return resultFromIntent(data);
    }

    static GoogleSignInResult resultFromIntent(Intent data) {
        // No answer, or an answer without a token, means the user left the sign-in screen.
        if (data == null || !data.hasExtra(EXTRA_ID_TOKEN)) {
            return new GoogleSignInResult(new Status(SIGN_IN_CANCELLED), null);
        }
        // A token without an email is an incomplete answer, taken as a failed sign-in.
        if (!data.hasExtra(EXTRA_EMAIL)) {
            return new GoogleSignInResult(new Status(SIGN_IN_FAILED), null);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
        return new GoogleSignInResult(new Status(SUCCESS), account);
    }
}
