/*
 * Builds the list of installed plugins by reading the cmd.json in each subfolder of the plugin
 * folder. When there are no subfolders, it first unpacks a bundled asset zip so that at least one
 * plugin exists. Each valid object is tagged with its folder and its file time, and the whole list
 * is emitted once.
 */
package app.plugin2;

import app.App;
import app.common.FileNameUtils;
import app.util.DesCipher;
import app.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import org.json.JSONObject;

import app.mvp.BaseModelImpl;

public class PluginListModelImpl extends BaseModelImpl implements PluginListModel {

    @Override
    public Observable getPluginList() {
        return Observable.create(e -> {
            scanPlugins(e);
        });
    }

    public static void scanPlugins(ObservableEmitter emitter) throws IOException {

        List<JSONObject> objectList = new ArrayList<>();
        File pluginDir = PluginUtils.getPluginDir();
        // Only subfolders are considered; loose files in the plugin folder are ignored.
        File[] fileList = pluginDir.listFiles(File::isDirectory);
        if (fileList == null || fileList.length == 0) {
            File dir = new File(pluginDir, FileNameUtils.getFileName("fade_clear2025.zip"));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileHelper.unzipAsset(App.context, "fade_clear2025.zip", dir.getPath());
            fileList = pluginDir.listFiles(File::isDirectory);
        }
        if (fileList != null) {
            List<File> files = Arrays.asList(fileList);
            // File ordering sorts by path, so the list follows folder names.
            Collections.sort(files);
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                File[] cmdFile = file.listFiles(PluginListModelImpl::isCmdFile);
                if (cmdFile != null && cmdFile.length > 0) {
                    String json = FileHelper.readFileToString(cmdFile[0]);
                    // Content that does not start with "{" after trimming is decrypted with
                    // DesCipher before parsing.
                    if (!json.trim().startsWith("{")) {
                        json = new DesCipher().decrypt(json);
                    }
                    try {
                        JSONObject object = new JSONObject(json);
                        // Objects without name, intro and cmd are skipped silently. A parse error
                        // skips only that plugin, not the whole scan.
                        if (object.has("name") && object.has("intro") && object.has("cmd")) {
                            object.put("dir", file.getPath());
                            // "time" is cmd.json's last-modified time in milliseconds.
                            object.put("time", cmdFile[0].lastModified());
                            objectList.add(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // Exactly one list is emitted, even when it is empty.
        emitter.onNext(objectList);
        emitter.onComplete();
    }

    public static boolean isCmdFile(File current, String name) {
        return name.equals("cmd.json");
    }
}
