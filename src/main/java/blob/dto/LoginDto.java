/*
 * User name and password sent to log in.
 */
package blob.dto;

import blob.annotation.Exposed;

public class LoginDto {
    @Exposed
    public String user;
    @Exposed
    public String password;
}
