package app.media;

/**
 * One quality of an HLS master playlist: its bandwidth, playlist link, resolution and the name
 * shown for it.
 */
public class StreamVariant {
    private final int bandwidth;
    private String url;
    private String resolution;
    private String name;

    public StreamVariant(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public int getBandwidth() {
        return bandwidth;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
