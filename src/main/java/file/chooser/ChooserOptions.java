/*
 * Bundles display options for a chooser (header, message, a string list of items and four boolean
 * flags) as a Parcelable. createFromParcel reads the fields back in exactly the order that
 * writeToParcel writes them.
 */
package file.chooser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChooserOptions implements Parcelable {
    public String header;
    public String message;
    public List items;
    public boolean multiSelect;
    public boolean showHidden;
    public boolean dirsOnly;
    public boolean sortByName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.header);
        dest.writeString(this.message);
        dest.writeStringList(this.items);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(multiSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(showHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(dirsOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(sortByName ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ChooserOptions> CREATOR = new Creator<ChooserOptions>() {
        @Override
        public ChooserOptions createFromParcel(Parcel source) {
            ChooserOptions options = new ChooserOptions();
            options.header = source.readString();
            options.message = source.readString();
            // readStringList fills the given list in place, so a fresh empty list is passed in and
            // then assigned to items.
            List list = new ArrayList<Object>();
            source.readStringList(list);
            options.items = list;
            // Any nonzero byte reads back as true.
            options.multiSelect = source.readByte() != 0;
            options.showHidden = source.readByte() != 0;
            options.dirsOnly = source.readByte() != 0;
            options.sortByName = source.readByte() != 0;
            return options;
        }

        @Override
        public ChooserOptions[] newArray(int size) {
            return new ChooserOptions[size];
        }
    };
}
