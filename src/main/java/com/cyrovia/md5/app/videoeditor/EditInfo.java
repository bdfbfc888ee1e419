/*
 * Holds one menu entry's resource ids, optional target class name and output flags. It is
 * Serializable so that it can travel as an intent extra, and CutVideoActivity reads its titleId to
 * set cutMode. Each constructor fills a different subset of fields.
 */
package com.cyrovia.md5.app.videoeditor;

import java.io.Serializable;

public class EditInfo implements Serializable{
	public final int titleId;
	public int drawableId;
	public boolean isHeader;
	/**
	 * Every constructor assigns this from its iconId argument, except the header constructor,
	 * which sets -1.
	 */
	public final int subTitleId;
	public String className;
    public boolean isOutVideo;
    public boolean isOutAudio;
	public EditInfo(int titleId, int iconId, int drawableId) {
		this.titleId = titleId;
		this.subTitleId = iconId;
		this.drawableId = drawableId;
	}

	public EditInfo(int titleId, int iconId,  int drawableId,Class clz) {
		this.titleId = titleId;
		this.subTitleId = iconId;
		this.drawableId = drawableId;
		// Only the class name string is kept, so the object still serializes; a null clz throws
		// NullPointerException.
		className=clz.getName();
	}

	/**
	 * Header variant: drawableId stays 0 and className stays null.
	 */
	public EditInfo(int titleId, boolean isHeader) {
		this.titleId = titleId;
		this.isHeader = isHeader;
		isOutVideo = false;
		isOutAudio = false;
		subTitleId = -1;
	}

	public EditInfo(int titleId, int iconId, boolean isOutVideo, boolean isOutAudio) {
		this.titleId = titleId;
		this.subTitleId = iconId;
		this.isOutVideo = isOutVideo;
		this.isOutAudio = isOutAudio;
	}
}
