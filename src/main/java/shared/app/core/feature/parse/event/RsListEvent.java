package shared.app.core.feature.parse.event;

import java.util.List;

/**
 * The videos of a profile read so far: their titles and, at the same index, their file names.
 */
public class RsListEvent {
    public List<String> titles;
    public List<String> fileNames;
}
