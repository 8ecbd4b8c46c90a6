/*
 * Small character and string helpers.
 */
package com.evtato.util;

public class StringUtils 
{
	public static final boolean isAlphabet(Character  character) {
		// Only ASCII letters count; null gives false.
		if(character == null){
			return false;
		}else if((character>='a' && character<='z') || (character >= 'A' && character<='Z')){
			return true;
		}
		return false;
	}

	public static final String replaceCharacterAtIndex(String toSearchString,int index, String newChar) {
		// Replaces one character: abc, 1, X gives aXc.
		return toSearchString.substring(0,index)+newChar+toSearchString.substring(index+1);
	}
	
public static final String replaceCharacterAtEnd(String toSearchString) {
		// Drops the last character; an empty string throws.
		return toSearchString.substring(0,toSearchString.length()-1);
}
}
