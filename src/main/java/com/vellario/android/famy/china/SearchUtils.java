package com.vellario.android.famy.china;

/**
 * Initial-sound lookups for the contact lists (ContactActivity, FindFamilyActivity).
 */
public class SearchUtils {
	// 한글 초성 19자, (code - 0xAC00) / 588 순서
	static final char[] INITIAL_SOUND = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
		'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	static int[] convertStringToUnicode(String str) {
		int[] result = new int[str.length()];
		for(int i=0; i<str.length(); i++) {
			result[i] = str.charAt(i);
		}
		return result;
	}

	static char convertUnicodeToChar(int code) {
		return (char) code;
	}
}
