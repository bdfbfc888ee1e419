/*
 * Row type for a sectioned file list: header rows carry their text and a pkg string, while item
 * rows wrap a File and leave pkg null.
 */
package com.cyrovia.md5.model.dao.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.File;

public class MySection extends SectionEntity<File> {

    public String pkg;

    public MySection(boolean isHeader, String header, String pkg) {
        super(isHeader, header);
        this.pkg = pkg;
    }

    public MySection(File video) {
        super(video);
    }

}
