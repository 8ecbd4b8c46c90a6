/*
 * Adds the integer codes 5001 to 5008 for authentication, validation, connection and cancellation
 * failures, meant for the inherited errorCode; it keeps no state of its own and passes all three
 * constructor arguments to the base class.
 */
package com.eldelio.android.execptions;

public class EvtatoAuthenticationError extends EldeLioError {

    public static final int VALIDATION_ERROR_USERNAME_BLANK = 5001;
    public static final int VALIDATION_ERROR_SERVER_URL_BLANK = 5002;
    public static final int VALIDATION_ERROR_SERVER_URL_INCORRECT = 5003;
    public static final int SERVER_ERROR = 5004;

    public static final int CONNECTION_ERROR = 5005;

    public static final int REQUEST_CANCELED = 5006;

    public static final int VALIDATION_ERROR_SERVER_ALREADY_CONNECTED = 5007;
    public static final int VALIDATION_ERROR_DB_NAME_INCORRECT = 5008;


    public EvtatoAuthenticationError(Domain domain, ErrorType errorType, int errorCode) {

        super(domain, errorType, errorCode);

    }
}
