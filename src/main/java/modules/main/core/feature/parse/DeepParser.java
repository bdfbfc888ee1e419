package modules.main.core.feature.parse;

import com.cyrovia.md5.util.Utils;

import org.greenrobot.eventbus.EventBus;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import base.lib.core.bean.event.download.ProgressEvent;
import core.app.main.data.db.ParseHistoryDao;
import core.app.main.data.db.ParseResultDao;
import core.app.main.ui.parse.model.ParseResult;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Deep parse of a site: reads its pages on a pool of threads, follows the links that stay on the
 * site, and stores each media link found with the title of its page. A page read before (history)
 * is skipped. After each page a ProgressEvent tells the pages queued and the pages read.
 */
public class DeepParser {
    private static final Pattern LINK = Pattern.compile("(?:href|src)\\s*=\\s*[\"']([^\"'#\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    private final AtomicInteger queued = new AtomicInteger();
    private final AtomicInteger read = new AtomicInteger();
    private ExecutorService pool;
    private OkHttpClient client;
    private String host;
    private volatile boolean stopped;

    /** Starts at the url with threadNum threads; each page may take timeout ms to connect and to read. */
    public void start(String url, int threadNum, int timeout) {
        host = Utils.toHost(url);
        client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        pool = Executors.newFixedThreadPool(Math.max(1, threadNum));
        submit(url);
    }

    public void destroy() {
        stopped = true;
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    private void submit(String page) {
        if (stopped || !new ParseHistoryDao().add(host, page)) {
            return;
        }
        queued.incrementAndGet();
        pool.execute(() -> {
            readPage(page);
            EventBus.getDefault().post(new ProgressEvent(queued.get(), read.incrementAndGet()));
        });
    }

    private void readPage(String page) {
        String html;
        try (Response response = client.newCall(new Request.Builder().url(page).build()).execute()) {
            html = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Matcher title = TITLE.matcher(html);
        String pageTitle = title.find() ? title.group(1).trim() : page;
        Matcher m = LINK.matcher(html);
        ParseResultDao results = new ParseResultDao();
        while (m.find() && !stopped) {
            String link;
            try {
                link = new URL(new URL(page), m.group(1)).toString();
            } catch (Exception e) {
                continue;
            }
            if (Utils.isVideoUrl(link)) {
                results.save(new ParseResult(host, pageTitle, link));
            } else if (link.startsWith("http") && host.equals(Utils.toHost(link))) {
                submit(link);
            }
        }
    }
}
