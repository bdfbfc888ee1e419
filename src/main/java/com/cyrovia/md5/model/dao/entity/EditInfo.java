/*
 * Defines a sectioned list entry: a header built from a string resource, or an item that is either
 * a plain tag or a resource title with an icon.
 */
package com.cyrovia.md5.model.dao.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import app.App;

public class EditInfo extends SectionEntity<String> {
    public int titleId;
    public String tag;
    public int drawableId;

    public EditInfo(String tag) {
        super(false, tag);
        this.tag = tag;
    }

    /**
     * Item whose label is resolved from resId through the application context, so App.context must
     * be set before this runs.
     */
    public EditInfo(int resId, int drawableId) {
        super(false, App.context.getString(resId));
        titleId = resId;
        this.drawableId = drawableId;
    }

    public EditInfo(int resId) {
        super(true, App.context.getString(resId));
    }

}
