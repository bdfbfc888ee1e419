/*
 * Mutable box for one DIDLContent reference, null until assigned.
 */
package app.upnp.model;

import org.fourthline.cling.support.model.DIDLContent;

public class ContentHolder {

    public DIDLContent content;
}
