/*
 * Base for response beans parsed from a DATASET XML document, holding the METADATA block they
 * share. Each subclass's create calls pullMatadata before parsing so the metadata listener is in
 * place. When METADATA closes, a non-empty response code other than "0" is reported to
 * CrashLogger. hasErrorInResponse applies the same test, getErrorCode reads a number from the root
 * cause, and toString renders the metadata back to XML.
 */
package com.evtato.android.bean.xml.response;

import android.sax.RootElement;
import android.text.TextUtils;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.CrashLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class DefaultResponseBean extends ABean
{

    public MatadataBean   matadata;

    public  DefaultResponseBean()
    {

    }

    public static void pullMatadata(RootElement pMain, final DefaultResponseBean bean)
    {
        MatadataBean.pullXML(pMain.getChild("METADATA"), new XmlBean.StartEndListener<MatadataBean>() {

            @Override
            public void end(MatadataBean matadata) {
                // Stored before the error check, so the logger and later calls to
                // hasErrorInResponse see the same metadata.
                bean.matadata = matadata;
                if (matadata != null) {
                    try {
                        if (matadata.response != null) {
                            String tempErrorCode = matadata.response.responseCode;
                            // Same rule as hasErrorInResponse: "0", an empty code or null count as
                            // success, and any other code, such as "12", is logged.
                            if (tempErrorCode != null && tempErrorCode.length() > 0 && !"0".equals(tempErrorCode)) {
                                new CrashLogger().logServerError(bean.matadata);
                            }
                        }
                    } catch (Exception e) {
                        // A failure while logging is itself logged, so the parse continues.
                        CrashLogger.log(e);
                    }
                }
            }
        });

    }

    @Override
    public boolean hasErrorInResponse()
    {
        if (matadata != null && matadata.response != null) {
            String tempErrorCode = matadata.response.responseCode;
            // For example, "0" or "" gives false and "500" gives true; missing metadata or a
            // missing response also gives false.
            if (tempErrorCode != null && tempErrorCode.length() > 0 && !"0".equals(tempErrorCode))
                return true;
        }
        return false;

    }

    public int getErrorCode()
    {
        if (matadata != null && matadata.response != null) {
            String tempErrorCode = matadata.response.rootCause;
            if (tempErrorCode != null && tempErrorCode.length() > 0) {
                // The code is the text before the first "~X~" marker: "404~X~Not found" gives
                // tokens[0] as "404", and the method returns 404.
                String[] tokens = tempErrorCode.split("~X~");
                if (tokens.length > 0 && TextUtils.isDigitsOnly(tokens[0])) {
                    try {
                        // A non-digit prefix skips this step; digits too large for an int make
                        // parseInt throw, which is swallowed, and the method returns 0.
                        return Integer.parseInt(tokens[0]);
                    } catch(Exception ex) {

                    }
                }
            }
        }
        // 0 is returned whenever no numeric code can be read.
        return 0;
    }



    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        try
        {
            final ByteArrayOutputStream bos;
            final XmlSerializer sr;

            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            // Starts with an 8 KB buffer that grows as needed.
            bos = new ByteArrayOutputStream(8 * 1024);

            sr = factory.newSerializer();
            sr.setOutput(bos, "UTF-8");

            sr.startDocument("UTF-8", null);

            // Only the metadata is written; with null metadata the output holds just the XML
            // declaration.
            if (matadata != null)
                matadata.generateXML(sr);

            sr.endDocument();

            return XmlBean.createRepresentation(bos);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // Falls back to the superclass toString if serializing fails.
        return super.toString();
    }
}
