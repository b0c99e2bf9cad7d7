/*
 * Checks the result codes OZLicenseManager.checkLicense gives for a missing asset, a wrong root or
 * section, and a foreign certificate chain; each leaves isLicenseOK false. withLicense packs the
 * XML into a temporary APK zip under assets/License/ozlicense.xml. It serves that zip through a
 * ContextWrapper whose Resources read the APK's AssetManager, so the manager finds it as an app
 * asset. resource() loads longer fixtures from the test resources under /license/.
 */
package oz.system2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OZLicenseManagerTest {

	/** A context whose assets hold the given text as License/ozlicense.xml, packed as an APK. */
	static Context withLicense(String text) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File apk = File.createTempFile("license", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/License/ozlicense.xml"));
			zip.write(text.getBytes("UTF-8"));
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		Resources resources = new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration());
		// Only getResources is replaced; every other call goes to the application.
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	static String resource(String name) throws Exception {
		try (InputStream in = OZLicenseManagerTest.class.getResourceAsStream("/license/" + name)) {
			// in is null for an unknown resource name, so a missing fixture fails here.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void missingLicenseAssetIsAnError() {
		OZLicenseManager manager = new OZLicenseManager();
		// The plain application has no license asset, which gives RESULT_ERROR rather than
		// RESULT_NOT_FOUND.
		assertEquals(LicenseChecker.RESULT_ERROR, manager.checkLicense(RuntimeEnvironment.getApplication()));
		assertFalse(manager.isLicenseOK());
	}

	@Test
	public void wrongRootOrMissingSectionIsNotFound() throws Exception {
		OZLicenseManager manager = new OZLicenseManager();
		// The root must be OZ-LICENSE and must hold an OZ-VIEWER-ANDROID element; lacking either
		// gives RESULT_NOT_FOUND.
		assertEquals(LicenseChecker.RESULT_NOT_FOUND, manager.checkLicense(withLicense("<LICENSE><OZ-VIEWER-ANDROID APP-ID=\"any\"/></LICENSE>")));
		assertEquals(LicenseChecker.RESULT_NOT_FOUND, manager.checkLicense(withLicense("<OZ-LICENSE><OZ-OTHER APP-ID=\"any\"/></OZ-LICENSE>")));
		assertFalse(manager.isLicenseOK());
	}

	@Test
	public void foreignCertificateChainIsABadSignature() throws Exception {
		OZLicenseManager manager = new OZLicenseManager();
		assertEquals(LicenseChecker.RESULT_BAD_SIGNATURE, manager.checkLicense(withLicense(resource("foreign-chain.xml"))));
		assertFalse(manager.isLicenseOK());
		// After a failed check, getUseEform reports false as well.
		assertFalse(manager.getUseEform());
	}
}
