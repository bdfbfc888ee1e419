package app.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/** The "new version" notice: version, summary and change notes, with a button to the download page. */
public class UpdateDialog {

    public static class Builder {
        private final Activity activity;
        private String downloadUrl;
        private String host;
        private String versionName;
        private String summary;
        private String[] notes;
        private boolean force;
        private boolean hasUpdate = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; return this; }
        public Builder setHost(String host) { this.host = host; return this; }
        public Builder setVersionName(String versionName) { this.versionName = versionName; return this; }
        public Builder setSummary(String summary) { this.summary = summary; return this; }
        public Builder setChangeLog(String[] notes) { this.notes = notes; return this; }
        public Builder setForce(boolean force) { this.force = force; return this; }
        public Builder setHasUpdate(boolean hasUpdate) { this.hasUpdate = hasUpdate; return this; }

        public AlertDialog show() {
            StringBuilder message = new StringBuilder(summary == null ? "" : summary);
            if (notes != null) {
                for (String note : notes) {
                    message.append(message.length() > 0 ? "\n" : "").append(note);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(versionName)
                    .setMessage(message)
                    .setCancelable(!force);
            if (hasUpdate) {
                // The download link, or the app's page on the host when there is none.
                String url = TextUtils.isEmpty(downloadUrl) ? host : downloadUrl;
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!TextUtils.isEmpty(url)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
                if (!force) {
                    builder.setNegativeButton(android.R.string.cancel, null);
                }
            } else {
                builder.setPositiveButton(android.R.string.ok, null);
            }
            return builder.show();
        }
    }
}
