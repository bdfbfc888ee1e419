/*
 * A Serializable option row: either an option with title and subtitle resource ids plus flags for
 * video and audio output, or a header built by the second constructor, with only a title,
 * subtitleId -1 and both flags false. isHeader is the only mutable field.
 */
package app.videoedit;

import java.io.Serializable;

public class OptionItem implements Serializable {
    public final int titleId;
    public final int subTitleId;
    public final boolean isOutVideo;
    public final boolean isOutAudio;
    public boolean isHeader;

    public OptionItem(int titleId, int subTitleId, boolean isOutVideo, boolean isOutAudio) {
        this.titleId = titleId;
        this.subTitleId = subTitleId;
        this.isOutVideo = isOutVideo;
        this.isOutAudio = isOutAudio;
    }

    public OptionItem(int titleId, boolean isHeader) {
        this.titleId = titleId;
        this.isHeader = isHeader;
        this.subTitleId = -1;
        this.isOutVideo = false;
        this.isOutAudio = false;
    }
}
