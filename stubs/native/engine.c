/* Stand-in for the speech engine's native libraries (iflytek-opus, speex_fyj2, speechlib): they only
 * need to load; the engine's work is done by the Java stand-in in stubs/java/com/iflytek/speechlib/jniimpl. */
int xf_speech_engine_stand_in(void) { return 0; }
