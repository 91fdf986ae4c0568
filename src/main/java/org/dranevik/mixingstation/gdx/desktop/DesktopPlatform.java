package org.dranevik.mixingstation.gdx.desktop;

import blob.platform.DefaultPlatform;

/**
 * The platform of the desktop program: the default services, with no platform hooks.
 */
public final class DesktopPlatform extends DefaultPlatform
{
}
