/*
 * Immutable session record that pairs a token with its access rule and an expiry in epoch
 * milliseconds.
 */
package blob.access;

public final class TokenEntry
{
	public final AccessRule rule;
	public final String token;
	public final long expiresAt;
	
	public TokenEntry(AccessRule _rule, String _token, long _expiresAt)
	{
		rule = _rule;
		token = _token;
		expiresAt = _expiresAt;
	}
	
}
