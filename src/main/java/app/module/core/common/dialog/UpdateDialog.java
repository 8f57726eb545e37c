/*
 * Shows a non-cancelable update prompt built from the version, description, url and closeFlag
 * passed to the constructor. onCreate inflates the layout, clears the window background and then
 * runs initViews. initViews binds the views and fills in the texts. It also deletes whatever sits
 * at the external-storage path named after the url's last segment, and shows or hides the close
 * button from closeFlag. Pressing download shows a toast and swaps the download layout for the
 * progress bar. The view fields stay null until onCreate runs, so the static getters return null
 * before the dialog is shown.
 */
package app.module.core.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.camera.beautyshow.R;

import java.io.File;

import app.location.client.config.util.ToastUtil;

/**
 * 版本更新对话框
 */
public class UpdateDialog extends Dialog {


    public Activity activity;

    //版本号
    public String version;

    //描述
    public String description;

    //地址
    public String url;

    // 更新过程中显示进度的进度条
    public ProgressBar progressBar;

    // 下载按钮
    public TextView btnDownload;

    //取消按钮
    public TextView btnClose;

    //下载及进度状态组件布局
    public LinearLayout layoutDownload;

    /**
     * 是否隐藏关闭按钮
     * "false":显示
     * 其他:不显示
     */
    public String closeFlag;

    /**
     * The values are only read in initViews, so they must be set before the dialog is shown.
     */
    public UpdateDialog(Activity context, String version, String description,String url,String closeFlag) {
        super(context, R.style.DialogTheme);
        activity = context;
        this.version = version;
        this.description = description;
        this.closeFlag = closeFlag;
        this.url = url;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_dialog_update);
        // Back and outside touches no longer dismiss the dialog, and this class calls dismiss only
        // from btnClose, so hiding that button leaves no close path here.
        setCancelable(false);
        // A fully transparent background lets the layout's own shape show instead of the theme's
        // window frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        initViews();
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory; a path that does not exist matches neither branch and nothing happens.
     */
    public void deleteRecursive(File File) {
        if (File.isFile()) {
            File.delete();
        } else if (File.isDirectory()) {
            File files[] = File.listFiles();
            // listFiles returns null when the directory cannot be read, so that case falls through
            // to a plain delete attempt.
            if (files == null || files.length == 0) {
                File.delete();
            } else {
                for (File f : files) {
                    deleteRecursive(f);
                }
                File.delete();
            }
        }
    }

    public final void initViews() {
        //下载按钮
        btnDownload = (TextView) findViewById(R.id.btnDownload);
        //关闭按钮
        btnClose = (TextView) findViewById(R.id.btnClose);
        //版本号
        TextView hds = (TextView) findViewById(R.id.version);
        //描述
        TextView title = (TextView) findViewById(R.id.title);
        //安装
        TextView tvInstall = (TextView) findViewById(R.id.tv_install);
        //进度条
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        //下载布局
        layoutDownload = (LinearLayout) findViewById(R.id.layoutDownload);

        hds.setText("V" + version);
        title.setText(description);

        //点击关闭时关闭对话框
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialog.this.dismiss();
            }
        });

        //拿到文件名称
        String substring = url.substring(url.lastIndexOf("/") + 1, url.length());

        // The delete runs before the mount check below, so it is attempted even when storage is
        // unavailable.
        deleteRecursive(new File(Environment.getExternalStorageDirectory() + "/yx/" + substring));
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String substringPath = activity.getFilesDir().getAbsolutePath() + "/yx/" + "yx.apk";
            new File(substringPath);
        } else {
            ToastUtil.show("SDCard不存在或者写保护");
        }

        // Only the exact string "false" shows the button; null or any other value hides it.
        if ("false".equals(closeFlag)) {
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
        }

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("开始下载");

                // Goes through the static getters, which return the same fields bound in
                // initViews.
                getProgressBar(UpdateDialog.this).setVisibility(View.VISIBLE);
                getLayoutDownload(UpdateDialog.this).setVisibility(View.GONE);
            }
        });
    }



    /**
     * 获取进度条,升级时显示进度
     */
    public static ProgressBar getProgressBar(UpdateDialog dialog) {
        return dialog.progressBar;
    }

    /**
     * 获取下载状态组件布局,下载时隐藏
     */
    public static LinearLayout getLayoutDownload(UpdateDialog dialog) {
        return dialog.layoutDownload;
    }

}
