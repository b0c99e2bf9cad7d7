/*
 * Keeps the last section returned by the parser in a static field, which has no reader.
 */
package oz.system2;

public class LicenseHolder {
	private static LicenseSection current;

    static public void setLicense(LicenseSection license)
    {
    	current = license;
    }

}
