/*
 * Static helpers for writing XML through a SAX TransformerHandler: one creates an indenting
 * identity handler bound to a Writer, and the other writes a single element that holds text.
 */
package welredex.message.xml;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XMLHelper
{
  public static TransformerHandler createTransformerHandler( Writer writer )
    throws IOException
  {
    try
    {
      StreamResult result = new StreamResult( writer );
      SAXTransformerFactory sf = (SAXTransformerFactory)
        SAXTransformerFactory.newInstance();
      TransformerHandler handler = sf.newTransformerHandler();
      handler.getTransformer().setOutputProperty( OutputKeys.INDENT, "yes" );
      handler.setResult( result );
      return handler;
    }
    catch( TransformerConfigurationException e )
    {
      // A configuration failure surfaces as an IOException that carries only the message text.
      throw new IOException( e.getMessage() );
    }
  }

  public static void tagData( TransformerHandler handler, String tag,
    AttributesImpl attrs, String value )
  throws SAXException
  {
    handler.startElement( "", "", tag, attrs );

    // value must be non-null, since it is turned into a char array. The element uses an empty
    // namespace URI and an empty local name, with tag as the qualified name.
    char dataChars[] = value.toCharArray();
    handler.characters( dataChars, 0, dataChars.length );
    handler.endElement( "", "", tag );
  }
}
