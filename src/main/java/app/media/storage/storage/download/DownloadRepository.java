package app.media.storage.storage.download;

/**
 * Storage and download operations keyed by ApiService entries.
 */
public interface DownloadRepository {
    ApiService deleteByPath(String saveDirPath);

    /**
     * download file
     */
    ApiService download(ApiService downloadInfo, FileExistsCallback downloadBack);
}
