/*
 * Platform services the app needs: executors, options, config location and info, storage, hooks,
 * resource loading, and a shared scheduler that one platform can take over from another with
 * adoptScheduler.
 */
package blob.platform;

import blob.hooks.PlatformHooks;
import blob.options.Options;
import blob.storage.Storage;
import blob.threading.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public interface Platform
{
	TaskExecutor getDirectExecutor();

	Options createOptions();

	String getConfigDirectory();

	ConfigInfo createConfigInfo();

	Storage getStorage();

	PlatformHooks getPlatformHooks();

	ScheduledThreadPoolExecutor getScheduler();

	void adoptScheduler(Platform platform);

	void shutdownScheduler();

	InputStream openResource(String path) throws IOException;
}
