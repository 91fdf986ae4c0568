package blob.consoles;

/**
 * One model of a mixer series.
 */
public class ConsoleModel
{
	public String name;
	public int id;

	/**
	 * Leaves name null and id 0 until the fields are set.
	 */
	public ConsoleModel()
	{
	}

	public ConsoleModel(String name, int id)
	{
		this.name = name;
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
