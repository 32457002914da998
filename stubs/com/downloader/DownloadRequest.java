// Stands in for PRDownloader's DownloadRequest (com.mindorks.android:prdownloader), which is not served here.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads with HttpURLConnection on a background thread and reports every step on the main
 * thread. No pause or cancel is offered, so those listeners are kept but never called.
 */
public class DownloadRequest {
    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener mOnStartOrResumeListener;
    private OnPauseListener mOnPauseListener;
    private OnCancelListener mOnCancelListener;
    private OnProgressListener mOnProgressListener;
    private OnDownloadListener mOnDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mOnStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        mOnPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
        return this;
    }

    /**
     * start returns nothing in this stub, unlike PRDownloader, whose start returns the download id
     * that its pause, resume and cancel calls take.
     */
    public void start(OnDownloadListener listener) {
        mOnDownloadListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "PRDownloader").start();
    }

    private void download() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnStartOrResumeListener != null) mOnStartOrResumeListener.onStartOrResume();
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLength();
            File dir = new File(mDirPath);
            dir.mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, mFileName));
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    postProgress(new Progress(current, total));
                }
            } finally {
                out.close();
                in.close();
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnDownloadListener != null) mOnDownloadListener.onDownloadComplete();
                }
            });
        } catch (Exception e) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The Error passed here carries no detail of the failure, unlike
                    // PRDownloader's Error, which tells a server error from a connection error.
                    if (mOnDownloadListener != null) mOnDownloadListener.onError(new Error());
                }
            });
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void postProgress(final Progress progress) {
        if (mOnProgressListener == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnProgressListener.onProgress(progress);
            }
        });
    }
}
