/*
 * Desktop implementation of the platform services. It picks a per-user config directory by OS,
 * opens bundled resources, and hands out storage and a direct executor. It also owns a scheduled
 * thread pool, which starts as a FutureAwareExecutor. adoptScheduler can swap that pool for
 * another platform's, shutting down the current one first.
 */
package blob.platform;

import blob.hooks.PlatformHooks;
import blob.options.Options;
import blob.io.Resources;
import blob.storage.Storage;
import blob.storage.StorageProvider;
import blob.threading.TaskExecutor;
import blob.util.OsInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultPlatform implements Platform
{
	/**
	 * Runs each task on the calling thread.
	 */
	private final TaskExecutor directExecutor = Runnable::run;

	private ScheduledThreadPoolExecutor scheduler;

	public DefaultPlatform() {
		configureScheduler(new FutureAwareExecutor());
	}

	@Override
	public final TaskExecutor getDirectExecutor() {
		return directExecutor;
	}

	@Override
	public final Options createOptions() {
		return new Options();
	}

	@Override
	public final String getConfigDirectory()
	{
		// On Windows and macOS the folder sits directly in the user's home directory.
		if (OsInfo.isWindows() || OsInfo.isMacOs())
		{
			String path = System.getProperty("user.home") + File.separator;
			File dir = new File(path);

			return new File(dir, "MixingStation").getAbsolutePath();
		}

		// Elsewhere the first candidate that exists wins; failing that, the first whose parent
		// exists; failing both, the first candidate. For example, with XDG_CONFIG_HOME unset and
		// only ~/.config present, the folder under ~/.config is chosen.
		List<File> candidates = new ArrayList<>();

		String xdg = System.getenv("XDG_CONFIG_HOME");
		if (xdg != null) candidates.add(new File(xdg, "MixingStation"));

		candidates.add(new File(System.getProperty("user.home") + File.separator + ".config", "MixingStation"));
		candidates.add(new File(System.getProperty("user.home"), ".MixingStation"));
		candidates.add(new File(System.getProperty("user.home"), "MixingStation"));

		for (File dir : candidates) if (dir.exists()) return dir.getAbsolutePath();
		for (File dir : candidates) if (dir.getParentFile() != null && dir.getParentFile().exists())
			return dir.getAbsolutePath();

		return candidates.get(0).getAbsolutePath();
	}

	@Override
	public final ConfigInfo createConfigInfo()
	{
		ConfigInfo info = new ConfigInfo();
		info.path = getConfigDirectory();

		return info;
	}

	@Override
	public final Storage getStorage()
	{
		return StorageProvider.get();
	}

	@Override
	public PlatformHooks getPlatformHooks()
	{
		return null;
	}

	@Override
	public final ScheduledThreadPoolExecutor getScheduler() { return scheduler; }

	@Override
	public final void shutdownScheduler()
	{
		scheduler.shutdown();
		scheduler.shutdownNow();
	}

	@Override public final InputStream openResource(String path) throws IOException
	{
		return Resources.loader.open(path);
	}

	@Override
	public final void adoptScheduler(Platform platform)
	{
		ScheduledThreadPoolExecutor executor;
		// A pool that is already shut down is not adopted, and the current one stays.
		if ((executor = platform.getScheduler()).isShutdown()) return;

		scheduler.shutdown();
		scheduler.shutdownNow();

		configureScheduler(executor);
	}

	private void configureScheduler(ScheduledThreadPoolExecutor executor)
	{
		this.scheduler = executor;
		executor.setKeepAliveTime(30L, TimeUnit.SECONDS);
		// Core threads never time out, so the keep-alive only affects threads above the core size.
		executor.allowCoreThreadTimeOut(false);
	}
}
