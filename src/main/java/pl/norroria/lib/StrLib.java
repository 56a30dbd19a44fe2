/*
 * Static helpers for zero-padding numbers, grouping amount digits into threes, and converting
 * between String, int and JSON arrays; no state is kept.
 */
package pl.norroria.lib;

import org.json.JSONArray;
import org.json.JSONException;

public class StrLib {
	
	public static String addLeadingZero(int number, int desiredLength) {
		return addLeadingZero(String.valueOf(number), desiredLength);
	}
	
	/**
	 * Prepends one zero per missing character, e.g. ("7", 3) gives "007"; strings already at or
	 * above desiredLength come back unchanged.
	 */
	public static String addLeadingZero(String number, int desiredLength) {
		String str = String.valueOf(number);
		if (str.length() < desiredLength) {
			int missing = desiredLength - str.length();
			for (int i = 0; i < missing; i++)
				str = "0" + str;
		}
		return str;
	}
	
	public static String[] getStringArrayFromJson(JSONArray jsonArr) throws JSONException {
		String[] ret;
		// A null array maps to null rather than to an empty array.
		if (jsonArr == null) {
			ret = null;
		} else {
			ret = new String[jsonArr.length()];
			for (int i = 0; i < jsonArr.length(); i++) {
				ret[i] = jsonArr.getString(i);
			}
		}
		return ret;
	}
	
	public static JSONArray getJsonArrayFromString(String[] strArr) throws JSONException {
		return getJsonArrayFromString(strArr, 0, strArr.length);
	}
	
	public static JSONArray getJsonArrayFromString(String[] strArr, int offset, int length) throws JSONException {
		JSONArray jsonArr = new JSONArray();
		// Copies strArr[offset] through strArr[offset + length - 1]; indexes past the array end
		// throw ArrayIndexOutOfBoundsException.
		for (int i = offset; i < offset + length; i++) {
			jsonArr.put(strArr[i]);
		}
		return jsonArr;
	}
	
	public static int[] getIntArrayFromString(String[] results) {
		int[] retVal = new int[results.length];
		for (int i = 0; i< results.length; i++) {
			try {
				// Entries that are null or not integers become -1, so a literal "-1" and an
				// unparsable entry look alike.
				retVal[i] = Integer.parseInt(results[i]);
			} catch (Throwable e) {
				retVal[i] = -1;
			}
		}
		return retVal;
	}
	
	public static String[] getStringArrayFromInt(int[] resultsInt) {
		String[] retVal = new String[resultsInt.length];
		for (int i = 0; i < resultsInt.length; i++) {
			retVal[i] = String.valueOf(resultsInt[i]);
		}
		return retVal;
	}

	public static String[] getSubArray(String[] lines, int offset, int length) {
		String[] retVal = new String[length];
		for (int i=0; i<length; i++) {
			// Same index range as getJsonArrayFromString, returned as a new String array.
			retVal[i] = lines[i+offset];
		}
		return retVal;
	}
	
	/**
	 * Transforms single digit value like 7 to 07
	 * 
	 * @param value
	 *            single digit 0..9
	 * @return return 00, 09 for single digits and value without any changes for
	 *         two digits, 10..99
	 */
	public static final String twoDigits(final int value) {
		String result = "" + value;
		if (value < 10) {
			result = "0" + result;
		}
		return result;
	}

	
	/**
	    * Transforms single digit value like 7 to 007, two digit value like 12 to 012
	    * 
	    *  @param value digit 1..999
	    * @return String of length 3 containing zeros at the beginning
	    */
	public static final String threeDigits(final int value){
	    String result;
	    if(value < 10){
	        result = "00"+value;
	    }else if(value < 100){
	        result = "0"+value;
	    }else{
	        // Values of 100 and above, including those over 999, are returned unpadded.
	        result = "" + value;
	    }
	    return result;
	}
	
	public static String formatAmount(String amount) {
		String amountText = amount;
		amountText = amountText.replaceAll(" ", "");
		StringBuffer sb = new StringBuffer();
		// Walks from the last character, j counting characters taken, adding a space after every
		// third except before the first character: "1234567" becomes "1 234 567", and "123456"
		// becomes "123 456" with no leading space. Every character counts, not only digits.
		for(int i = amountText.length() - 1, j = 0; i >= 0; i--, j++) {
			sb.append(amountText.charAt(i));
			if((j % 3 == 2) && (i > 0)) {
				sb.append(" ");
			}
		}
		amountText = sb.reverse().toString();
		return amountText;
	}
	
	
}
