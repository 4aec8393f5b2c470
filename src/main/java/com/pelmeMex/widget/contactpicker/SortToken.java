package com.pelmeMex.widget.contactpicker;

/**
 * Spellings of a contact's name used by the search: initials (simpleSpell) and the full pinyin
 * (wholeSpell).
 */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";

    public SortToken() {
    }
}
