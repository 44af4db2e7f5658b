package com.example.app_update_plugin

import android.text.TextUtils

/*
* createTime	创建时间	String
descr	版本描述	String
id	版本ID	String
platform	平台名称	String
resourceUrl	安装包下载地址	String
updateStatus	更新状态	Int	1 且下载地址非空时表示有更新
updateStrategy	发版类型	Int	2：强制
updateTime	更新时间	String
versionCode	版本号	Int
versionName	版本名称	String
upgradeChannel	更新通道	Int
* */
data class AppUpdateInfo (
    var createTime: String? = null,
    var descr: String? = null,
    var id: String? = null,
    var platform: String? = null,
    var resourceUrl: String? = null,
    var updateStatus: Int? = null,
    var updateStrategy: Int? = null,
    var updateTime: String? = null,
    var versionCode: Int? = null,
    var versionName: String? = null,
    var upgradeChannel: Int? = null
){
    fun hasUpdate(): Boolean {
        return (updateStatus == 1) && !TextUtils.isEmpty(resourceUrl)
    }
}
