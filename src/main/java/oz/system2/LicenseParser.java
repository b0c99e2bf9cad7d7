/*
 * Parses the license XML into the section for one product and registers certificates found along
 * the way. parse2 builds a DOM and turns every failure into null. parseDocument walks the root's
 * direct children, copying the attributes of matching product elements into a LicenseSection and
 * passing CERTIFICATE-CHAIN entries to SignatureVerifier. A found section is also stored in
 * LicenseHolder.
 */
package oz.system2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class LicenseParser
{
    public LicenseParser()
    {
    }

    /**
     * prodVer is not used. Null means bad XML, an I/O failure, no builder, a wrong root or no
     * matching element.
     */
    public LicenseSection parse2(InputStream is, String prodName, String prodVer)
    {
    	try
        {
	        // A null builder causes a NullPointerException, which the last catch turns into a null
	        // result.
	        DocumentBuilder builder = XmlDocumentBuilders.createDocumentBuilder();
	        Document oz_document = builder.parse(is);
	        return parseDocument(oz_document, prodName, prodVer);
        }
        catch(FileNotFoundException filenotfoundexception) { }
        catch(IOException ioexception) { }
        catch(SAXParseException saxparseexception) { }
        catch (SAXException saxexception) { }
    	catch (Exception exp) { exp.printStackTrace(); }

        return null;
    }

    private LicenseSection parseDocument(Document doc, String prodName, String prodVer)
    {
        Element root = doc.getDocumentElement();
        String rootName = root.getNodeName();
        if(rootName == null || !rootName.equals("OZ-LICENSE"))
            return null;

        Hashtable licDB = new Hashtable();
        LicenseSection section = null;
        NodeList licNode = root.getChildNodes();
        int n = licNode.getLength();
        for(int i = 0; i < n; i++)
        {
            Node node = licNode.item(i);
            // Prefix match on the element name; when several elements match, the last one replaces
            // the earlier ones.
            if(node.getNodeName().startsWith(prodName))
            {
                // The section takes prodName as its name, not the element's own name.
                section = new LicenseSection(prodName);
                NamedNodeMap prop = node.getAttributes();
                for(int j = 0; j < prop.getLength(); j++)
                {
                    Node prop_node = prop.item(j);
                    // Every attribute becomes a property, KEY1 and KEY2 included; the signature
                    // check sorts them later.
                    section.addProperty(prop_node.getNodeName(), prop_node.getNodeValue());
                }
                licDB.put(prodName, section);
            }
            else if("CERTIFICATE-CHAIN".equals(node.getNodeName())){
            	NodeList certNodes = node.getChildNodes();
            	for(int k = 0; k < certNodes.getLength(); k++)
            	{
            		// Only element children carry certificates, so whitespace text nodes are
            		// skipped.
            		if(certNodes.item(k) instanceof Element)
            		{
	            		Element n1 = (Element)certNodes.item(k);
	            		String cn = n1.getAttribute("NAME");
	            		String cv = n1.getAttribute("VALUE");
	            		// Certificates are stored statically, so a later entry with the same NAME
	            		// overwrites an earlier one.
	            		SignatureVerifier.setCertificate(cn, cv);
            		}
            	}
            }
        }

        if(section == null)
        {
            return null;
        } else
        {
            LicenseHolder.setLicense(section);
            return section;
        }
    }
}
