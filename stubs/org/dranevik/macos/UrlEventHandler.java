package org.dranevik.macos;

/**
 * Stand-in for the macOS native bridge's URL event callback (a URL opened through the app's
 * scheme). The interface is what the native side calls; nothing calls it off macOS.
 */
public interface UrlEventHandler
{
	void onUrlEvent(String url);
}
