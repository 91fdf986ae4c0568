/*
 * Path predicate that accepts a string only when it exactly equals value; test never consults
 * name.
 */
package blob.access;

import blob.routing.PathPredicate;

public final class AccessRule implements PathPredicate
{
	public final String name;
	public final String value;

	public AccessRule(String _name, String _value)
	{
		name = _name;
		value = _value;
	}

	@Override
	public final boolean test(String in)
	{
		return in.equals(value);
	}
}
