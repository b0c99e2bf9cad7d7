/*
 * Orders LicenseProperty objects by name using case-sensitive String comparison; any other pair
 * compares as equal. It fixes the property order before the signed text is built.
 */
package oz.system2;

import java.util.Comparator;

public class PairComparator
    implements Comparator
{

    public PairComparator()
    {
    }

    public int compare(Object o1, Object o2)
    {
        if((o1 instanceof LicenseProperty) && (o2 instanceof LicenseProperty))
        {
            LicenseProperty p1 = (LicenseProperty)o1;
            LicenseProperty p2 = (LicenseProperty)o2;
            return p1.getName().compareTo(p2.getName());
        } else
        {
            return 0;
        }
    }
}
