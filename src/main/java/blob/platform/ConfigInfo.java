/*
 * Holds the config directory path chosen by the platform.
 */
package blob.platform;

public final class ConfigInfo
{
	public String path;
}
