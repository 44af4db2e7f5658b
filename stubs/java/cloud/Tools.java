// Part of the local cloud stand-ins: runs Debian's speech tools (pocketsphinx, espeak-ng, sox); the tests use it too.
package cloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Tools {
    private Tools() {
    }

    public static byte[] run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed with " + process.exitValue());
        }
        return out.toByteArray();
    }

    /** The words pocketsphinx hears in 16 kHz mono 16-bit PCM. */
    public static String recognize(byte[] pcm) throws IOException, InterruptedException {
        File raw = File.createTempFile("asr", ".raw");
        try {
            Files.write(raw.toPath(), pcm);
            return new String(run("pocketsphinx_continuous", "-infile", raw.getPath(), "-logfn", "/dev/null"),
                    StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
        } finally {
            raw.delete();
        }
    }

    /** text spoken by espeak-ng as raw 16-bit mono PCM at the rate; pitch and speed 0..100, 50 the default. */
    public static byte[] speak(String text, int rate, long pitch, long speed) throws IOException, InterruptedException {
        File wav = File.createTempFile("tts", ".wav");
        try {
            run("espeak-ng", "-w", wav.getPath(), "-p", String.valueOf(Math.max(0, Math.min(99, pitch))),
                    "-s", String.valueOf(95 + 1.6 * Math.max(0, Math.min(100, speed))), text);
            return run("sox", wav.getPath(), "-t", "raw", "-r", String.valueOf(rate), "-e", "signed", "-b", "16",
                    "-c", "1", "-");
        } finally {
            wav.delete();
        }
    }
}
