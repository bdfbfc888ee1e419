package com.media.video.util;

import java.util.Collections;
import java.util.List;

/** Puts the items of a home row in a fresh random order, so each visit shows another mix. */
public class ListSorter {

    public static void sort(List<?> items) {
        Collections.shuffle(items);
    }
}
