/*
 * Checks a text parameter's value against character-code sets taken from the parameter's
 * validation entries. The first validate call parses the VALID and INVALID entries into code lists
 * and readable descriptions. validate then rejects text containing any invalid code or, when a
 * valid set exists, any code outside it, and stores an error that getError exposes. The
 * allowed-characters message is built once and then reused.
 */
package com.evtato.android.paramview;

import android.text.TextUtils;

import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ParamValidationsValueRange;
import com.evtato.android.bean.xml.response.ParamValidationsValues;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

public class TextParamValidations implements BaseValidation {
	
	private static final String CHARSET_VALID = "VALID";
	private static final Object CHARSET_IN1VALID = "INVALID";
	private PFParamBean pfParamBean;
	EldeLioError error;
	/**
	 * Integer code points allowed by VALID entries; an empty list means any character passes this
	 * check.
	 */
	ArrayList<Integer> validCharSet;
	ArrayList<Integer> inValidCharSet;
	/**
	 * Readable descriptions built by addCharset and used only in the error message.
	 */
	String invalidString;
	String validString;
	
	private String validCharsetMsg;

	public TextParamValidations(PFParamBean pfParamBean){
			this.pfParamBean=pfParamBean;
	}
	
	@Override
	public boolean validate(String text){
		
		// Cleared first so getError reflects only the latest call.
		error = null;
		// The code lists are built lazily on the first call and reused afterwards.
		if(validCharSet==null || inValidCharSet==null)
			setValidationCharset();
				
		char c = checkInvalidChars(text);
		if(c != 0){
			this.error = new EldeLioError(EldeLioError.Domain.REPORT_SUMMERY, EldeLioError.ErrorType.APPLICATION_ERROR,0);
			// Doubling every percent sign leaves no format specifiers, so String.format returns
			// the message with its literal percent signs kept.
			this.error.setDiscription(String.format(getAllowedCharsetMsg(text).replace("%", "%%"),pfParamBean.name,c));
			return false;
		}
		
		c = checkValidCharset(text);
		if(c != 0){
			this.error = new EldeLioError(EldeLioError.Domain.REPORT_SUMMERY, EldeLioError.ErrorType.APPLICATION_ERROR,0);
			this.error.setDiscription(String.format(getAllowedCharsetMsg(text).replace("%", "%%"),pfParamBean.promptName,c));
			return false;
		}
		
		
		return true;
	}

	private void setValidationCharset() {
		
		validCharSet = new ArrayList<Integer>();
		inValidCharSet = new ArrayList<Integer>();
		
		for(ParamValidationsValues value : pfParamBean.validations.validateionValues){
			
			// An entry of each type feeds its own list; a later entry of the same type replaces
			// the description string while its codes join the same list.
			if(value.type.equals(CHARSET_VALID)){
				validString =  addCharset(value, validCharSet);
			}
			if(value.type.equals(CHARSET_IN1VALID)){
				invalidString = addCharset(value, inValidCharSet);
			}
		}
		
	}

	/**
	 * Parses comma-separated decimal codes and numeric ranges into the list and builds a
	 * description. For example, charSet "65, 66" adds 65 and 66 and describes "A, B"; a range from
	 * 97 to 100 adds 97, 98 and 99 and describes "a-d". Non-numeric parts throw
	 * NumberFormatException, and ranges must not be null.
	 */
	private String addCharset(ParamValidationsValues value,
			ArrayList<Integer> charset) {

		StringBuilder sb=new StringBuilder();
		if( value.charSet != null){
		 
			String[] chars = value.charSet.split(",");
			for (String cha : chars) {
				String ch = cha.trim();				//remove space from string
				if(!TextUtils.isEmpty(ch)){
					int charCode=Integer.parseInt(ch);
					charset.add(charCode);				// value of the charset.
					sb.append((char)charCode);
					sb.append(", ");
				}
			}
		}
		
		for(ParamValidationsValueRange range : value.ranges){
			int from = Integer.parseInt(range.from);
			int to = Integer.parseInt(range.to);
			
			for(int i=from;i<to;i++){
				charset.add(i);
			}
			sb.append((char)from);
			sb.append('-');
			sb.append((char)to);
			sb.append(", ");
		}
		
		if(sb.length()>0)
			sb.delete(sb.length()-2, sb.length()-1);
		return sb.toString();
	}

	/**
	 * Returns the first character whose code is in the invalid list, or 0 when none is.
	 */
	private char checkInvalidChars(String text) {
		
		char[] charArray = text.toCharArray();
		
		for (int i = 0; i < charArray.length; i++) {
			if(inValidCharSet.contains((int)charArray[i]))
				return charArray[i];
		}
		return 0;
	}
	
	private char checkValidCharset(String text) {
		
		// With no VALID codes defined, every character is accepted.
		if(validCharSet.size()==0)
			return 0;
		
		char[] charArray = text.toCharArray();
		
		for (int i = 0; i < charArray.length; i++) {
			if(!validCharSet.contains((int)charArray[i]))
				return charArray[i];
		}
		return 0;
	}
	@Override
	public EldeLioError getError() {
		return error;
	}
	
	public String getAllowedCharsetMsg(String textToBeVerified) {
		if(validCharsetMsg ==null)
			createValidCharsetMsg();
		return "'"+textToBeVerified+"' is not allowed. \n\n"+validCharsetMsg;
	}
	
	/**
	 * Both descriptions give an "except" sentence and one gives only its own line; with neither,
	 * the message stays null.
	 */
	private void createValidCharsetMsg() {
		if( !TextUtils.isEmpty(validString) && !TextUtils.isEmpty(invalidString) )
			validCharsetMsg = "Valid Character(s) are : "+validString + " except "+invalidString;
		else  if( !TextUtils.isEmpty(validString) )
			validCharsetMsg = "Valid Character(s) are : "+validString;
		else  if( !TextUtils.isEmpty(invalidString) )
			validCharsetMsg = "Invalid Character(s) :"+invalidString;
	}

}
