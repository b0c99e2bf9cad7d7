/*
 * Runs the license check for a fixed product id and version and keeps the outcome in static flags,
 * so every instance sees the last check's result.
 */
package oz.system2;

import android.content.Context;

public class OZLicenseManager
{
	private static boolean _licenseOK=false;
	private static boolean _useEform=false;	// default is false

	public boolean isLicenseOK()
	{
		return _licenseOK;
	}
	
	public boolean getUseEform()
	{
		return _useEform;
	}
 
	public int checkLicense(Context context)
	{
		int licCheckResult = LicenseChecker.RESULT_NOT_FOUND;
		try {
			licCheckResult = (new LicenseChecker()).checkLicenseFile(context, "OZ-VIEWER-ANDROID", "7.0");
			// The static eform text is read even when the check failed, so it may come from an
			// earlier section that passed the app check; any case of "true" enables it.
			_useEform = LicenseChecker.getUseEformValue().equalsIgnoreCase("true") ? true: false;

		} catch (Exception exp) {
			exp.printStackTrace();
		}
		// An exception from the check leaves the code at RESULT_NOT_FOUND, so the license is
		// marked not OK.
		_licenseOK = licCheckResult == LicenseChecker.RESULT_OK;
		return licCheckResult;
	}
}
