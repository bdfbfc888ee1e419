/*
 * Advertises the sink protocols this renderer accepts: MP3 audio and MPEG-1 video fetched by HTTP
 * GET, each with its DLNA profile flags.
 */
package app.dlna;

import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.model.Protocol;
import org.fourthline.cling.support.model.ProtocolInfo;

public class MediaConnectionManagerService extends ConnectionManagerService {
    public MediaConnectionManagerService() {
        try {
            sinkProtocolInfo.add(new ProtocolInfo(Protocol.HTTP_GET, "*", "audio/mpeg", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01"));
            sinkProtocolInfo.add(new ProtocolInfo(Protocol.HTTP_GET, "*", "video/mpeg", "DLNA.ORG_PN=MPEG1;DLNA.ORG_OP=01;DLNA.ORG_CI=0"));
        } catch (IllegalArgumentException e) {
            // A rejected entry is only printed, so construction still succeeds with any entries
            // added before it.
            e.printStackTrace();
        }
    }
}
