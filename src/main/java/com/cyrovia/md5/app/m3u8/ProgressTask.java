/*
 * Periodic timer task that turns the service's shared download counters into a notification text
 * and a status-1 DownloadProgress event for one URL. Each run posts the current byte total
 * together with the total from the previous tick, then saves the current total.
 */
package com.cyrovia.md5.app.m3u8;

import events.DownloadProgress;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import r5.StringDecoder;

class ProgressTask extends TimerTask {

    private final DownM3u8Service service;
    private final AtomicInteger completed;
    private final List segments;
    private final AtomicLong bytes;
    private final AtomicLong lastBytes;
    private final String k;

    public ProgressTask(DownM3u8Service service,AtomicInteger completed,List segments,AtomicLong bytes,AtomicLong lastBytes,String k) {
        this.service = service;
        this.completed=completed;
        this.segments=segments;
        this.bytes=bytes;
        this.lastBytes=lastBytes;
        this.k=k;
    }

    @Override
    public void run() {
        // The percentage is based on the size of the full segment list; for example, 12 of 48
        // gives 25.0.
        float progress = completed.get() * 100f / segments.size();
        DownM3u8Service.notifyProgress(service,String.format(Locale.getDefault(), StringDecoder.decode("", "")
                ,progress));
        DownloadProgress downloadProgress = new DownloadProgress(0,bytes.get(),progress);
        downloadProgress.setLastBytes(lastBytes.get());
        downloadProgress.setStatus(1);
        downloadProgress.setUrl(k);
        EventBus.getDefault().post(downloadProgress);
        // Updated after posting, so each event carries the previous tick's total, and the
        // difference between the two is the bytes fetched in the last interval.
        lastBytes.set(bytes.get());
    }
}
