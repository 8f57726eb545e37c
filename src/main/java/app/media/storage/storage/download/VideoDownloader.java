/*
 * Maps a media URL to a fixed file on external storage and starts a download there through
 * DownloadRepository. Each URL plus a fixed suffix is hashed into an id. That id is also the file
 * name, with an .mp4, .jpg or .aac extension, in the video, photo or ring folder. The build, path
 * and exists methods all repeat this hash step, so a finished file is found again by path alone.
 * downloadVideo and downloadPhoto check for the file first and use the repository only when it is
 * missing.
 */
package app.media.storage.storage.download;

import android.os.Environment;
import android.text.TextUtils;

import com.jf.camera.beautyshow.app.SSXFastMyApplication;

import java.io.File;

import app.media.storage.storage.util.HashUtils;

public class VideoDownloader {
    /**
     * Each folder constant begins and ends with the separator, so it joins the storage root to a
     * file name directly, as root + "/callshow/video/" + name.
     */
    public static final String VIDEO_DIR = File.separator + "callshow" + File.separator +"video" + File.separator;
    public static final String RING_DIR = File.separator + "callshow" + File.separator +"Ring" + File.separator;
    public static final String PHOTO_DIR = File.separator + "callshow" + File.separator +"photo" + File.separator;


    /**
     * Returns null for a null or empty URL; otherwise it returns a task with no sizes set and
     * status -1.
     */
    public static DownloadTask buildVideoTask(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        String id = HashUtils.hash(new StringBuilder(videoUrl).append("com.jf.camera.beautyshow").toString());
        String fileName = id + ".mp4";
        String saveDirPath = Environment.getExternalStorageDirectory().getPath() + VIDEO_DIR;

        DownloadTask downloadInfo = new DownloadTask();
        downloadInfo.setFileName(fileName);
        downloadInfo.setSaveDirPath(saveDirPath);
        downloadInfo.setId(id);
        downloadInfo.setUrl(videoUrl);
        return downloadInfo;
    }

    public static DownloadTask buildPhotoTask(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            return null;
        }
        String id = HashUtils.hash(new StringBuilder(photoUrl).append("com.jf.camera.beautyshow").toString());
        String fileName = id + ".jpg";
        String saveDirPath = Environment.getExternalStorageDirectory().getPath() + PHOTO_DIR;

        DownloadTask downloadInfo = new DownloadTask();
        downloadInfo.setFileName(fileName);
        downloadInfo.setSaveDirPath(saveDirPath);
        downloadInfo.setId(id);
        downloadInfo.setUrl(photoUrl);
        return downloadInfo;
    }



    /**
     * This checks only that a file exists at the computed path, so a file that is only partly
     * written also counts.
     */
    public static boolean isVideoExists(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        return new File(videoPath(videoUrl)).exists();
    }

    public static boolean isPhotoExists(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            return false;
        }
        return new File(photoPath(photoUrl)).exists();
    }

    /**
     * Unlike isVideoExists this has no empty check, and a null URL makes the StringBuilder
     * constructor throw NullPointerException.
     */
    public static String videoPath(String videoUrl) {
        String name = HashUtils.hash(new StringBuilder(videoUrl).append("com.jf.camera.beautyshow").toString());
        String fileName = name + ".mp4";
        String dirPath = Environment.getExternalStorageDirectory().getPath() + VIDEO_DIR;
        return dirPath + fileName;
    }
    public static String photoPath(String photoUrl) {
        String name = HashUtils.hash(new StringBuilder(photoUrl).append("com.jf.camera.beautyshow").toString());
        String fileName = name + ".jpg";
        String dirPath = Environment.getExternalStorageDirectory().getPath() + PHOTO_DIR;
        return dirPath + fileName;
    }

    /**
     * No build or download method in this class uses the ring folder; only this path helper does.
     */
    public static String ringPath(String ringUrl) {
        String name = HashUtils.hash(new StringBuilder(ringUrl).append("com.jf.camera.beautyshow").toString());
        String fileName = name + ".aac";
        String dirPath = Environment.getExternalStorageDirectory().getPath() + RING_DIR;
        return dirPath + fileName;
    }


    /**
     * Returns null when the URL is empty, when the file already exists (after onFileExists), or
     * when an exception is reported to onError with -1; otherwise returns the repository's entry
     * or the built task.
     */
    public static DownloadTask downloadVideo(String videoUrl, DownloadListener callback) {
        // download stays null until repo.download returns, so onError gets null when the failure
        // comes earlier, such as while getting the repository.
        DownloadTask download = null;
        try {
            if (!TextUtils.isEmpty(videoUrl)) {
                if (isVideoExists(videoUrl)) {
                    // Nothing is returned for an existing file; download is still null after this
                    // callback.
                    callback.onFileExists();
                } else {
                    DownloadTask task = buildVideoTask(videoUrl);
                    if (task != null) {
                        DownloadRepository repo = DownloadRepositoryImpl.getRepository(SSXFastMyApplication.instance.getContext());
                        download = repo.download(task, callback);
                        if (download == null) {
                            // When the repository returns null, the caller gets the built task in
                            // its place.
                            download = task;
                        } else {
                            // An entry with any status but 2 still gets returned, but first
                            // deleteByPath is called with its save directory; with status 2
                            // nothing is deleted.
                            if (download.getStatus() != 2) {
                                repo.deleteByPath(download.getSaveDirPath());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(download, -1);
            }
        }
        return download;
    }

    /**
     * Follows the same steps as downloadVideo with the photo task and path, returning null for an
     * empty URL, an existing file or an exception.
     */
    public static DownloadTask downloadPhoto(String photoUrl, DownloadListener callback) {
        DownloadTask download = null;
        try {
            if (!TextUtils.isEmpty(photoUrl)) {
                if (isPhotoExists(photoUrl)) {
                    callback.onFileExists();
                } else {
                    DownloadTask task = buildPhotoTask(photoUrl);
                    if (task != null) {
                        DownloadRepository repo = DownloadRepositoryImpl.getRepository(SSXFastMyApplication.instance.getContext());
                        download = repo.download(task, callback);
                        if (download == null) {
                            download = task;
                        }else {
                            if (download.getStatus() != 2) {
                                repo.deleteByPath(download.getSaveDirPath());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(download, -1);
            }
        }
        return download;
    }

}
