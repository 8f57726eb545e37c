package app.media.storage.storage.download;

/**
 * Storage and download operations keyed by LoadingDialog entries.
 */
public interface DownloadRepository {
    LoadingDialog deleteByPath(String saveDirPath);

    /**
     * download file
     */
    LoadingDialog download(LoadingDialog downloadInfo, FileExistsCallback downloadBack);
}
