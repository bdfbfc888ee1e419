// Stand-in for Cling 2.1 (org.fourthline.cling): the LastChange state variable of an AVTransport or
// RenderingControl service, named by its event namespace. This stand-in publishes no events (it hosts
// no network service), so it holds only the namespace its service was given.
package org.fourthline.cling.support.lastchange;

public class LastChange {
    private final String namespace;

    public LastChange(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }
}
