/*
 * Holds one download record: its id, source URL, target directory and file name, byte counts and a
 * numeric status. Its fields match the table columns in DownloadDbHelper. VideoDownloader fills a
 * task through the setters and hands it to a DownloadRepository, which may return its own entry.
 */
package app.media.storage.storage.download;

public class DownloadTask {
    public String url;
    public String id;
    public long totalSize;
    public long completedSize;
    public String saveDirPath;
    public String fileName;
    /**
     * The -1 default survives only through the no-argument constructor, because the full
     * constructor overwrites it.
     */
    public int status = -1;
    public DownloadTask(String id, long totalSize, long completedSize, String url, String saveDirPath, String fileName, int status) {
        this.id = id;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.status = status;
    }

    @Override
    public String toString() {
        return "DownloadDBEntity{" +
                "downloadId=" + id +
                ", completedSize='" + completedSize +
                '\'' + ", totalSize=" + totalSize +
                ", url='" + url + '\'' +
                ", saveDirPath='" + saveDirPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadStatus=" + status +
                '}';
    }

    /**
     * VideoDownloader builds tasks this way, which leaves totalSize and completedSize at 0 and
     * status at -1.
     */
    public DownloadTask() {
    }

    public String getId() {
        return id;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The boxed parameter is unboxed on assignment, as in the two size setters, so passing null
     * throws NullPointerException.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setCompletedSize(Long completedSize) {
        this.completedSize = completedSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

}
