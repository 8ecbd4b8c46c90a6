/*
 * Unchecked exception for XML that cannot be handled; the public xml field is left null by every
 * constructor, so code that wants it filled must assign it.
 */
package com.evtato.android.bean.xml;

public class InvalidXmlException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public String xml;

    public InvalidXmlException() {

        super();
    }

    public InvalidXmlException(String detailMessage) {

        super(detailMessage);
    }

    public InvalidXmlException(Throwable throwable) {

        super(throwable);
    }

    public InvalidXmlException(String detailMessage, Throwable throwable) {

        super(detailMessage, throwable);
    }

}
