/*
 * Checks run before a feature starts. fetchValue supplies a key from CacheStore, or fetches and
 * caches it. runKeyedAction runs a block once both storage permissions are granted. It asks the
 * system once per flag key and shows PermissionDialog after that.
 */
package app.location.client.config.helper

import ValneLix.app.module.main.phone.dialog.PermissionDialog
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.location.client.config.core.CacheStore
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 功能入口前的统一处理：取接口 key、存储权限检查
 */
object ActionHelper {

    /**
     * 把启动页保存的来电秀 key 交给 block；还没有时先去获取并保存
     */
    fun fetchValue(block: (String) -> Unit) {
        // A cached value is used as is. Only a missing key triggers the fetch, and then the block
        // runs when the account callback delivers.
        val key = CacheStore.get("callshow_key")
        if (key != null) {
            block(key)
            return
        }
        KeyInfro.getAcccount("mtxx", false, "examplecorp", object : AccountCallBack() {
            override fun jishuInfro(value: String) {
                CacheStore.put("callshow_key", value)
                block(value)
            }
        })
    }

    /**
     * 有存储权限直接执行；首次申请权限，之后缺少权限时弹出权限说明
     */
    fun runKeyedAction(activity: Activity, key: String, type: Int = 3, block: () -> Unit) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            block()
            return
        }
        // The flag key records that the system request was already made, so later runs without
        // permission go straight to the explanation dialog.
        if (CacheStore.getBoolean(key)) {
            PermissionDialog(activity, type).show()
            return
        }
        // The flag is set before requesting, so a request the user leaves unanswered still counts
        // as asked.
        CacheStore.put(key, true)
        // The activity must be a FragmentActivity, or the cast fails. buffer gathers the two
        // per-permission results into one list, so the block or the dialog runs once.
        RxPermissions(activity as FragmentActivity).requestEach(*permissions)
            .buffer(permissions.size)
            .subscribe { results ->
                if (results.all { it.granted }) {
                    block()
                } else {
                    PermissionDialog(activity, type).show()
                }
            }
    }

    /**
     * 插屏广告触发点，广告不展示，直接执行
     */
    fun runAction(activity: Activity, block: () -> Unit) {
        block()
    }
}
