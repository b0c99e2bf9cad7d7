/*
 * Holds parser settings. Only parserName is exposed, and its fixed SYSTEM_DEFAULT value makes
 * XmlDocumentBuilders use the platform's default factory.
 */
package oz.system2;

public final class ParserConfig
{
    private int limit = 10;
    private String provider;
    private String parserName;
    private String parserImpl;

    public ParserConfig()
    {
        provider = "SUN";
        parserName = "SYSTEM_DEFAULT";
        parserImpl = "XERCES";
    }

    public String getParserName()
    {
        return parserName;
    }

}
