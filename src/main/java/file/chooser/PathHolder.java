/*
 * Wraps a single path string, which may be null, as a Parcelable so it can be passed in an Intent
 * or Bundle.
 */
package file.chooser;

import android.os.Parcel;
import android.os.Parcelable;

public class PathHolder implements Parcelable {
    public String path;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field is written as one string, which createFromParcel reads back.
        dest.writeString(path);
    }

    public static final Creator<PathHolder> CREATOR = new Creator<PathHolder>() {
        @Override
        public PathHolder createFromParcel(Parcel source) {
            PathHolder holder = new PathHolder();
            holder.path = source.readString();
            return holder;
        }

        @Override
        public PathHolder[] newArray(int size) {
            return new PathHolder[size];
        }
    };
}
