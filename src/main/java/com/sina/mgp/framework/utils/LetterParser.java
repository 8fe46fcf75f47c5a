package com.sina.mgp.framework.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells names in pinyin, for sorting and searching them by letter.
 */
public class LetterParser {
	/**
	 * Shared by every call and set once in the static block, so a change here affects all callers.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * The text with each Chinese character spelled in lower-case pinyin ("张三" gives "zhangsan"),
	 * or only the first letter of each ("zs") when initials is true. Other characters stay as
	 * they are.
	 */
	public static String getSpell(String text, boolean initials) {
		if (text == null) {
			return null;
		}
		StringBuilder spell = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				// pinyin4j returns null for a character that is not Chinese, and such a character
				// is then kept as it is.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// Lower case without tones is a valid combination, so this is not expected.
				throw new IllegalStateException(e);
			}
			if (pinyin == null || pinyin.length == 0) {
				spell.append(c);
			} else {
				// A character with several readings always takes the first entry, whatever its
				// context in the name.
				spell.append(initials ? pinyin[0].substring(0, 1) : pinyin[0]);
			}
		}
		return spell.toString();
	}
}
