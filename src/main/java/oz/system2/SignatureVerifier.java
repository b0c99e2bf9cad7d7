/*
 * Verifies a license section against a three-certificate chain supplied by the license file.
 * setCertificate wraps the Base64 bodies into PEM text held in static fields, which are parsed
 * again on each verification, so ROOT, CA and ISSUER must be registered before
 * verifyLicenseSignature runs. Verification rebuilds a canonical text from the sorted properties,
 * checks the chain links, checks two RSA signatures over that text and compares fixed bytes
 * against the root certificate.
 */
package oz.system2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Vector;

import oz.util.OZBase64;

public class SignatureVerifier
{
	static String rootCertPem;
	static String caCertPem;
	static String issuerCertPem;

    /**
     * True when both arrays hold the same bytes from their start indexes to their ends. The
     * remaining lengths must agree, and success means the scan ran the full length without a
     * difference. Every caller passes idx1 as 0.
     */
    private static boolean matchBytes(byte bytes1[], int idx1, byte bytes2[], int idx2)
    {
        int n = -1;
        if(bytes1.length - idx1 == bytes2.length - idx2)
        {
            for(n = 0; n < bytes1.length && bytes1[n + idx1] == bytes2[n + idx2]; n++);
        }
        return n == bytes1.length - idx1;
    }

    public static boolean verifyLicenseSignature(String productName, Vector properties, String keystring1, String keystring2)
    {
        // Sorting makes the text independent of XML attribute order; only exact-case KEY1 and KEY2
        // are left out. For example, B=2, A=1, KEY1=x for product P yield
        // "OZ-LICENSE/P::A=1::B=2".
        Collections.sort(properties, new PairComparator());
        StringBuffer sb = new StringBuffer();
        sb.append("OZ-LICENSE/" + productName);
        for(int i = 0; i < properties.size(); i++)
        {
            LicenseProperty p = (LicenseProperty)properties.elementAt(i);
            if(p.getName().compareTo("KEY1") != 0 && p.getName().compareTo("KEY2") != 0)
            {
                sb.append("::");
                sb.append(p.getName());
                sb.append("=");
                sb.append(p.getValue());
            }
        }

        String LicenseSignature = sb.toString();

        try {
	        // Throws if any PEM field is unset or malformed.
	        X509Certificate certificates[] = loadCertificates();
	        X509Certificate rootCert = certificates[0];
	        X509Certificate caCert = certificates[1];
	        X509Certificate issuerCert = certificates[2];
	
	        // The root must be self-signed, the CA signed by the root and the issuer signed by the
	        // CA; a broken link throws rather than returning false.
	        rootCert.verify(rootCert.getPublicKey());
	        caCert.verify(rootCert.getPublicKey());
	        issuerCert.verify(caCert.getPublicKey());
	
	        boolean result = verifyRsaSignature(issuerCert.getPublicKey(), LicenseSignature, keystring1) && verifyRsaSignature(caCert.getPublicKey(), LicenseSignature + "<<<" + keystring1, keystring2) && matchBytes(OZBase64.decode("uRhNSfdUeaVpbcNdFMcrzWV9BB0="), 0, rootCert.getExtensionValue("2.5.29.14"), 4) && matchBytes(OZBase64.decode("K6cCSw=="), 0, rootCert.getSerialNumber().toByteArray(), 0);
	        
	        return result;
        
        } catch(Throwable exception) {
            // Checked exceptions leave unchanged under their original type, without a throws
            // clause.
            throw SignatureVerifier.<RuntimeException>rethrowUnchecked(exception);
        }
    }

    /**
     * Unknown names are ignored and a repeated name overwrites. The value must be the bare Base64
     * body, since the header and footer are added here.
     */
    public static void setCertificate(String certName, String certValue)
    {
    	String header = "-----BEGIN CERTIFICATE-----";
    	String footer = "-----END CERTIFICATE-----";

    	if("ROOT".equals(certName))
    	{
    		rootCertPem = header + "\n";
    		rootCertPem += certValue + "\n";
    		rootCertPem += footer + "\n";
    	}
    	else if("CA".equals(certName))
    	{
    		caCertPem = header + "\n";
    		caCertPem += certValue + "\n";
    		caCertPem += footer + "\n";
    	}
    	else if("ISSUER".equals(certName))
    	{
    		issuerCertPem = header + "\n";
    		issuerCertPem += certValue + "\n";
    		issuerCertPem += footer + "\n";
    	}
    }
    
    private static X509Certificate[] loadCertificates()
        throws CertificateException
    {
        InputStream isRootCer = null;
        InputStream isCACer = null;
        InputStream isIssuerCer = null;
        try
        {
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");

            // The order root, CA, issuer is relied on by index in verifyLicenseSignature.
            X509Certificate aX509certificate[] = new X509Certificate[3];
            isRootCer = new ByteArrayInputStream(rootCertPem.getBytes());
            aX509certificate[0] = (X509Certificate)certificatefactory.generateCertificate(isRootCer);
            isCACer = new ByteArrayInputStream(caCertPem.getBytes());
            aX509certificate[1] = (X509Certificate)certificatefactory.generateCertificate(isCACer);
            isIssuerCer = new ByteArrayInputStream(issuerCertPem.getBytes());
            aX509certificate[2] = (X509Certificate)certificatefactory.generateCertificate(isIssuerCer);
            return aX509certificate;
        }
        catch(Exception certificateexception)
        {
            throw certificateexception;
        }
    }

    private static boolean verifyRsaSignature(PublicKey publickey, String message, String signature)
    {
        try
        {
            // Any failure, such as a bad key or malformed Base64 signature, is printed and
            // reported as false. The message is hashed as UTF-8 bytes.
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(publickey);
            s.update(message.getBytes("UTF-8"));
            boolean result = s.verify(OZBase64.decode(signature));
            
            return result;
        }
        catch(Exception exception)
        {
        	exception.printStackTrace();
        	return false;
        }
        
    }

    // Propagates any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // Erasure makes this cast unchecked, so the original throwable is thrown unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
