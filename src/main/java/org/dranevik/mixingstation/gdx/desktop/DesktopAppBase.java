/*
 * Common desktop launcher around libGDX's LWJGL3 backend. The constructor sets up the display and
 * logger, lets the supplied function build the context, then calls createApp. launch configures
 * OpenGL and optional touch input and runs the window, routing window close through
 * runOnMainThread. initialize creates the input handler and, except on macOS, checks the app
 * signature in the background. dispose shuts down the worker pool, the timers and the touch
 * driver.
 */
package org.dranevik.mixingstation.gdx.desktop;

import blob.app.PlatformBridge;
import blob.backend.GdxApplication;
import blob.backend.GdxConfiguration;
import blob.backend.TouchAwareInput;
import blob.config.SystemFlags;
import blob.core.BaseApplication;
import blob.core.AppCore;
import blob.core.BaseContext;
import blob.crash.DebugReporter;
import blob.dialog.Dialogs;
import blob.display.Display;
import blob.display.Displays;
import blob.errors.ErrorReporter;
import blob.globals.Globals;
import blob.input.InputHandler;
import blob.launch.LaunchOptions;
import blob.logging.Logger;
import blob.popup.MessageDialog;
import blob.signature.AppSignature;
import blob.timers.TimerService;
import blob.touch.TouchService;
import blob.util.OsInfo;
import blob.verify.SignatureVerifier;
import blob.workers.WorkerPool;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.glutils.HdpiMode;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.function.Function;

public abstract class DesktopAppBase<APP extends BaseApplication<CONTEXT, SERVICE>, CONTEXT extends BaseContext<SERVICE>, SERVICE extends AppCore> implements PlatformBridge
{
	public Display display;
	public final APP app;
	protected final CONTEXT context;
	private final Logger logger = new Logger();

	private static final LaunchOptions defaultSettings = new LaunchOptions();
	private InputHandler inputProcessor;
	/**
	 * Stays null off macOS, when the touchBase flag is off, or when the native service fails to
	 * load.
	 */
	TouchService touchService;

	public DesktopAppBase(Function<DesktopAppBase<?, ?, ?>, CONTEXT> function)
	{
		// The display is published globally before the context function runs.
		display = Displays.create();
		Globals.setDisplay(display);
		logger.init(DesktopAppBase.class);
		if (logger.isDebug())
		{
			DebugReporter.enable();
		}

		// createApp runs inside this constructor, so overrides may only use fields already set
		// here, such as context; subclass field initializers have not run yet.
		this.context = function.apply(this);
		context.attach(this);
		this.app = createApp();
	}

	protected abstract APP createApp();

	protected InputHandler createInputHandler()
	{
		return new InputHandler();
	}

	/**
	 * Starts the application. This opens a window and runs it until the user closes it
	 */
	public final void launch()
	{
		GdxConfiguration cfg = createGdxConfig();
		// ANGLE's GLES 2.0 emulation is used on Windows and on macOS ARM unless the
		// disableAngleBackend flag is set; elsewhere the GL choice from createGdxConfig stays.
		if (!SystemFlags.getBoolean("disableAngleBackend", false) && (OsInfo.isWindows() || (OsInfo.isMacOs() && OsInfo.isArm())))
		{
			cfg.setGlEmulation(GdxConfiguration.GlEmulation.ANGLE_GLES20, 0, 0);
		}

		if (OsInfo.isMacOs() && SystemFlags.getBoolean("touchBase", true))
		{
			try
			{
				// An IO failure or a missing native library leaves touchService null, and input
				// then runs without touch.
				this.touchService = new TouchService();
			}
			catch (IOException | UnsatisfiedLinkError ioException)
			{
				// continue without touch support
			}
		}

		cfg.hdpiMode = HdpiMode.Pixels;

		try
		{
			new GdxApplication(app, cfg)
			{
				@Override
				public void close()
				{
					// Closing goes through runOnMainThread, which a subclass can turn into a
					// confirmation step.
					DesktopAppBase.this.runOnMainThread(super::close);
				}

				@Override
				public Lwjgl3Input createInput(Lwjgl3Window canvas)
				{
					// The input reads the display and the touch service, which may be null.
					return new TouchAwareInput(canvas, display, DesktopAppBase.this.touchService);
				}
			};
		}
		catch (UnsatisfiedLinkError e)
		{
			// Messages naming the 32-bit LWJGL library are reported as an unsupported platform;
			// any other link error shows its own message.
			if (e.getMessage().contains("liblwjgl32") || e.getMessage().contains("32-bit"))
			{
				ErrorReporter.showError("Platform not supported", "32bit OS is not supported");
			}
			else
			{
				ErrorReporter.showError("Library error", e.getMessage());
			}
		}
	}

	@Override
	public void dispose()
	{
		// Shared pools are shut down first; the touch driver is closed only if touch started.
		WorkerPool.shutdown();
		TimerService.shutdown();

		if (touchService != null)
		{
			touchService.driver.close();
		}
	}

	protected void runOnMainThread(Runnable runnable)
	{
		// Runs the task at once on the calling thread.
		runnable.run();
	}

	@Override
	public final Logger getLogger()
	{
		return logger;
	}

	@Override
	public final void initialize()
	{
		// The input handler exists only after initialize, and getInputProcessor returns null
		// before that.
		inputProcessor = createInputHandler();

		// No integrity check on macOS
		if (OsInfo.isMacOs())
		{
			return;
		}

		// The check runs on its own thread so that startup is not blocked.
		new Thread(this::verifyIntegrity).start();
	}

	@Override
	public void onStarted()
	{
	}

	@Override
	public LaunchOptions getSettings()
	{
		return defaultSettings;
	}

	@Override
	public final InputHandler getInputProcessor()
	{
		return inputProcessor;
	}

	private void verifyIntegrity()
	{
		try
		{
			// A valid signature ends the check silently; a failed check or a CertificateException
			// falls through to the dialog.
			if (SignatureVerifier.verify(AppSignature.current()))
			{
				return;
			}
		}
		catch (CertificateException ignored)
		{ }

		// The dialog is posted to the app thread; closing it exits the process with status 0.
		app.post(() ->
		{
			MessageDialog dialog = Dialogs.message(app.ui.getStage(), "Verification failed", "The application has been modified!\nIt's recommended to download a fresh copy");
			dialog.setOnClose(closed -> System.exit(0));
			dialog.buildMenu();
		});
	}

	protected boolean isDirectRun()
	{
		return false;
	}

	public static GdxConfiguration createGdxConfig()
	{
		GdxConfiguration cfg = new GdxConfiguration();

		// The legacyShaders flag picks GL20 emulation at 2.0; otherwise GL30 emulation at 3.2 is
		// requested.
		if (SystemFlags.getBoolean("legacyShaders", false))
		{
			cfg.setGlEmulation(GdxConfiguration.GlEmulation.GL20, 2, 0);
		}
		else
		{
			cfg.setGlEmulation(GdxConfiguration.GlEmulation.GL30, 3, 2);
		}

		// Defaults are applied after the GL choice, so the window fields set below come last.
		cfg.applyDefaults();
		cfg.applyPlatformDefaults();
		cfg.windowDecorated = true;
		cfg.debugOutput = false;
		cfg.hdpiMode = HdpiMode.Pixels;
		return cfg;
	}
}
