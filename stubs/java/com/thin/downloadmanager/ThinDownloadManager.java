package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for ThinDownloadManager (the library is not served here): downloads each request's URI
 * to its destination on a pool of worker threads and reports progress, completion or failure to
 * the request's listener on the main thread.
 */
public class ThinDownloadManager {

    public static final int ERROR_DOWNLOAD_FAILED = 1001;

    private static final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * The request's priority is never read, and requests go to the fixed pool in the order they
     * are added, unlike ThinDownloadManager, whose queue orders requests by priority.
     */
    public int add(final DownloadRequest request) {
        final int id = ids.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    private void download(final int id, final DownloadRequest request) {
        final DownloadStatusListener listener = request.listener;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new java.io.IOException("HTTP " + code);
            }
            final long total = connection.getContentLength();
            File file = new File(request.destination.getPath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    final long downloaded = done;
                    final int progress = total > 0 ? (int) (100 * downloaded / total) : 0;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onProgress(id, total, downloaded, progress);
                        }
                    });
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onDownloadComplete(id);
                }
            });
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onDownloadFailed(id, ERROR_DOWNLOAD_FAILED, e.toString());
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
