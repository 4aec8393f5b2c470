package com.pelmeMex.widget.contactpicker;

import java.util.Comparator;

/**
 * Orders contacts by section letter with "#" last, then by sort key (the name when there is no
 * sort key, as for cloud entries).
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.sortLetters);
        boolean other2 = "#".equals(o2.sortLetters);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int result = o1.sortLetters.compareTo(o2.sortLetters);
        if (result != 0) {
            return result;
        }
        return key(o1).compareTo(key(o2));
    }

    private String key(SortModel model) {
        return model.sortKey != null ? model.sortKey : model.name;
    }
}
