/*
 * Name/value pair for one license attribute; toString gives only the name, and the no-arg
 * constructor leaves both fields null.
 */
package oz.system2;

public class LicenseProperty
{
    private String name;
    private String value;

    public LicenseProperty(String nm, String val)
    {
        name = nm;
        value = val;
    }

    public LicenseProperty()
    {
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public String toString()
    {
        return name;
    }
}
