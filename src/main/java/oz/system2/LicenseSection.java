/*
 * Named, ordered list of license properties with case-insensitive lookup, plus a factory that
 * builds a reference section from the running environment and today's date.
 */
package oz.system2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class LicenseSection
{
    private String name;
    private Vector properties;
    private static String[] KNOWN_KEYS = new String[] {
        "OS-NAME",
        "IP",
        "EXPIRE-DATE"};

    public LicenseSection(String newName)
    {
        name = newName;
        // A Vector keeps insertion order and allows duplicate names; getProperty returns the first
        // match.
        properties = new Vector();
    }

    public String getName()
    {
        return name;
    }

    public void addProperty(String propertyName, String propertyValue)
    {
        properties.add(new LicenseProperty(propertyName, propertyValue));
    }

    /**
     * Linear scan ignoring case. A missing name gives "" rather than null, so callers chain string
     * methods without null checks.
     */
    public String getProperty(String propertyName)
    {
        LicenseProperty p;
        for(Enumeration propEnum = properties.elements(); propEnum.hasMoreElements();)
        {
            p = (LicenseProperty)propEnum.nextElement();
            if(propertyName.equalsIgnoreCase(p.getName()))
                return p.getValue();
        }

        return "";
    }

    public Vector getProperties()
    {
        // Returns the live list, so sorting it in SignatureVerifier reorders this section's
        // properties.
        return properties;
    }

    public static LicenseSection create(String productName, String productVersion)
    {
        // The yyyy-MM-dd pattern makes today's date comparable as a string with license
        // EXPIRE-DATE values.
        DateFormat inputFormat = null;
    	Locale loc = Locale.getDefault();
    	if (loc.getCountry().equalsIgnoreCase("TH"))
    		inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
    	else
    		inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        LicenseSection licsec = new LicenseSection(productName);
        licsec.addProperty("PRODUCT-VERSION", productVersion);
        licsec.addProperty("OS-NAME", System.getProperty("os.name"));
        licsec.addProperty("EXPIRE-DATE", inputFormat.format(new Date()));

        return licsec;
    }

}
