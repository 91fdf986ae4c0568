package blob.error;

/** An item of that name exists already. */
public final class DuplicateNameException extends Exception
{
	/**
	 * A checked exception, so callers that add an item by name must handle it.
	 */
	public DuplicateNameException(String message)
	{
		super(message);
	}
}
