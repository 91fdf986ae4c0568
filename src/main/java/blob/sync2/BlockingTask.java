/*
 * Runs a job on one thread while another thread blocks in await until the job finishes. The
 * waiting thread then rethrows the job's IoException, JsonException or RuntimeException.
 */
package blob.sync2;

import blob.transport.IoException;
import blob.json.JsonException;

public final class BlockingTask implements Runnable
{
	public interface Executable
	{
		void exec() throws IoException, JsonException;
	}
	
	
	private final Executable task;
	private Exception error;
	private volatile boolean done;


	public BlockingTask(Executable _task)
	{
		task = _task;
	}


	/**
	 * Waits for this task to be completed, and then rethrows any exception thrown during
	 * execution.
	 */
	public final void await() throws IoException, JsonException, InterruptedException
	{
		synchronized (this)
		{
			// Only one wait is made; if it returns without done set, the wake is reported as an
			// InterruptedException.
			if(!done)
				wait();

			if(!done)
				throw new InterruptedException();
		}
		
		if(error instanceof IoException)
			throw (IoException) error;
		else if(error instanceof JsonException)
			throw (JsonException) error;
		else if(error instanceof RuntimeException)
			throw (RuntimeException) error;
	}


	@Override
	public final void run()
	{
		try
		{
			task.exec();
			error = null;
		}
		catch(IoException | JsonException | RuntimeException e)
		{
			error = e;
		}

		// Setting done and notifying under the same lock that await uses means a waiter cannot
		// miss the notification. error is written before this point, so await sees it.
		synchronized (this)
		{
			done = true;
			
			notifyAll();
		}
	}
}
