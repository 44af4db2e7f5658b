// Stand-ins for the device in the start and the tests: a microphone that plays PCM into
// Robolectric's AudioRecord in real time (then silence), a speaker that writes what AudioTrack plays
// into a WAV file and takes as long as that audio lasts, and a finger and a screen for the top window.
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public final class Devices {
    private Devices() {
    }

    /** Each AudioRecord reads pcm (16-bit) from its start, speed times faster than real time, then silence. */
    public static void microphone(byte[] pcm, double speed) {
        java.util.Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new java.util.WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            private int position;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int n = Math.max(0, Math.min(sizeInBytes, pcm.length - position));
                System.arraycopy(pcm, position, audioData, offsetInBytes, n);
                java.util.Arrays.fill(audioData, offsetInBytes + n, offsetInBytes + sizeInBytes, (byte) 0);
                position += n;
                try {
                    Thread.sleep((long) (sizeInBytes / (r.getSampleRate() * 2 / 1000.0) / speed));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        }));
    }

    /** The samples of a 16-bit PCM WAV file, its 44-byte header skipped. */
    public static byte[] wavSamples(File wav) throws IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(wav.toPath());
        return java.util.Arrays.copyOfRange(bytes, 44, bytes.length);
    }

    /**
     * What every AudioTrack plays goes into wav (mono 16-bit at the track's rate), sizes kept up to date; each write
     * then lasts as long as its audio, speed times faster than real time.
     */
    public static void speaker(File wav, double speed) {
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            synchronized (Devices.class) {
                try (RandomAccessFile file = new RandomAccessFile(wav, "rw")) {
                    long dataSize = Math.max(0, file.length() - 44) + audio.length;
                    ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                    head.put("RIFF".getBytes()).putInt((int) (dataSize + 36)).put("WAVEfmt ".getBytes()).putInt(16)
                            .putShort((short) 1).putShort((short) 1).putInt(format.getSampleRate())
                            .putInt(format.getSampleRate() * 2).putShort((short) 2).putShort((short) 16)
                            .put("data".getBytes()).putInt((int) dataSize);
                    file.seek(0);
                    file.write(head.array());
                    file.seek(file.length());
                    file.write(audio);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            try {
                Thread.sleep((long) (audio.length * 1000.0 / (format.getSampleRate() * 2) / speed));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** The top window's root view. */
    public static View topView() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    /** Clicks the view of that id name in the top window; false when it has none. */
    public static boolean click(String idName) {
        View top = topView();
        View view = top.findViewById(top.getResources().getIdentifier(idName, "id", top.getContext().getPackageName()));
        return view != null && view.performClick();
    }

    /** Saves the top window as a PNG. */
    public static void screenshot(File png) throws IOException {
        View top = topView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
