package blob.sysinfo;

/**
 * Stand-in for the system description a crash report carries; no report is ever sent, so it
 * collects nothing.
 */
public final class SystemInfoCollector {
}
