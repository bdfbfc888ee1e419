/*
 * Holds the outcome of a pick, the directory being browsed and the chosen file's absolute path, as
 * a Parcelable so it can travel inside an Intent extra.
 */
package file.chooser;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseResult implements Parcelable {
    public String sourceDir;
    public String selectedPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, and either string may be
        // null.
        dest.writeString(this.sourceDir);
        dest.writeString(this.selectedPath);
    }

    public static final Creator<ChooseResult> CREATOR = new Creator<ChooseResult>() {
        @Override
        public ChooseResult createFromParcel(Parcel source) {
            ChooseResult result = new ChooseResult();
            result.sourceDir = source.readString();
            result.selectedPath = source.readString();
            return result;
        }

        @Override
        public ChooseResult[] newArray(int size) {
            return new ChooseResult[size];
        }
    };
}
