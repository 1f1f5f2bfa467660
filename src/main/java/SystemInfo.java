/** The Java runtime's vendor and version, reported as v1 and v2 in the error report. */
final class SystemInfo {
	static String javaVendor = System.getProperty("java.vendor");
	static String javaVersion = System.getProperty("java.version");
}
