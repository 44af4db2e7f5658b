package opus;

/**
 * Results of the native Opus calls: a non-negative value is passed on as it is, a negative one is
 * libopus's error code.
 */
public final class OpusResult {
    private static final String[] ERRORS = {
            "OPUS_OK", "OPUS_BAD_ARG", "OPUS_BUFFER_TOO_SMALL", "OPUS_INTERNAL_ERROR",
            "OPUS_INVALID_PACKET", "OPUS_UNIMPLEMENTED", "OPUS_INVALID_STATE", "OPUS_ALLOC_FAIL"
    };

    private OpusResult() {
    }

    public static int check(int result) {
        if (result >= 0) {
            return result;
        }
        String name = -result < ERRORS.length ? ERRORS[-result] : "unknown error";
        throw new IllegalStateException("opus error " + result + ": " + name);
    }
}
