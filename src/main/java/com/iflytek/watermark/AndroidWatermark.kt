/*
 * Saves a bitmap as a PNG that carries one JSON record of user and content identifiers twice:
 * hidden in the low bits of pixels and as a PNG text chunk. The record is built once and passed to
 * WatermarkLSB.embedInFourQuadrants, which works on a copy of the bitmap. The altered copy is then
 * encoded, and the PNG bytes go through PngTextChunk.insertTextAfterIHDR. The same byte array is
 * written to an app-specific file and to a new MediaStore image row. Pixel embedding must happen
 * before encoding; PNG is lossless, so the altered low bits survive.
 */
package com.iflytek.watermark

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject

private val TAG = "WatermarkPNG"

/**
 * Android端用户ID水印嵌入示例
 *
 * 功能：
 * 1. 不影响图片的视觉效果
 * 2. 能够精准标记用户ID
 * 3. 不需要修改图片尺寸（原始尺寸即可）
 * 4. 修改PNG的tEXt块来记录水印
 * 5. 仍然无损压缩、保持原始分辨率
 */

// 区块宽度：每行嵌入35个像素，每个像素记录一个二进制位
internal const val REGION_WIDTH: Int = 35



// Extension: save this bitmap as PNG into MediaStore/public album, and write metadata into tEXt
fun Bitmap.saveToAlbum(
    context: Context,
    fileName: String,
    relativePath: String? = null,
    userId: String,
    token: String,
    quality: Int = 90
): Uri? {
    // 1) JSON metadata with ISO 8601 UTC timestamp
    val iso = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
    // The pattern ends in a literal 'Z', so the formatter must run in UTC for the timestamp to be
    // correct.
    iso.timeZone = java.util.TimeZone.getTimeZone("UTC")
    val root = JSONObject().apply {
        put("engine", "sig")
        put("engine_version", "1.0.0")
        put("timestamp", iso.format(java.util.Date()))
        put("user_id", userId)
        put("content_id", token)
    }
    // This one string feeds both the pixel watermark and the tEXt chunk, so the two copies hold
    // the same UTF-8 bytes.
    val jsonStr = root.toString()

    // 2) Embed watermark into pixels
    val wm = WatermarkLSB.embedInFourQuadrants(this, jsonStr)

    // 3) Encode PNG and insert tEXt
    val pngBytes = ByteArrayOutputStream().use { bos ->
        wm.compress(Bitmap.CompressFormat.PNG, 100, bos)
        bos.toByteArray()
    }
    val pngWithMeta = PngTextChunk.insertTextAfterIHDR(pngBytes, "AIGC", jsonStr)

    // 4) Write to app external Pictures dir
    val appDir = File(context.getExternalFilesDir(null), "Pictures")
    // A failed write to this app file is only logged and the MediaStore save still runs, so the
    // return value reflects only the MediaStore step.
    if (!appDir.exists()) appDir.mkdirs()
    val appFile = File(appDir, fileName)
    try {
        FileOutputStream(appFile).use { it.write(pngWithMeta) }
    } catch (e: Exception) {
        Log.w(TAG, "write file failed: ${e.message}")
    }

    // 5) MediaStore insert
    val resolver = context.contentResolver
    // API 29 and later use the primary external volume and support RELATIVE_PATH and IS_PENDING;
    // older versions use the legacy URI without either column.
    val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, relativePath ?: "Pictures/")
            // IS_PENDING = 1 keeps the item hidden from other apps until the bytes are written and
            // the flag is cleared below.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
    }

    // If the row cannot be created, null is returned before anything is written.
    val uri = resolver.insert(collection, values) ?: return null
    try {
        // If openOutputStream returns null, nothing is written, but the row is still unpended and
        // its URI returned.
        resolver.openOutputStream(uri)?.use { it.write(pngWithMeta) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
        }
        return uri
    } catch (e: Exception) {
        // Any failure while writing or updating removes the row and returns null.
        Log.w(TAG, "insert media failed: ${e.message}")
        resolver.delete(uri, null, null)
        return null
    }
}
