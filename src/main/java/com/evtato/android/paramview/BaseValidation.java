package com.evtato.android.paramview;

import com.eldelio.android.execptions.EldeLioError;

/**
 * Checks a value typed into a parameter against the parameter's validations.
 */
public interface BaseValidation {

	/**
	 * @return false when the value is not allowed; getError then describes why
	 */
	boolean validate(String value);

	/**
	 * Read it after validate returned false.
	 */
	EldeLioError getError();
}
