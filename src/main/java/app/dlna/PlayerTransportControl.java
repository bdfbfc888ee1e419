/*
 * Lists the AVTransport operations for one instance, without the instance id argument the UPnP
 * service receives. AvTransportService picks an implementation from ServiceRegistry by id and
 * forwards each action to it, and extending InstanceScoped supplies the id the registry files it
 * under.
 */
package app.dlna;

import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;

public interface PlayerTransportControl extends InstanceScoped {

    MediaInfo getMediaInfo();

    PositionInfo getPositionInfo();

    TransportInfo getTransportInfo();

    TransportSettings getTransportSettings();

    DeviceCapabilities getDeviceCapabilities();

    /**
     * May throw AVTransportException so a bad URI reaches the UPnP client as a protocol error.
     */
    void setAVTransportURI(String currentURI, String currentURIMetaData) throws AVTransportException;

    void setNextAVTransportURI(String nextURI, String nextURIMetaData);

    void setPlayMode(String newPlayMode);

    void setRecordQualityMode(String newRecordQualityMode);

    TransportAction[] getCurrentTransportActions();

    void play(String speed);

    void pause();

    void stop();

    void record();

    /**
     * Unit and target arrive as raw strings and may be refused with AVTransportException.
     */
    void seek(String unit, String target) throws AVTransportException;

    void next();

    void previous();
}
