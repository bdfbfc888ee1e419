/*
 * Runs a plugin's FFmpeg command list over the user's chosen media and reports progress to the
 * view; it also loads plugin lists, either from local folders or as one page from a server.
 * startProcessing wraps the static runCommands in an Observable bound to the view lifecycle.
 * runCommands reads the command JSON and picks a command array for the first input's width. It
 * fills placeholders with input paths, sizes and durations, rewrites input and output arguments,
 * and runs the commands in order, sharing one Bundle with keys "progress", "percent" and "isEnd".
 * Only the last output is kept, and the cache folder is cleared in every case.
 */
package app.plugin2;

import android.os.Bundle;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import lifecycle.RxLifecycleUtils;

import app.command.CommandTask;
import app.convert.MediaUtils;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import app.util.FileHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import status.MergeStatusCodes;

import mvp.Presenter;

import app.net.BaseObserver;

public class CommandPresenter extends Presenter<PluginListModel,PluginListView> {

    @Override
    public PluginListModel createModel() {
        return new PluginListModelImpl();
    }

    public void startProcessing(List<String> videoPathList,File dir,String source){
        // runCommands runs inside create, so the commands start only when the chain below
        // subscribes.
        Observable.<Bundle>create(emitter -> {
            runCommands(dir,source,videoPathList,emitter);
        }).compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new BaseObserver<Bundle>(getView()) {
                    @Override
                    public void onSuccess(Bundle rs) {
                        updateProgress(rs);
                    }

                    // Each emitted Bundle becomes the loading text, and missing keys fall back to
                    // empty strings; for example, progress "" and percent "40" show " 40%".
                    private void updateProgress(Bundle bundle){
                        String progress = bundle.getString("progress", "");
                        String percent = bundle.getString("percent", "");
                        CommandPresenter.this.getView().showLoading( progress+ " " + percent + "%");
                        // Only the final Bundle, set at the end of runCommands, carries isEnd, and
                        // that closes the loading display and shows the result.
                        if(bundle.getBoolean("isEnd",false)){
                            CommandPresenter.this.getView().hideLoading();
                            CommandPresenter.this.getView().showRs();
                        }

                    }
                });
    }


    /** The detail screen's start: runs the plugin's commands over the inputs, from its folder's cmd.json or else from its JSON. */
    public void runPlugin(List<String> videoPathList, File dir, String source) {
        startProcessing(videoPathList, dir, source);
    }

    /**
     * inputFileList must hold at least one path, because get(0) is read unguarded. cmdFileDir
     * takes precedence over source. If both are null, no command runs and the emitter only
     * completes.
     */
    public static void runCommands(File cmdFileDir, String source, List<String> inputFileList, ObservableEmitter emitter){
        try {
            Bundle bundle = new Bundle();
            if (cmdFileDir != null || source != null) {
                File file = new File(cmdFileDir, "cmd.json");
                String json = cmdFileDir != null ? FileHelper.readFileToString(file) : source;
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                // a plugin handed as JSON works in the folder it names ("dir", as PluginListModelImpl lists it), or else in the cache folder
                String processedPath = cmdFileDir != null ? cmdFileDir.getPath()
                        : jsonObject.has("dir") ? jsonObject.get("dir").getAsString() : MediaFiles.getAppCacheDirectory();
                // The trailing slash matters for the " ./" rewrite below; for example, "/p/abc"
                // becomes "/p/abc/", so " ./out.mp4" turns into " /p/abc/out.mp4".
                if (!processedPath.endsWith("/")) {
                    processedPath += "/";
                }

                String inputFile1 = inputFileList.get(0);
                JsonArray cmdArray = jsonObject.getAsJsonArray("cmd");


                // vw holds the first input's width in vw[0] and its height in vw[1].
                int[] vw = CommandBuilder.getFileVideoSize(inputFile1);
                // A width-specific array overrides the default "cmd"; for example, at width 720 a
                // "cmd720" key is used when present.
                if (jsonObject.has("cmd" + vw[0])) {
                    cmdArray = jsonObject.getAsJsonArray("cmd" + vw[0]);
                }
                List<String> cmdList = new ArrayList<>();
                List<String> outputPathList = new ArrayList<>();
                if (cmdArray != null) {
                    for (int i = 0; i < cmdArray.size(); i++) {
                        // " ./tmp/" must be rewritten first, or the " ./" rule would turn it into
                        // processedPath plus "tmp/". Only paths preceded by a space are rewritten.
                        String cmd = cmdArray.get(i).getAsString()
                                .replace(" ./tmp/", " " + MediaFiles.getAppCacheDirectory())
                                .replace(" ./", " " + processedPath);
                        cmdList.add(cmd);
                    }
                    // A failure stops the remaining commands and suppresses the final Bundle.
                    boolean failed = false;
                    for (int index = 0; index < cmdList.size(); index++) {
                        String str = cmdList.get(index);
                        str = CommandTask.filterCmd(str);
                        str = str.replace("%input1%", inputFileList.get(0))
                                .replace("%input1_w%", "" + vw[0])
                                .replace("%input1_h%", "" + vw[1])
                                .replace("%input1%", inputFile1);
                        // With only one input, any %input2...% placeholders stay in the command
                        // unchanged.
                        if(inputFileList.size()>1){

                            if (str.contains("%input2_w%")||str.contains("%input2_h%")) {
                                int[] wh2 = CommandBuilder.getFileVideoSize(inputFileList.get(1));
                                str = str.replace("%input2_w%", "" + wh2[0]).replace("%input2_h%", "" + wh2[1]);
                            }
                            if (str.contains("%input2%")) {
                                str = str.replace("%input2%", inputFileList.get(1));
                            }
                        }


                        // Durations are written in seconds as floats; for example, 12500 ms
                        // becomes "12.5".
                        if (str.contains("_DUR%")) {
                            if (str.contains("%input1_DUR%")) {
                                str = str.replace("%input1_DUR%", "" + CommandBuilder.getFileDurationMillis(inputFile1) / 1000F);
                            }
                            if (str.contains("%input2_DUR%")) {
                                str = str.replace("%input2_DUR%", "" + CommandBuilder.getFileDurationMillis(inputFileList.get(1)) / 1000F);
                            }
                        }
                        // The step label is shown only when there is more than one command; a
                        // single command shows an empty label.
                        if (cmdList.size() > 1) {
                            bundle.putString("progress", "第" + (index + 1) + "步");
                        } else {
                            bundle.putString("progress", "");
                        }
                        // FFmpegKit's parser splits the string into arguments and keeps quoted
                        // parts together.
                        String[] array = FFmpegKitConfig.parseArguments(str);
                        // x counts the local -i values already replaced by the user's files, in
                        // order. Once the list runs out, the first input is reused; with two files
                        // and three local -i values, the inputs become file1, file2, file1.
                        int x = 0;
                        for(int i=0;i<array.length;i++){
                            if(array[i].equalsIgnoreCase("-i")){
                                // -i values that MediaUtils.isLocalPath rejects are left as
                                // written.
                                if(MediaUtils.isLocalPath(array[i+1])){
                                    if(x<inputFileList.size()){
                                        array[i+1]=inputFileList.get(x);
                                        x++;
                                    }else {
                                        array[i + 1] = inputFile1;
                                    }
                                }

                            }else if(array[i].startsWith("outputfile")){
                                String outFile = MediaFiles.getMoviesFilesPath(null);
                                array[i] = outFile;
                                outputPathList.add(outFile);
                            } else {
                                // The last token is taken as the output. It is kept only if it is
                                // absolute and inside the plugin folder or the cache; otherwise,
                                // for example with "/sdcard/x.mp4", it is redirected to a fresh
                                // movie path.
                                if(i==array.length-1){
                                    if(array[i].startsWith("/")
                                            && (isInsideDir(array[i], processedPath)
                                            || isInsideDir(array[i], String.valueOf(MediaFiles.getAppCacheDirectory())))){
                                        outputPathList.add(array[i]);
                                    }else {
                                        String outFile = MediaFiles.getMoviesFilesPath(null);
                                        array[i] = outFile;
                                        outputPathList.add(outFile);
                                    }
                                }

                            }
                        }
                        ExportProgressHelper.runWithProgress(emitter, bundle, CommandBuilder.getFileDurationMillis(inputFile1));
                        // The rewritten arguments yield a return code, and anything other than
                        // MergeStatusCodes.SUCCESS ends the run.
                        int returnCode = ReturnCodeParser.parseReturnCodeArray(array);
                        if (returnCode != MergeStatusCodes.SUCCESS) {
                            // The error message carries the 1-based number of the failing command.
                            emitter.onError(new Exception(String.format("第%d条命令出错了", index + 1)));
                            failed = true;
                            break;
                        }

                    }
                    if (!failed) {
                        bundle.putBoolean("isEnd",true);
                        // Every recorded output except the last is deleted as an intermediate
                        // file; with outputs [a, b, c], a and b are deleted and c is saved. An
                        // empty list saves nothing.
                        for(int i=0;i<outputPathList.size();i++){
                            String path = outputPathList.get(i);
                            if(i==outputPathList.size()-1){
                                MediaFiles.saveVideoPath(path,true);
                            }else {
                                try {
                                    new File(path).delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        emitter.onNext(bundle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error is sent only while the stream is still subscribed.
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        } finally {
            // Runs on success, on command failure and on exceptions, so cache intermediates never
            // outlive a run.
            MediaFiles.clearCacheDirectory();
        }
        emitter.onComplete();
    }

    /**
     * Canonical paths resolve ".." and links, so "/base/../etc" does not count as inside. The
     * separator check keeps "/base2" from matching "/base", and the base folder itself counts. An
     * IOException returns false, which makes the caller redirect the output.
     */
    private static boolean isInsideDir(String path, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Lists the installed plugins by way of the model's folder scan.
     */
    public void loadPluginList() {
        getModel().getPluginList().compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new BaseObserver<List<JSONObject>>(getView(),false) {

                    @Override
                    public void onSuccess(List<JSONObject> pluginList) {
                        refresh(pluginList);
                    }

                    private void refresh(List<JSONObject> plist) {
                        CommandPresenter.this.getView().refreshList(plist);
                    }
                });
    }

    /** One page of the shared plugins, a JSON array of plugin objects from the app's server. */
    public void loadPage(int page, int pageSize) {
        // A null or empty response yields an empty list. A body that is not a JSON array throws
        // inside create, which RxJava passes to the observer's error path.
        Observable.<List<JSONObject>>create(e -> {
            String res = com.cyrovia.httpreq.fragment.NetPlugFragment.requestPlugs(app.App.context, page, pageSize);
            List<JSONObject> list = new ArrayList<>();
            org.json.JSONArray array = android.text.TextUtils.isEmpty(res) ? new org.json.JSONArray() : new org.json.JSONArray(res);
            for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
            e.onNext(list);
            e.onComplete();
        }).compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new BaseObserver<List<JSONObject>>(getView(), false) {
                    @Override
                    public void onSuccess(List<JSONObject> list) {
                        CommandPresenter.this.getView().refreshList(list);
                    }
                });
    }
}
