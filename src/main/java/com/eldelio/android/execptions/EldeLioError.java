/*
 * Carries the details of a failed operation: the area of work it belongs to (Domain), the kind of
 * failure (ErrorType), an integer code, and optionally a text, the causing Throwable and response
 * metadata. The constructor sets only domain, type and code, so the other fields stay null until
 * their setters are called. getDiscription derives its text from the stored Throwable when the
 * failure is a network error.
 */
package com.eldelio.android.execptions;

import com.evtato.android.bean.xml.MatadataBean;

public class EldeLioError {
    public enum ErrorType  {
        NETWORK_ERROR,
        APPLICATION_ERROR,
        ENGIN_ERROR,
        REQUEST_CANCELLED
    }

    public enum Domain {
        PING,
        VALIDATION,
        AUTHANTICATION,
        DATASET_LISTING,
        DATASET_DOWNLOAD,
        REPORT_LISTING,
        REPORT_DOWNLOAD,
        DASHBOARD_LISTING,
        DASHBOARD_DOWNLAD,
        WIDGET_DOWNLAD,
        ACCESS_RIGHT_GET,
        GENERIC,
        SECURITY_POLICY,
        UNREGISTER_DEVICE,
        REPORT_SUMMERY,
        DASHBOARD_PARAM,
        PARAMETER,
        FATCH_CO,
        CO_LISTING,
        SYNC_SERVER_FILES
    }


    private String discription;
    private int errorCode;
    private Domain domain;
    /**
     * Cause of the failure; getDiscription reads it in place of the stored text for NETWORK_ERROR.
     */
    private Throwable execption;
    private MatadataBean responseMetadata;
    private ErrorType errorType;

    /**
     * Description, Throwable and metadata start out null and must be set separately.
     */
    public EldeLioError(Domain domain, ErrorType errorType, int errorCode) {
        this.domain = domain;
        this.errorCode = errorCode;
        this.errorType = errorType;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * For NETWORK_ERROR with a Throwable set, this overwrites the stored text with the Throwable's
     * localized message, so a value given to setDiscription is replaced on the next read; in every
     * other case it returns what was set, or null.
     */
    public String getDiscription() {
        if (this.errorType == ErrorType.NETWORK_ERROR && execption != null) {
            discription = execption.getLocalizedMessage();
        }
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public MatadataBean getResponseMetadata() {
        return responseMetadata;
    }

    public void setResponseMetadata(MatadataBean responseMetadata) {
        this.responseMetadata = responseMetadata;
    }

    public Throwable getExecption() {
        return execption;
    }

    public void setExecption(Throwable execption) {
        this.execption = execption;
    }
}
