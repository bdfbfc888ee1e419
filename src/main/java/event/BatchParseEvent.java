package event;

/**
 * The result of one link of a batch parse, collected by the parse screen.
 */
public class BatchParseEvent {
    public final String result;

    public BatchParseEvent(String result) {
        this.result = result;
    }
}
