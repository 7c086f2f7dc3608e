// Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for, including the server client id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);

    private final boolean emailRequested;
    private final boolean idRequested;
    private final String serverClientId;

    private GoogleSignInOptions(boolean emailRequested, boolean idRequested, String serverClientId) {
        this.emailRequested = emailRequested;
        this.idRequested = idRequested;
        this.serverClientId = serverClientId;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private boolean emailRequested;
        private boolean idRequested;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.emailRequested = options.emailRequested;
            this.idRequested = options.idRequested;
            this.serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestId() {
            idRequested = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, idRequested, serverClientId);
        }
    }
}
