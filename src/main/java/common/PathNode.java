package common;

/**
 * A node of a JSON tree walk: its key (a name, an array index, or "/" for the root), its value
 * and the node it hangs from.
 */
public class PathNode {
    private final Object key;
    private final Object value;
    private PathNode parent;

    public PathNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public PathNode getParent() {
        return parent;
    }

    public void setParent(PathNode parent) {
        this.parent = parent;
    }
}
