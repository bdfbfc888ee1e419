/*
 * Carries the chooser's settings (open or save mode, a regex filter on file names, title, default
 * name and start path) from the caller into FileChooserActivity inside an Intent extra. Fields are
 * parcelled in a fixed order that the reader repeats.
 */
package file.chooser;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooserConfig implements Parcelable {
    public Mode mode;
    public String filter;
    public String title;
    public String defaultName;
    public String initialPath;

    public enum Mode {Open, Save}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mode travels as its ordinal, so reordering the enum constants changes how existing
        // parcels decode.
        dest.writeInt(this.mode.ordinal());
        dest.writeString(this.filter);
        dest.writeString(this.title);
        dest.writeString(this.defaultName);
        dest.writeString(this.initialPath);
    }

    public static final Creator<ChooserConfig> CREATOR = new Creator<ChooserConfig>() {
        @Override
        public ChooserConfig createFromParcel(Parcel source) {
            ChooserConfig options = new ChooserConfig();
            int tmpMode = source.readInt();
            if (tmpMode < 0 && tmpMode >= Mode.values().length) {
                options.mode = Mode.Open;
            } else {
                // Indexes values() with the stored ordinal; for example, 1 gives Save.
                options.mode = Mode.values()[tmpMode];
            }
            options.filter = source.readString();
            options.title = source.readString();
            options.defaultName = source.readString();
            options.initialPath = source.readString();
            return options;
        }

        @Override
        public ChooserConfig[] newArray(int size) {
            return new ChooserConfig[size];
        }
    };
}
