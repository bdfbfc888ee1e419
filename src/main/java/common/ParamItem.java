package common;

/**
 * One key/value row of the request parameter and header editors.
 */
public class ParamItem {
    private final String key;
    private final String value;

    public ParamItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
