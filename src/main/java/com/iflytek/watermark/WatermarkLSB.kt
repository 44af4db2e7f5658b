package com.iflytek.watermark

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

object WatermarkLSB {
    private fun embedIntoRegion(bitmap: Bitmap, region: Rect, data: String) {
        // Each byte becomes 8 bits, most significant first, zero-padded. For example, 0x41 becomes
        // "01000001".
        val binaryString = data.toByteArray(Charsets.UTF_8)
            .joinToString("") { byte -> String.format("%8s", Integer.toBinaryString(byte.toInt() and 0xFF)).replace(' ', '0') }

        // 35 pixels per row, one bit per pixel
        var x = region.left + region.width() / 2
        var y = region.top + region.height() / 2
        // Start at the region centre, pulled left and up so a full 35-pixel row fits, but never
        // out of the region. Bit i goes to (x + i % 35, y + i / 35), so bit 70 is at (x, y + 2).
        x = x.coerceAtMost(region.right - REGION_WIDTH).coerceAtLeast(region.left)
        y = y.coerceAtMost(region.bottom - REGION_WIDTH).coerceAtLeast(region.top)

        for ((i, bit) in binaryString.withIndex()) {
            val px = x + (i % REGION_WIDTH)
            val py = y + (i / REGION_WIDTH)
            // Bits that do not fit in the region are dropped.
            if (px >= region.right || py >= region.bottom) break

            val pixel = bitmap.getPixel(px, py)
            val a = Color.alpha(pixel)
            val r = Color.red(pixel)
            val g = Color.green(pixel)
            val b = Color.blue(pixel)
            // Only the red least-significant bit changes, so each pixel moves by at most 1 in red.
            val newR = (r and 0xFE) or (if (bit == '1') 0x01 else 0x00)
            bitmap.setPixel(px, py, Color.argb(a, newR, g, b))
        }
    }

    fun embedInFourQuadrants(src: Bitmap, message: String): Bitmap {
        // Work on a mutable ARGB_8888 copy so src is never modified.
        val result = src.copy(Bitmap.Config.ARGB_8888, true)
        val w = result.width
        val h = result.height
        val regions = listOf(
            Rect(0, 0, w / 2, h / 2),
            Rect(w / 2, 0, w, h / 2),
            Rect(0, h / 2, w / 2, h),
            Rect(w / 2, h / 2, w, h)
        )
        // Each quadrant receives its own full copy of the message.
        for (region in regions) embedIntoRegion(result, region, message)
        return result
    }
}
