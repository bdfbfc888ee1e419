// Stand-in for Cling 2.1 (org.fourthline.cling): the descriptive fields of a UPnP device description.
package org.fourthline.cling.model.meta;

public class DeviceDetails {
    private final String friendlyName;
    private final String manufacturer;
    private final String modelName;

    public DeviceDetails(String friendlyName, String manufacturer, String modelName) {
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelName() {
        return modelName;
    }
}
