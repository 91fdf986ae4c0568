/*
 * Turns a user name and password into a session token, and reports whom the caller is logged in
 * as. Both handlers work through webApi, which the ApiModule base sets in init.
 */
package blob.webapi;

import blob.access.AccessRule;
import blob.access.TokenEntry;
import blob.annotation.Exposed;
import blob.apidoc.ApiOperation;
import blob.dto.LoginDto;
import blob.http.Request;
import blob.http.Response;
import blob.routing.PathPredicate;
import blob.web.HttpException;

/**
 * Login to the web API: a user's name and password give a token, sent as Authorization header.
 */
public final class AuthApi extends ApiModule {

    @ApiOperation(title = "Log in", description = "Returns a token to send as 'Authorization' header.", response = Token.class)
    final Response login(Request r, LoginDto login) {
        TokenEntry session = webApi.createSession(login.user, login.password);
        // A null session from createSession means the name and password matched no user, and the
        // caller gets 401.
        if (session == null)
            throw new HttpException("Wrong user name or password", 401);
        Token token = new Token();
        token.token = session.token;
        return r.newResponse().json(token);
    }

    @ApiOperation(title = "Get login state", description = "Tells who the caller is logged in as and whether it may write.", response = Info.class)
    final Response getAuthInfo(Request r) {
        PathPredicate rule = r.getRoute();
        Info info = new Info();
        // Only an AccessRule gives a user name, so other predicates report null. A request without
        // a rule is never allowed to write.
        info.user = rule instanceof AccessRule ? ((AccessRule) rule).name : null;
        info.write = rule != null && rule.test("write");
        return r.newResponse().json(info);
    }

    public static class Token {
        @Exposed
        public String token;
    }

    public static class Info {
        @Exposed
        public String user;
        @Exposed
        public boolean write;
    }
}
