package app.media.storage.storage.download;

/**
 * Storage and download operations keyed by DownloadTask entries.
 */
public interface DownloadRepository {
    DownloadTask deleteByPath(String saveDirPath);

    /**
     * download file
     */
    DownloadTask download(DownloadTask downloadInfo, DownloadListener downloadBack);
}
