/*
 * A four-thread scheduled pool that surfaces exceptions hidden inside completed futures and
 * silently drops tasks it rejects.
 */
package blob.platform;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class FutureAwareExecutor extends ScheduledThreadPoolExecutor implements RejectedExecutionHandler
{
	public FutureAwareExecutor()
	{
		super(4);
		setRejectedExecutionHandler(this);
	}

	@Override
	protected final void afterExecute(Runnable r, Throwable t)
	{
		super.afterExecute(r, t);

		// Tasks submitted as futures capture their own exceptions, so t is null for them. Reading
		// the result of a done future rethrows the task's failure as a RuntimeException, while a
		// cancellation is ignored.
		if (t != null || !(r instanceof Future)) return;

		try
		{
			Future future;
			if ((future = (Future) r).isDone()) future.get();
		}
		catch (CancellationException e) {}
		catch (ExecutionException e)
		{
			throw new RuntimeException(e.getCause());
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {}
}
