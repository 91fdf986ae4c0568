package blob.threading;

/**
 * Runs tasks, on whatever thread the implementation chooses.
 */
@FunctionalInterface
public interface TaskExecutor
{
	/**
	 * Whether the task runs at once or later is up to the implementation.
	 */
	void execute(Runnable task);
}
