/*
 * Splices a tEXt chunk into encoded PNG bytes directly after the IHDR chunk. The input is returned
 * unchanged if it is shorter than the signature, has the wrong signature or does not start with
 * IHDR.
 */
package com.iflytek.watermark

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32

object PngTextChunk {
    private val PNG_SIG_BYTES = byteArrayOf(
        0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A
    )

    /**
     * Reads a big-endian 32-bit value, as PNG stores chunk lengths; bytes 00 00 00 0D give 13.
     */
    private fun readInt(data: ByteArray, offset: Int): Int =
        ((data[offset].toInt() and 0xFF) shl 24) or
        ((data[offset + 1].toInt() and 0xFF) shl 16) or
        ((data[offset + 2].toInt() and 0xFF) shl 8) or
        (data[offset + 3].toInt() and 0xFF)

    fun insertTextAfterIHDR(png: ByteArray, keyword: String, value: String): ByteArray {
        if (png.size < 8) return png
        val sig = png.copyOfRange(0, 8)
        if (!sig.contentEquals(PNG_SIG_BYTES)) return png

        var offset = 8
        if (offset + 8 > png.size) return png
        val ihdrLen = readInt(png, offset)
        offset += 4
        val type = String(png, offset, 4, Charsets.US_ASCII)
        offset += 4
        if (type != "IHDR") return png
        // Skipping the IHDR data and its 4-byte CRC leaves offset at the next chunk; with the
        // usual 13-byte IHDR that is 8+4+4+13+4 = 33.
        offset += ihdrLen // data
        offset += 4 // crc

        val keywordBytes = keyword.toByteArray(Charsets.US_ASCII)
        val textBytes = value.toByteArray(Charsets.UTF_8)
        // tEXt data is the keyword, one zero byte as separator, then the text, encoded here as
        // UTF-8.
        val data = keywordBytes + byteArrayOf(0) + textBytes
        val typeBytes = "tEXt".toByteArray(Charsets.US_ASCII)

        // The PNG chunk CRC covers the type and data bytes but not the length field.
        val crc = CRC32().apply {
            update(typeBytes)
            update(data)
        }
        // Narrowing the unsigned 32-bit CRC from Long to Int keeps its bit pattern for putInt.
        val crcValue = crc.value.toInt()

        // Layout is length, type, data, CRC; keyword AIGC with 100 text bytes gives 105 data bytes
        // and a 117-byte chunk.
        val chunk = ByteBuffer.allocate(4 + 4 + data.size + 4).order(ByteOrder.BIG_ENDIAN).apply {
            putInt(data.size)
            put(typeBytes)
            put(data)
            putInt(crcValue)
        }.array()

        // Bytes before offset, the new chunk, then the rest of the original; nothing is
        // overwritten.
        val newPng = ByteArray(png.size + chunk.size)
        System.arraycopy(png, 0, newPng, 0, offset)
        System.arraycopy(chunk, 0, newPng, offset, chunk.size)
        System.arraycopy(png, offset, newPng, offset + chunk.size, png.size - offset)
        return newPng
    }
}
