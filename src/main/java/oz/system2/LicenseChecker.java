/*
 * Checks the bundled license asset for one product. It opens License/ozlicense.xml from the app's
 * assets, has LicenseParser pick the product's section, verifies that section's signature through
 * SignatureVerifier, then validates version, app package and expiry. Parsing must come first,
 * because the parser also registers the certificates that the signature check needs. Validation
 * writes static fields that OZLicenseManager reads afterwards, so these fields keep values from
 * the last call that got that far.
 */
package oz.system2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class LicenseChecker {
	/**
	 * Status codes returned by checkLicenseFile; 3, 4 and 8 are never returned by this code.
	 */
	public static int RESULT_EXPIRED = 0;
	public static int RESULT_OK = 1;
	public static int RESULT_NOT_FOUND = 2;
	public static int RESULT_RESERVED_3 = 3;
	public static int RESULT_RESERVED_4 = 4;
	public static int RESULT_VERSION_MISMATCH = 5;
	public static int RESULT_BAD_SIGNATURE = 6;
	public static int RESULT_APP_MISMATCH = 7;	
	public static int RESULT_RESERVED_8 = 8;
	public static int RESULT_ERROR = 9;

	public static String LICENSE_FILE_NAME = "ozlicense";
	public static boolean verbose = false;
	/**
	 * Set only when validation passes, to the license's EXPIRE-DATE text.
	 */
	private static String expireDate;
	public String packageName;
	public static int state = 0;
	/**
	 * Raw USE-EFORM text from the last section that passed the app check; it stays "FALSE" until
	 * then.
	 */
	private static String useEformValue = "FALSE";	// default is false
	
	public LicenseChecker()
	{}

	public static String getUseEformValue()
	{
		return useEformValue;
	}
	
	public int checkLicenseFile(Context context, String productId, String productVersion)
	{
		if(context == null)
			throw new RuntimeException("Context is null");
		// Must be set before validateLicense runs, since the APP-ID comparison reads this field.
		packageName = context.getPackageName();
		LicenseParser licFile = new LicenseParser();
		LicenseSection section = null;
		try
		{
			InputStream licInputStream = null;
			AssetManager am = context.getResources().getAssets();
			licInputStream = am.open("License/ozlicense.xml");

			// parse2 also returns null on any parse or I/O failure, so those cases map to
			// RESULT_NOT_FOUND too.
			section = licFile.parse2(licInputStream, productId, productVersion);
			if(section == null)
				return RESULT_NOT_FOUND;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return RESULT_ERROR;
		}
		catch (Exception e) {
			e.printStackTrace();	        
			return RESULT_ERROR;
		}

		int licCheckResult = RESULT_OK;

        String key1Value = section.getProperty("KEY1");
        String key2Value = section.getProperty("KEY2");

        // KEY1 and KEY2 hold the two Base64 signatures. Missing or invalid certificates make this
        // throw an unchecked exception, which propagates out of this method.
        if(!SignatureVerifier.verifyLicenseSignature(productId, section.getProperties(), key1Value, key2Value))
            licCheckResult = RESULT_BAD_SIGNATURE;

		// Content checks run only on a section whose signatures verified.
		if(licCheckResult == LicenseChecker.RESULT_OK)
        licCheckResult = validateLicense(section, productId, productVersion);

        return licCheckResult;
	}

    private int validateLicense(LicenseSection licSection, String productId, String productVersion)
    {
        LicenseSection tmpLic = LicenseSection.create(productId, productVersion);
        StringBuffer sb = new StringBuffer();

        // The parser names each section after the productId it was given, so any section it
        // returns passes this check.
        if(!licSection.getName().startsWith(productId))
        {
            return RESULT_NOT_FOUND;
        } else
        {
        	// check version compatiblity when the versions differ
        	String licVer = licSection.getProperty("PRODUCT-VERSION");
            // Differing versions are accepted when the major parts and the text after the first
            // minor digit agree. For example, license "7.5" against product "7.0" has both dots at
            // index 1, majors "7", and empty remainders from index 3, so it passes; "7.0.1" leaves
            // ".1" against "" and fails. A missing or leading dot is a mismatch.
            if(!productVersion.equals(licVer))
            {
            	int idx1 = licVer.indexOf(".");
            	int idx2 = productVersion.indexOf(".");
        		if(idx1 <= 0 || idx2 <= 0)
        		{
        			return RESULT_VERSION_MISMATCH;
        		}
        		
        		String majVer1 = licVer.substring(0, idx1);	// Get Major version
        		String majVer2 = productVersion.substring(0, idx2);
        		
        		// Part after the first character following the dot
        		String minVer1 = licVer.substring(idx1+2);
        		String minVer2 = productVersion.substring(idx2+2);

            	if(!majVer1.equals(majVer2) || !minVer1.equals(minVer2))
            	{
            		return RESULT_VERSION_MISMATCH;
            	}
            }

            String appName = licSection.getProperty("APP-ID");	// Get Application name in ozlicense

            // "any" allows every package; otherwise the match ignores case. A missing APP-ID reads
            // as "" and fails.
            if(!appName.equalsIgnoreCase(packageName) && !appName.equals("any"))
                return RESULT_APP_MISMATCH;
        	
            // Stored before the expiry check, so an expired license still updates the eform value.
            useEformValue = licSection.getProperty("USE-EFORM");
        	
            // Unless the date is "Unlimited", the yyyy-MM-dd strings compare lexicographically,
            // which is date order. A date before today is expired, today still passes, and a
            // missing date ("") counts as expired.
            if(licSection.getProperty("EXPIRE-DATE").equals("Unlimited")){}
            else if(licSection.getProperty("EXPIRE-DATE").compareTo(tmpLic.getProperty("EXPIRE-DATE")) < 0)
			{
				return RESULT_EXPIRED;
			}
			
			expireDate = licSection.getProperty("EXPIRE-DATE");
        }

        return RESULT_OK;
    }
	
}
