package blob.util;

import com.badlogic.gdx.utils.SharedLibraryLoader;

/**
 * Operating system and JVM facts, as libGDX's native loader detects them.
 */
public final class OsInfo {

  public static boolean isWindows() {
    // Read from the flags libGDX's SharedLibraryLoader sets from system properties.
    return SharedLibraryLoader.isWindows;
  }

  public static boolean isMacOs() {
    return SharedLibraryLoader.isMac;
  }

  public static boolean isArm() {
    return SharedLibraryLoader.isARM;
  }

  /** True when the JVM runs as a 32-bit process, whatever the OS underneath. */
  public static boolean is32Bit() {
    return !SharedLibraryLoader.is64Bit;
  }
}
