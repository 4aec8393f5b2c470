package com.pelmeMex.util;

import com.pelmeMex.widget.contactpicker.SortToken;

import java.util.Locale;

/**
 * Sort letters and spellings for contacts. No pinyin conversion is done here: only Latin
 * letters count, e.g. the pinyin parts of a system sort key such as "ZHANG 张 SAN 三".
 */
public class ContactUtil {

    /**
     * The upper-case first letter, "A".."Z", or "#" when the text does not start with a Latin
     * letter.
     */
    public static String getSortLetter(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        String letter = name.substring(0, 1).toUpperCase(Locale.ENGLISH);
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return "#";
    }

    /**
     * Splits a sort key at whitespace and keeps the Latin words: simpleSpell gets their first
     * letters, wholeSpell the words joined. "ZHANG 张 SAN 三" gives "ZS" and "ZHANGSAN"; a key
     * with no Latin words gives two empty strings.
     */
    public static SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        StringBuilder simple = new StringBuilder();
        StringBuilder whole = new StringBuilder();
        if (sortKey != null) {
            for (String part : sortKey.trim().split("\\s+")) {
                if (part.matches("[A-Za-z]+")) {
                    simple.append(part.charAt(0));
                    whole.append(part);
                }
            }
        }
        token.simpleSpell = simple.toString();
        token.wholeSpell = whole.toString();
        return token;
    }
}
