package app.media.storage.storage.download;

/**
 * Listener of one download: onFileExists when the file is already there, the others with the
 * download row as it goes.
 */
public interface DownloadListener {
    void onStart(DownloadTask task);

    void onFileExists();

    void onPrepare(DownloadTask task);

    void onPause(DownloadTask task);

    /**
     * Called after every chunk is written, on the download thread rather than the main thread.
     */
    void onDownloading(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onCancel(DownloadTask task);

    /**
     * error is the HTTP status for an unsuccessful response, or -1 for an I/O failure.
     */
    void onError(DownloadTask task, int error);
}
