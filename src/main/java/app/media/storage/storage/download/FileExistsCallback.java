package app.media.storage.storage.download;

/**
 * Listener of one download: onFileExists when the file is already there, the others with the
 * download row as it goes.
 */
public interface FileExistsCallback {
    void onStart(ApiService task);

    void onFileExists();

    void onPrepare(ApiService task);

    void onPause(ApiService task);

    void onDownloading(ApiService task);

    void onCompleted(ApiService task);

    void onCancel(ApiService task);

    void onError(ApiService task, int error);
}
