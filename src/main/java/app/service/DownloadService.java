/*
 * Bound service that owns a single CacheWorker and runs it on a cached thread pool from onCreate
 * until onDestroy calls its stop(). LocalBinder hands callers in the same process the service
 * instance itself.
 */
package app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.worker.CacheWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
    public CacheWorker worker;
    public ExecutorService executor;
    public Binder binder;

    public DownloadService() {
        binder = new LocalBinder();
        executor = Executors.newCachedThreadPool();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new CacheWorker();
        executor.execute(worker);
    }

    @Override
    public void onDestroy() {
        worker.stop();
        super.onDestroy();
    }

    /**
     * Lets bound clients reach the service object directly; this works only within the same
     * process.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

}
