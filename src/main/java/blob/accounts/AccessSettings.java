package blob.accounts;

import blob.annotation.Exposed;
import blob.userconfig.UserConfig;
import blob.users.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Who may use the web API. The admin starts without a password, which leaves the API open to all
 * until every enabled user has one.
 */
public class AccessSettings {
    /**
     * A mutable list, so getWebUser can add to it; List.of alone could not be changed.
     */
    @Exposed
    public List<User> users = new ArrayList<>(List.of(new User("admin", true)));
    @Exposed
    public List<UserConfig.ChannelBind> channelBinds = new ArrayList<>();

    /** The user a browser uses the web access as, added on first use; it may use the mixes in channelBinds. */
    public User getWebUser() {
        for (User user : users) {
            if (WEB_USER.equals(user.name)) {
                return user;
            }
        }
        // Made only when no user is named "web", so later calls return this same instance.
        User user = new User(WEB_USER, false);
        users.add(user);
        return user;
    }

    private static final String WEB_USER = "web";
}
