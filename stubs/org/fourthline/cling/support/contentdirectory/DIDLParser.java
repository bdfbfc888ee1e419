// Stand-in for Cling 2.1 (org.fourthline.cling): writes DIDL-Lite XML, the metadata a renderer is given
// with SetAVTransportURI.
package org.fourthline.cling.support.contentdirectory;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.Item;

public class DIDLParser {

    public String generate(DIDLContent content) {
        StringBuilder sb = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (Item item : content.getItems()) {
            sb.append("<item id=\"").append(escape(item.getId())).append("\" parentID=\"").append(escape(item.getParentID()))
                    .append("\" restricted=\"").append(item.isRestricted() ? 1 : 0).append("\">");
            sb.append("<dc:title>").append(escape(item.getTitle())).append("</dc:title>");
            if (item.getCreator() != null) {
                sb.append("<dc:creator>").append(escape(item.getCreator())).append("</dc:creator>");
            }
            sb.append("<upnp:class>").append(escape(item.getClazz().getValue())).append("</upnp:class>");
            for (Res res : item.getResources()) {
                sb.append("<res");
                if (res.getProtocolInfo() != null) sb.append(" protocolInfo=\"").append(escape(res.getProtocolInfo().toString())).append('"');
                if (res.getSize() != null) sb.append(" size=\"").append(res.getSize()).append('"');
                if (res.getDuration() != null) sb.append(" duration=\"").append(escape(res.getDuration())).append('"');
                sb.append('>').append(escape(res.getValue())).append("</res>");
            }
            sb.append("</item>");
        }
        return sb.append("</DIDL-Lite>").toString();
    }

    static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
