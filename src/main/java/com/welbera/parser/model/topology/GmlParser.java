/*
 * Parses a GML topology document into a TopoListObj through a SAX parser and the XmlReader
 * handler, from either a file path or an input stream. Each call builds its own factory and parser
 * and applies the same entity settings. Any exception is logged and the method returns null, so
 * callers must check for null.
 */
package com.welbera.parser.model.topology;

import com.welbera.parser.utils.UtilFile;
import com.welbera.parser.utils.UtilTrace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class GmlParser
{
    public static TopoListObj Decode(String file)
    {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        // Features must be set before newSAXParser, since they apply only to parsers the factory
        // creates afterwards.
        disableExternalEntities(saxParserFactory);
        try
        {
            SAXParser saxParser = saxParserFactory.newSAXParser();
            XmlReader xmlReader = new XmlReader();
            // A relative path is resolved against the working directory, as java.io.File does.
            saxParser.parse(new File(file), xmlReader);
            // The handler's collected topology list is read after parse returns, once the whole
            // document has been processed.
            return xmlReader.getTopoList();
        }
        catch (SAXException saxe)
        {
            UtilTrace.severe(UtilFile.class.getName(), saxe.getMessage());
        }
        catch (IOException ioe)
        {
            UtilTrace.severe(UtilFile.class.getName(), ioe.getMessage());
        }
        catch(Exception e)
        {
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
        return null;
    }
    
    
    public static TopoListObj Decode(InputStream is)
    {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        disableExternalEntities(saxParserFactory);
        try
        {
            SAXParser saxParser = saxParserFactory.newSAXParser();
            XmlReader xmlReader = new XmlReader();
            // Same steps as the file variant, reading from the supplied stream.
            saxParser.parse(is, xmlReader);
            return xmlReader.getTopoList();
        }
        catch (SAXException saxe)
        {
            UtilTrace.severe(UtilFile.class.getName(), saxe.getMessage());
        }
        catch (IOException ioe)
        {
            UtilTrace.severe(UtilFile.class.getName(), ioe.getMessage());
        }
        catch(Exception e)
        {
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
        return null;
    }

    // Keep the parser from resolving external entities and DTDs; features the parser does not know are skipped
    private static void disableExternalEntities(SAXParserFactory saxParserFactory)
    {
        setFeatureQuietly(saxParserFactory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureQuietly(saxParserFactory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureQuietly(saxParserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * The exception is logged at severe level and parsing still proceeds with the parser's default
     * for that feature.
     */
    private static void setFeatureQuietly(SAXParserFactory saxParserFactory, String strFeature, boolean bValue)
    {
        try
        {
            saxParserFactory.setFeature(strFeature, bValue);
        }
        catch (Exception e)
        {
            UtilTrace.severe(UtilFile.class.getName(), e.getMessage());
        }
    }
}
