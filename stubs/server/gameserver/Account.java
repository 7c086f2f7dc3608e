// Stand-in for the game platform's server: one in-memory user account (guest or provider-bound).
package gameserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Account {
    public String username;
    public String password;
    /** Current login token; replaced on every successful login. */
    public String token;
    /** Long-lived cookie used by cookielogin; replaced on device/provider login and on bind. */
    public String cookie;
    /** True while an account deletion request is pending (sent as applyDel "1"). */
    public boolean applyDel;
    /** Bound providers: "GOOGLE" / "TWITTER" / "FB" -> provider identity (the provider token). */
    public final Map<String, String> bindings = new LinkedHashMap<>();
    /** Device whose guest account this is, or null. */
    public String deviceId;

    Account(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
