/*
 * Checks that saveToAlbum writes a PNG whose tEXt chunk, right after IHDR, holds the keyword AIGC
 * and a JSON record, and whose pixels carry the same JSON in the lowest bit of red in each
 * quadrant. The file lands under Pictures in the app's external files dir and is registered
 * through a MediaStore provider the test sets up, whose rows are then checked. Native graphics
 * mode gives bitmaps real pixels, so setPixel, PNG encoding and decoding behave.
 */
package watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.watermark.AndroidWatermarkKt;
import com.iflytek.watermark.PngTextChunk;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import start.MediaProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTest {
    @Test
    public void saveToAlbumWritesTheWatermarkedPngToPicturesAndMediaStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Each pixel differs: red follows x from 0 to 199, green follows y, blue stays 90.
        Bitmap source = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 160; y++) {
                source.setPixel(x, y, Color.rgb(x, y, 90));
            }
        }
        // The provider is fresh, so the saved image is expected as row 1 of the primary external
        // images table.
        Uri expected = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY).buildUpon().appendPath("1").build();
        Uri uri = AndroidWatermarkKt.saveToAlbum(source, context, "card.png", null, "user-7", "content-9", 90);

        File file = new File(context.getExternalFilesDir(null), "Pictures/card.png");
        byte[] png = Files.readAllBytes(file.toPath());
        // A PNG starts with an 8-byte signature and a 25-byte IHDR chunk (length 4, type 4, data
        // 13, CRC 4), so the next chunk's length is at 33, its type at 37 and its data at 41.
        ByteBuffer chunk = ByteBuffer.wrap(png, 33, png.length - 33);
        int length = chunk.getInt();
        assertEquals("tEXt", new String(png, 37, 4, StandardCharsets.US_ASCII));
        String text = new String(png, 41, length, StandardCharsets.UTF_8);
        // tEXt data is keyword, a zero byte, then text, so the JSON starts after the five bytes
        // AIGC and NUL.
        assertTrue(text.startsWith("AIGC\0"));
        String json = text.substring(5);
        JSONObject meta = new JSONObject(json);
        assertEquals("sig", meta.getString("engine"));
        assertEquals("user-7", meta.getString("user_id"));
        assertEquals("content-9", meta.getString("content_id"));
        // The timestamp is ISO form in UTC with three-digit milliseconds.
        assertTrue(meta.getString("timestamp").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));

        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Each row is left, top, right, bottom of one quarter of the 200 by 160 image.
        int[][] quadrants = {{0, 0, 100, 80}, {100, 0, 200, 80}, {0, 80, 100, 160}, {100, 80, 200, 160}};
        for (int[] q : quadrants) {
            // The block starts at the quadrant's centre unless that leaves fewer than 35 pixels:
            // for the first quadrant x = min(50, 65) = 50 and y = min(40, 45) = 40.
            int x = Math.min(q[0] + (q[2] - q[0]) / 2, q[2] - 35);
            int y = Math.min(q[1] + (q[3] - q[1]) / 2, q[3] - 35);
            byte[] bytes = new byte[json.getBytes(StandardCharsets.UTF_8).length];
            for (int i = 0; i < bytes.length * 8; i++) {
                // Bit i is the low red bit at column i % 35 and row i / 35 of the block, packed
                // most significant first, e.g. i = 36 is row 1, column 1, shifted left by 3 into
                // byte 4.
                int bit = Color.red(saved.getPixel(x + i % 35, y + i / 35)) & 1;
                bytes[i / 8] |= bit << (7 - i % 8);
            }
            assertEquals(json, new String(bytes, StandardCharsets.UTF_8));
        }

        assertEquals(expected, uri);
        // The provider row's DATA path points at the same bytes, IS_PENDING is 0 once saving is
        // done, and RELATIVE_PATH is Pictures/.
        assertArrayEquals(png, Files.readAllBytes(new File(media.rows.get(uri).getAsString(MediaStore.Images.Media.DATA)).toPath()));
        assertEquals(Integer.valueOf(0), media.rows.get(uri).getAsInteger(MediaStore.Images.Media.IS_PENDING));
        assertEquals("Pictures/", media.rows.get(uri).getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }

    @Test
    public void aBitmapSmallerThanTheMarkIsStillSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // A blank 64 by 48 bitmap must still be saved and published with IS_PENDING 0.
        Bitmap small = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Uri uri = AndroidWatermarkKt.saveToAlbum(small, context, "small.png", null, "user-7", "content-9", 90);
        assertEquals(Integer.valueOf(0), media.rows.get(uri).getAsInteger(MediaStore.Images.Media.IS_PENDING));
    }

    @Test
    public void textChunkLeavesInputThatIsNoPngUnchanged() {
        // Bytes that do not begin with the PNG signature must come back as the same array
        // instance, untouched.
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 16, 'J', 'F', 'I', 'F'};
        assertSame(jpeg, PngTextChunk.INSTANCE.insertTextAfterIHDR(jpeg, "AIGC", "{}"));
    }
}
