/*
 * Process-wide download store: getRepository lazily creates one instance holding a database helper
 * and an OkHttp client. download marks the task as downloading, writes its row and hands the task
 * to a new thread. There, fetch streams the response into the save directory, reports progress to
 * the listener and rewrites the row on completion. HTTP failures report the status code, and I/O
 * failures delete the partial file and report -1. Every listener call runs on that worker thread.
 */
package app.media.storage.storage.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP into their save directory and keeps one row per download in
 * table_download of file_download.db.
 */
public class DownloadRepositoryImpl implements DownloadRepository {
    private static final String TABLE = "table_download";
    /** Status of a row whose download has been handed to the worker thread. */
    private static final int STATUS_DOWNLOADING = 2;

    private static DownloadRepositoryImpl repository;

    private final DownloadDbHelper helper;
    private final OkHttpClient client = new OkHttpClient();

    private DownloadRepositoryImpl(Context context) {
        // The application context is kept, so the singleton holds no Activity.
        helper = new DownloadDbHelper(context.getApplicationContext());
    }

    /**
     * synchronized, so two threads calling first at the same time still get one instance. Contexts
     * passed on later calls are ignored.
     */
    public static synchronized DownloadRepository getRepository(Context context) {
        if (repository == null) {
            repository = new DownloadRepositoryImpl(context);
        }
        return repository;
    }

    @Override
    public DownloadTask deleteByPath(String saveDirPath) {
        // Removes every row whose save directory matches, whatever its id.
        helper.getWritableDatabase().delete(TABLE, "SAVE_DIR_PATH=?", new String[]{saveDirPath});
        return null;
    }

    @Override
    public DownloadTask download(final DownloadTask downloadInfo, final DownloadListener downloadBack) {
        // The row is written on the calling thread before the worker starts, so it exists even if
        // the fetch fails.
        downloadInfo.setStatus(STATUS_DOWNLOADING);
        save(downloadInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(downloadInfo, downloadBack);
            }
        }).start();
        return downloadInfo;
    }

    /**
     * Writes the row, replacing the one with the same id.
     */
    private void save(DownloadTask info) {
        ContentValues values = new ContentValues();
        values.put("DOWNLOAD_ID", info.getId());
        values.put("TOTAL_SIZE", info.getTotalSize());
        values.put("COMPLETED_SIZE", info.getCompletedSize());
        values.put("URL", info.getUrl());
        values.put("SAVE_DIR_PATH", info.getSaveDirPath());
        values.put("FILE_NAME", info.getFileName());
        values.put("DOWNLOAD_STATUS", info.getStatus());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void fetch(DownloadTask info, DownloadListener callback) {
        callback.onStart(info);
        callback.onPrepare(info);
        // Directory and name are joined as plain strings, so the directory must end with a
        // separator: "/data/dl/" plus "a.mp4" gives /data/dl/a.mp4.
        File file = new File(info.getSaveDirPath() + info.getFileName());
        Request request = new Request.Builder().url(info.getUrl()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                callback.onError(info, response.code());
                return;
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length, so totalSize can be -1 while
            // completedSize grows.
            info.setTotalSize(body.contentLength());
            info.setCompletedSize(0L);
            // The directory must exist before FileOutputStream opens the file. Otherwise opening
            // throws FileNotFoundException, which the IOException handler below catches.
            new File(info.getSaveDirPath()).mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.setCompletedSize(info.getCompletedSize() + read);
                    // Called once per read of at most 8192 bytes, so a 1,048,576-byte file
                    // produces at least 128 progress calls.
                    callback.onDownloading(info);
                }
            }
            save(info);
            callback.onCompleted(info);
        } catch (IOException e) {
            // A partial file from a broken stream is removed before the error is reported; the row
            // keeps the values written when the download started.
            file.delete();
            callback.onError(info, -1);
        }
    }
}
