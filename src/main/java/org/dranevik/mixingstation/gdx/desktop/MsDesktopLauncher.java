/*
 * Entry point of the desktop app. main silences LWJGL debug output, checks the platform and parses
 * the arguments. It then follows one path: convert a file, run headless, hand an opened URL to an
 * already running instance, or start the windowed DesktopApp. The launcher instance adds desktop
 * input, an exit confirmation before the window closes, and saving of the view state on dispose.
 */
package org.dranevik.mixingstation.gdx.desktop;

import blob.app.MsApp;
import blob.cli.ExitRequestedException;
import blob.config.SystemFlags;
import blob.context.MsContext;
import blob.convert.FileConverter;
import blob.exit.ExitConfirmation;
import blob.headless.HeadlessLauncher;
import blob.input.DesktopInputHandler;
import blob.input.InputHandler;
import blob.launch.DesktopSettings;
import blob.launch.LaunchOptions;
import blob.json.JsonException;
import blob.services.MsServices;
import blob.util.OsInfo;

import com.badlogic.gdx.utils.Os;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.Function;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.lwjgl.system.Configuration;

public class MsDesktopLauncher extends DesktopAppBase<MsApp, MsContext, MsServices>
{
	/**
	 * Shared with DesktopApp and returned by getSettings.
	 */
	private static final LaunchOptions options = new LaunchOptions();
	private static final UrlSchemeHandler urlHandler = new UrlSchemeHandler();

	public static void main(String[] args) throws IOException
	{
		System.setProperty("slf4j.suppressInitError", "true");

		// Discard LWJGL debug output
		Configuration.DEBUG_STREAM.set(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				// Drop all logging output
			}
		}));

		// Check if 64-bit OS/VM of Java
		if (OsInfo.is32Bit() && !OsInfo.isMacOs())
		{
			// 32-bit systems other than macOS stop here with a message dialog.
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "Only 64-bit OS/Java supported"));
			return;
		}

		if (SharedLibraryLoader.os == Os.MacOsX)
		{
			if (SystemFlags.getBoolean("asyncGlfw", false))
			{
				// On macOS the glfw_async library is used only when the asyncGlfw flag is set.
				Configuration.GLFW_LIBRARY_NAME.set("glfw_async");
			}
		}

		try
		{
			// An ExitRequestedException ends quietly; a JsonException prints its message and ends.
			options.parse(args);
		}
		catch (ExitRequestedException e)
		{
			return;
		}
		catch (JsonException e)
		{
			System.err.println(e.getMessage());
			return;
		}

		// File conversion runs without a window; conversion errors are rethrown unchecked.
		if (options.convertFile != null)
		{
			try
			{
				FileConverter.convert(options.convertFile);
			}
			catch (JsonException e)
			{
				throw new RuntimeException(e);
			}
			return;
		}

		if (options.headlessConfig != null)
		{
			try
			{
				// Headless mode uses its own context and launcher; any error is printed and main
				// returns.
				Function<DesktopAppBase<?, ?, ?>, MsContext> fun = app -> new HeadlessLauncher.Context(new DesktopPlatform(), options, urlHandler, app);
				new HeadlessLauncher(fun, options.headlessConfig).launch();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			return;
		}

		// register must come before handleUrl. Off macOS without a loopback receiver, handleUrl
		// forwards the URL to the running instance and returns true, so this process ends;
		// otherwise the URL is queued for DesktopApp.
		urlHandler.register();
		if (options.openUrl != null)
		{
			if (urlHandler.handleUrl(options.openUrl))
			{
				return;
			}
		}

		Function<DesktopAppBase<?, ?, ?>, MsContext> fun = app -> new DesktopApp(new DesktopPlatform(), options, urlHandler);
		new MsDesktopLauncher(fun).launch();
	}

	public MsDesktopLauncher(Function<DesktopAppBase<?, ?, ?>, MsContext> function)
	{
		super(function);
	}

	private MsApp newApp()
	{
		// Called from the base constructor through createApp, when context is already set.
		return new MsApp(this, context);
	}

	@Override
	protected final InputHandler createInputHandler()
	{
		return new DesktopInputHandler();
	}

	@Override
	protected final void runOnMainThread(Runnable runnable)
	{
		// The inherited isDirectRun returns false, so the task waits for the exit confirmation and
		// runs only when the result is 1.
		if (isDirectRun())
		{
			runnable.run();
		}
		else
		{
			ExitConfirmation.show(
				app.ui.getStage(), app.getServices(), result ->
				{
					if (result == 1)
					{
						runnable.run();
					}
				}
			);
		}
	}

	@Override
	public final LaunchOptions getSettings()
	{
		return options;
	}

	@Override
	public final void stopServices()
	{
		app.getServices().backgroundServices.stop();
	}

	@Override
	public final void dispose()
	{
		// Settings are saved before the URL handler and base resources are released, so the view
		// state is captured first.
		saveConfig();
		urlHandler.unregister();
		super.dispose();
	}

	private void saveConfig()
	{
		DesktopSettings settings = app.getServices().getDesktopSettings();
		// Stores the view's current state in the desktop settings before they are written.
		settings.viewState = app.view.getState();
		app.getServices().saveSettings();
	}

	@Override
	protected final MsApp createApp()
	{
		return newApp();
	}
}
