package com.downloader;

import android.content.Context;

/** Stand-in for PRDownloader (not served): it keeps the configuration the app starts it with. */
public class PRDownloader {

    private static PRDownloaderConfig config;

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }
}
