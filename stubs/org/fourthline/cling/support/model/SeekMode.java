// Stand-in for Cling 2.1 (org.fourthline.cling): the AVTransport seek units (A_ARG_TYPE_SeekMode).
package org.fourthline.cling.support.model;

public enum SeekMode {
    TRACK_NR, ABS_TIME, REL_TIME, ABS_COUNT, REL_COUNT, CHANNEL_FREQ, TAPE_INDEX, FRAME;

    /** The mode of that name; an unknown name throws IllegalArgumentException. */
    public static SeekMode valueOrExceptionOf(String s) throws IllegalArgumentException {
        try {
            return valueOf(s);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid seek mode string: " + s);
        }
    }
}
