/*
 * Creates non-validating, namespace-unaware DOM builders from the factory that ParserConfig
 * selects. SYSTEM_DEFAULT gives the platform default factory; any other name is loaded by
 * reflection as a class name.
 */
package oz.system2;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class XmlDocumentBuilders{
	private static ParserConfig config = new ParserConfig();
	
	public static DocumentBuilder createDocumentBuilder()
	{
		// Any failure, including a null factory, returns null instead of throwing.
		try {			
			DocumentBuilderFactory f = createDocumentBuilderFactory();
			f.setValidating(false);
			f.setNamespaceAware(false);
			return f.newDocumentBuilder();
		} catch (Exception e) {
		}
		
		return null;
	}		
	
	public static DocumentBuilderFactory createDocumentBuilderFactory()
	{
		String parserName = config.getParserName();
		if(parserName.equalsIgnoreCase("SYSTEM_DEFAULT"))
		{
			return DocumentBuilderFactory.newInstance();	
		} else {
			DocumentBuilderFactory documentbuilderfactory = null;			
			try {			
				// A failed class load is printed and yields a null factory.
				documentbuilderfactory = (DocumentBuilderFactory)Class.forName(parserName).newInstance();
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}			
			return documentbuilderfactory;
		}
	}	
}
