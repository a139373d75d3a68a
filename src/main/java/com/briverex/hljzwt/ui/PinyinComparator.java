/*
 * Orders departments by sortLetters, treating null as "#" and placing every "#" entry after all
 * others. Other keys use plain String.compareTo, so it is case-sensitive: "Z" comes before "a".
 */
package com.briverex.hljzwt.ui;

import java.util.Comparator;

/**
 * 按首字母排序，没有字母（不是A-Z开头）的排在最后
 */
public class PinyinComparator implements Comparator<ContactSortModel> {

    @Override
    public int compare(ContactSortModel o1, ContactSortModel o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (l1.equals("#") && !l2.equals("#")) {
            return 1;
        } else if (!l1.equals("#") && l2.equals("#")) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
