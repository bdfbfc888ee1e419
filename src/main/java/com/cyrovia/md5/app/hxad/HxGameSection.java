/*
 * Section entry for GameGridAdapter: either a header row carrying a title or a content row
 * wrapping a GameHeader.
 */
package com.cyrovia.md5.app.hxad;

import com.chad.library.adapter.base.entity.SectionEntity;

import w3.GameHeader;

public class HxGameSection extends SectionEntity<GameHeader> {
    public HxGameSection(boolean isHeader, String header) {
        super(isHeader,header);
    }

    public HxGameSection(GameHeader t) {
        super(t);
    }
}
