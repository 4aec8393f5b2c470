package com.pelmeMex.widget.contactpicker;

/**
 * One contact in the picker lists. sortLetters is the section letter ("A" to "Z", or "#").
 */
public class SortModel {
    public String name;
    public String number;
    /** number without '-' and whitespace, for number search. */
    public String simpleNumber;
    public String sortKey;
    public String sortLetters;
    public SortToken sortToken = new SortToken();

    public SortModel(String name, String number, String sortKey) {
        this.name = name;
        this.number = number;
        this.sortKey = sortKey;
        if (number != null) {
            this.simpleNumber = number.replaceAll("\\-|\\s", "");
        }
    }
}
