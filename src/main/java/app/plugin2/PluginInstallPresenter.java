/*
 * Installs plugins from a zip URL or a local zip into the app's plugin folder. installPlugin runs
 * downloadPlugin through an Observable bound to the view lifecycle. It emits either the extracted
 * folder path or the literal "error", so even failures arrive in onSuccess. The observer shows a
 * toast, and on success it sets the "refreshPlugin" preference flag.
 */
package app.plugin2;

import lifecycle.RxLifecycleUtils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.common.FileNameUtils;
import app.common.PrefsHelper;
import app.ffmpeg.MediaFiles;
import app.util.FileHelper;
import app.common.ToastUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.mvp.BaseView;
import mvp.Presenter;

import app.net.BaseObserver;

public class PluginInstallPresenter extends Presenter<InstallPluginModel,BaseView> {

    @Override
    public InstallPluginModel createModel() {
        return new InstallPluginModelImpl();
    }

    public void installPlugin(String url){
        Observable.<String>create(e->{
            downloadPlugin(url,e);
        }).compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new BaseObserver<String>(getView()) {
                    @Override
                    public void onSuccess(String path) {
                        // "error" is the failure value, and any other string counts as success.
                        if("error".equals(path)){
                            ToastUtils.showShort("出错了");
                        }else {
                            PrefsHelper.put("refreshPlugin",true);
                            ToastUtils.showShort("已成功添加");
                        }
                    }
                });
    }

    private void downloadPlugin(String url, ObservableEmitter emitter){
        try {
            String filename = null;
            // Only URLs ending in ".zip", or with ".zip?" before a query, are accepted. Other URLs
            // are nulled so that the check below reports an error. When URLUtil cannot guess a
            // file name, the name comes from FileNameUtils.
            if(url.endsWith(".zip")||url.contains(".zip?")){
                String guessFileName = URLUtil.guessFileName(url, null, null);
                if(TextUtils.isEmpty(guessFileName)){
                    filename = FileNameUtils.getFileName(url);
                }else {
                    filename = guessFileName;
                }
            }else {
                url = null;
            }
            if(TextUtils.isEmpty(url)||TextUtils.isEmpty(filename)){
                emitter.onNext("error");
                emitter.onComplete();
                return;
            }

            File dir = extractPlugin(url, filename);
            // A folder that lists no files after extraction counts as a failure.
            if(dir!=null){
                File[] files = dir.listFiles();
                if(files!=null&&files.length>0){
                    emitter.onNext(dir.getPath());
                }else {
                    emitter.onNext("error");
                }
            }else {
                emitter.onNext("error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onNext("error");
        }
        emitter.onComplete();
    }

    /**
     * Whitespace in the name becomes underscores; for example, "my plugin.zip" is saved as
     * "my_plugin.zip". A download of 10 bytes or less counts as failed. The folder is named by the
     * zip's MD5, so reinstalling the same zip clears and refills the same folder. The zip is
     * deleted after unpacking.
     */
    public final File extractPlugin(String url,String name){
        File pluginsDir = PluginUtils.getPluginDir();
        File file = FileHelper.downloadToFile(url,pluginsDir.getPath(),name.replaceAll("\\s","_"));
        if(file==null||file.length()<=10){
            return null;
        }
        String md5 = FileHelper.computeMd5(file);
        File dir = new File(pluginsDir,md5);
        if(!dir.exists()){
            dir.mkdir();
        }else {
            MediaFiles.deleteRecursively(dir);
        }
        FileHelper.unzip(file.getPath(),dir.getPath());
        file.delete();
        return dir;
    }

    /**
     * Runs on the caller's thread and reports nothing. The target folder is named from the zip
     * path by FileNameUtils, and any existing contents are deleted before unzipping.
     */
    public void installLocalPlugin(String zip){
        File pluginsDir = PluginUtils.getPluginDir();
        File dir = new File(pluginsDir,FileNameUtils.getFileName(zip));
        if(!dir.exists()){
            dir.mkdir();
        }else {
            MediaFiles.deleteRecursively(dir);
        }
        FileHelper.unzip(zip,dir.getPath());
    }
}
