/*
 * Runs speech recognition on microphone audio. Each frame goes to the default XFSpeechRecognizer
 * and is also queued to a worker thread, which saves it to a PCM or WAV file. init must run first,
 * to load native libraries, create both handlers and build the SpeechCallback. startRecognition
 * clears the segments, starts recording, configures the recognizer, asks the worker to open a file
 * and starts listening. Recognizer events are posted to the main thread and dropped unless their
 * session id is current. Results are kept as appended or replaced segments, and stopping, errors
 * and cancel all finish the file through the worker.
 */
package app.speech;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.speechlib.interfaces.XFSpeechConst;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizer;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerCallBack;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import recognition.ResultListener;
import recognition.SpeechCallback;
import recognition.SpeechListener;

import config.AudioFormat2;
import config.UserInfo;
import config.VadConfig;

import recorder.AudioRecorder;
import recorder.RecorderListener;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class SpeechRecognizerManager implements SpeechListener {
    // 单例实例（外部可通过 getInstance() 获取）
    private static SpeechRecognizerManager instance;
    /**
     * Handler on the main looper; every recognizer event, recorder error and delivered text is
     * posted through it.
     */
    private Handler mainHandler;
    /**
     * Handler on the "audio_thread" looper; file work runs on it as message 0x0100 (open), 0x0101
     * (write a frame) and 0x0102 (finish).
     */
    private Handler workHandler;
    private Context context;
    private AudioManager audioManager;
    private AudioRecorder recorder;   // 音频录制器
    private RecorderListener recorderListener;   // 录制监听器：封装录制回调逻辑（串联采集与识别，确保数据向下游传递）
    private XFSpeechRecognizerCallBack recognizerCallback;// 讯飞语音识别回调
    private UserInfo userInfo;  // 讯飞用户认证信息
    private ResultListener resultListener;  // 语音识别结果监听器
    /**
     * startRecognition clears it; parseResult grows it with "apd" results and rewrites its last
     * entry with "rpl" results.
     */
    private final List<String> resultSegments = new ArrayList<>(); // 存储语音识别分段结果（分段存储，处理动态修正）
    /**
     * Set by onSessionBegin and reset to 0 by cancel, so later events from a cancelled session
     * fail the id check unless their sid is 0.
     */
    private volatile long sessionId = 0;    // 当前识别会话ID（过滤过时回调）
    public VadConfig vadConfig;   // 静音检测配置（停顿时长等）
    /**
     * Built in init with this manager as its listener; parseResult calls its onAppend, onPartial
     * and onFinal.
     */
    SpeechCallback callback;
    /**
     * The open recording file; it is opened, written, patched and closed only by the worker
     * handler, and is null when no file is open.
     */
    RandomAccessFile pcmFile = null;
    /**
     * Path of the latest opened recording file, passed to ResultListener.onResult; it keeps the
     * previous session's path until the worker opens a new file.
     */
    String audioPath = "";
    final short channels = 1; // 声道数；1声道
    /**
     * These constants give 2-byte frames and 16000 × 1 × 16 / 8 = 32000 bytes per second, the byte
     * rate written into the WAV header.
     */
    final int sampleRate = 16000;
    final short bitsPerSample = 16;
    /**
     * Joined text of every segment after the latest parsed result; onSessionBegin clears it, and
     * it is reported when a last result has no text.
     */
    String resultText = "";


    public SpeechRecognizerManager() {
    }

    /**
     * Creates the shared manager lazily on the first call, without locking; init(Context) must
     * still be called on it.
     */
    public static SpeechRecognizerManager getInstance() {
        if (instance == null) {
            instance = new SpeechRecognizerManager();
        }
        return instance;
    }

    /**
     * Reports code -1000; startRecording posts it to the main thread when any step of starting the
     * recorder throws.
     */
    private void notifyInitError() {
        if (resultListener != null) {
            resultListener.onError(-1000, "audio recorder init error");
        }
    }


    /**
     * Loads the three native libraries in this order; a library that cannot be found makes
     * System.loadLibrary throw UnsatisfiedLinkError, which leaves init.
     */
    private void loadNativeLibraries() {
        System.loadLibrary("iflytek-opus");
        System.loadLibrary("speex_fyj2");
        System.loadLibrary("speechlib");
    }


    /**
     * Reads "pgs" and "result" from the JSON. "apd" adds a segment, "rpl" overwrites the last one
     * and any other value leaves the segments unchanged, which are then joined into resultText.
     * Example: apd "Hi" gives ["Hi"], rpl "Hi there" gives ["Hi there"], apd " all" gives ["Hi
     * there", " all"] and the text "Hi there all". Malformed JSON is only printed.
     */
    private void parseResult(String result, boolean isLast) {
        try {
            JSONObject json = new JSONObject(result);
            String pgs = json.optString("pgs");
            String text = json.optString("result");

            boolean isRpl = pgs.equals("rpl");
            boolean isApd = pgs.equals("apd");

            // A last result with empty text ends with the text built so far, passed with
            // audioPath; segments are not touched and onFinal is not called.
            if (isLast && TextUtils.isEmpty(text)) {
                if (resultListener != null) {
                    resultListener.onResult(resultText,isLast,audioPath);
                }
                return;
            }

            if (isApd) {
                addSegment(text);

                if (callback != null) {
                    callback.onAppend();
                }
            } else if (isRpl) {
                // An "rpl" that arrives before any segment exists is ignored by
                // replaceLastSegment.
                replaceLastSegment(text);
            }

            StringBuilder finalResult = new StringBuilder();
            for (String segment : resultSegments) {
                finalResult.append(segment);
            }

            // onPartial gets only this result's own text, not the joined string.
            if (callback != null) {
                callback.onPartial(text);
            }

            resultText = finalResult.toString();

            // onFinal fires only for a last result that carried text, and it gets the full joined
            // string.
            if (isLast && callback != null) {
                callback.onFinal(finalResult.toString());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Patches the RIFF size at offset 4 and the data size at offset 40 (little-endian, as the
     * header's other fields), then closes the file. With
     * 1 s of audio (32000 bytes) after the 44-byte header, the length is 32044, giving 32036 and
     * 32000. An empty file is left open here, for the finish message to close.
     */
    private void refreshHead() {
        try {
            if (pcmFile.length() == 0) {
                return;
            }
            pcmFile.seek(4);
            pcmFile.writeInt(Integer.reverseBytes((int) (pcmFile.length() - 8)));

            pcmFile.seek(40);
            pcmFile.writeInt(Integer.reverseBytes((int) (pcmFile.length() - 44)));
            pcmFile.close();

        } catch (IOException e) {
            if (Logger.isEnabled()) {
                Logger.error("AudioDataRecord", "refreshHead IOException", e);
            }
        }
    }

    /**
     * Overwrites instead of appending, so a corrected hypothesis replaces the segment it corrects;
     * with no segments it does nothing.
     */
    private void replaceLastSegment(String s) {
        if (resultSegments.isEmpty()) {
            return;
        }
        resultSegments.set(resultSegments.size() - 1, s);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Recording starts before configureRecognizer. Its requestCreateFile clears the queued frames,
     * so frames queued before then reach the recognizer but not the file.
     */
    public void startRecognition(VadConfig vadConfig) {
        // Old segments are dropped here, but resultText is cleared only when the recognizer
        // reports the new session's begin.
        resultSegments.clear();
        this.vadConfig = vadConfig;
        if (callback != null) {
            callback.reset();
            callback.stop();
        }
        // The callback wrapper is built once and reused; it compares each event's sid with the
        // current sessionId.
        if (recognizerCallback == null) {
            recognizerCallback = createCallback();
        }
        XFSpeechRecognizer.DefaultRecognizer().setCallBack(recognizerCallback, null, null);
        startRecording();
        configureRecognizer();
        XFSpeechRecognizer.DefaultRecognizer().startListening(false);
    }

    /**
     * Requests transient exclusive audio focus, builds the recorder and its listener on first use,
     * then sets up mono, 16-bit, 16 kHz capture and starts it. Any exception is printed and
     * reported as -1000 on the main thread.
     */
    private void startRecording() {
        // 初始化失败时在主线程回调错误
        try {
            // 步骤1：获取音频管理器
            // 音频管理器是Android系统提供的服务，用于管理设备的音频输入输出（录制、播放、音量等）
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 步骤2：请求音频焦点（确保当前录制有音频控制权）
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            // 步骤3  创建或复用AudioRecorder
            // 避免重复创建录制器，节省资源
            if (recorder == null) {
                // 步骤4 创建录制器
                recorder = new AudioRecorder();
                // 步骤5 创建录制监听器，处理数据回调和错误
                recorderListener = new RecorderListener() {
                    @Override
                    public void onAudioFrame(byte[] audioData, int length) {
                        // 步骤6.1 写入讯飞识别引擎（核心：将音频数据传到讯飞，触发语音转文字）
                        XFSpeechRecognizer.DefaultRecognizer().writeAudio(audioData, length);
                        // 步骤7.1 手机外存:异步发送音频数据到工作线程（通知工作线程将音频帧存到本地文件）
                        if (workHandler != null) {
                            // Each frame becomes one 0x0101 message, and the worker writes them in
                            // arrival order because its looper handles one message at a time.
                            Message message = Message.obtain();
                            message.what = 0x0101;  // 自定义消息ID：音频帧存储
                            message.obj = audioData;    // 音频帧存到手机本地
                            workHandler.sendMessage(message);
                        }
                    }

                    // 处理录制错误（先停讯飞识别，再post到主线程回调，确保UI安全）
                    @Override
                    public void onError(final int errorCode) {
                        // 步骤6.2 错误处理时也停识别（因为录制坏了，识别没数据了，先停掉）
                        XFSpeechRecognizer.DefaultRecognizer().cancelRecognize();
                        // 步骤6.3 主线程回调错误（统一在主线程处理UI相关逻辑，避免子线程直接操作UI导致问题）
                        mainHandler.post(() -> showRecorderError(errorCode));
                    }

                    // Record end does nothing; the file is finished by stopRecording.
                    @Override
                    public void onRecordEnd() {
                    }

                    private void showRecorderError(final int errorCode) {
                        if (resultListener != null) {
                            resultListener.onError(errorCode, "audio recorder error");
                        }
                    }
                };
            }
            // 步骤7 配置录制器
            recorder.setup(MediaRecorder.AudioSource.MIC, channels, bitsPerSample, sampleRate, 1);
            recorder.setListener(recorderListener);
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // 捕获后主线程 post 回调 notifyInitError()
            mainHandler.post(() -> notifyInitError());
        }
    }


    /**
     * Only asks the recognizer to stop; recording stops when onStopListen later arrives for the
     * current session.
     */
    public void stopListening() {
        XFSpeechRecognizer.DefaultRecognizer().stopListening();
    }

    // 停止录制 + 收尾音频文件 + 释放音频焦点
    private void stopRecording() {
        // Capture is stopped before the finish message is queued, so frames already queued are
        // written before 0x0102 closes the file.
        if (recorder != null) {
            recorder.stop();
        }
        // 让工作线程收尾音频文件（WAV 时刷新文件头）
        if (workHandler != null) {
            workHandler.sendEmptyMessage(0x0102);
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }


    /**
     * Fills the recognizer config with login fields, the workspace directory, cloud settings and
     * session options, applies it, then asks the worker to open a file in the pcm subdirectory.
     */
    private void configureRecognizer() {
        XFSpeechRecognizerConfig config = XFSpeechRecognizer.DefaultRecognizer().getConfig();
        // The default user info is built only once and reused by later sessions.
        if (userInfo == null) {
            userInfo = new UserInfo("10.1.1002", "01020011", "bb50ef509f80a1602b9db89bf015f759f6de3bc4",
                    "bb50ef509f80a1602b9db89bf015f759f6de3bc4",
                    "bb50ef509f80a1602b9db89bf015f759f6de3bc4", "190809140440829307");
        }
        // 登录配置
        config.loginConfig.version = userInfo.getVersion();
        config.loginConfig.df = userInfo.getDf();
        config.loginConfig.deviceid = userInfo.getDeviceId();
        config.loginConfig.imei = userInfo.getImei();
        config.loginConfig.imsi = userInfo.getImsi();
        config.loginConfig.uid = userInfo.getUid();


        String tempDir = context.getFilesDir().getAbsolutePath();
        String mFilePath = tempDir + File.separator + "speechLib";
        String mFilePathPCM = mFilePath + File.separator + "pcm";
        File f = new File(mFilePath);
        // Both directories are created on demand; the pcm subdirectory gets one recording file per
        // session.
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        File pcmPath = new File(mFilePathPCM);
        if (!pcmPath.exists() || !pcmPath.isDirectory()) {
            pcmPath.mkdirs();
        }

        config.loginConfig.workspace = mFilePath;

        // 云端配置
        config.wsCloudConfig.appid = hexToString("36366032306b6535");
        config.wsCloudConfig.appkey = hexToString("323d6531343166603d67603438343661653e673c6235343b3063383f32376536");
        config.wsCloudConfig.appsecret = hexToString("4e59d24a31b2bf7df500d504c0307d8a21687e3972c73d1afa658caf4865892e");
        config.wsCloudConfig.domain = "iat-api.xfyun.cn";
        config.wsCloudConfig.extraPara = "ent=open-ed";
        // 识别参数

        config.sessionConfig.language = XFSpeechConst.Support_Language_Mandarin;
        config.sessionConfig.pgs = true;
        config.sessionConfig.wbest = 0;
        // The recognizer is set to OPUS audio, while the local file stores the frames as the
        // recorder delivers them.
        config.sessionConfig.audioFormat = XFSpeechRecognizerConfig.SessionConfig.AUDIO_FORMAT_OPUS;

        config.sessionConfig.forceMetVad = false;
        config.controlConfig.waitResultTimeOut = XFSpeechRecognizerConfig.WAIT_RESULT_TIME_OUT;
        config.sessionConfig.nunum = true;
        // Both VAD values fall back to defaults when no VadConfig is set or its value is below
        // 1000: getForeVad 800 gives 3000 and 1500 stays 1500; getEndVad 999 gives 2000.
        int forevad = 3000;
        if (this.vadConfig != null) {
            forevad = this.vadConfig.getForeVad();
            if (forevad < 1000) {
                forevad = 3000;
            }
        }
        config.sessionConfig.foreVad = forevad;
        int endvad = 2000;
        if (this.vadConfig != null) {
            endvad = this.vadConfig.getEndVad();
            if (endvad < 1000) {
                endvad = 2000;
            }
        }
        config.sessionConfig.endVad = endvad;

        // 应用识别配置
        XFSpeechRecognizer.DefaultRecognizer().setConfig(config);
        requestCreateFile(mFilePathPCM);
    }


    // 写入 WAV 头
    private void writeWavHead() {
        // Writes the 44-byte header. RandomAccessFile writes big-endian, so each number is
        // byte-reversed to little-endian; both size fields start at 0 for refreshHead to patch.
        // Byte rate is 16000 × 1 × 16 / 8 = 32000 and block align 1 × 16 / 8 = 2.
        try {
            // 清空并写入头
            pcmFile.setLength(0);
            pcmFile.writeBytes("RIFF");
            pcmFile.writeInt(0);
            pcmFile.writeBytes("WAVE");
            pcmFile.writeBytes("fmt ");
            // A fmt chunk size of 16 and format tag 1 are the standard WAV values for PCM.
            pcmFile.writeInt(Integer.reverseBytes(16));
            pcmFile.writeShort(Short.reverseBytes((short) 1));
            pcmFile.writeShort(Short.reverseBytes(channels));
            pcmFile.writeInt(Integer.reverseBytes(sampleRate));
            pcmFile.writeInt(Integer.reverseBytes(sampleRate * channels * bitsPerSample / 8));
            pcmFile.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));
            pcmFile.writeShort(Short.reverseBytes(bitsPerSample));
            pcmFile.writeBytes("data");
            pcmFile.writeInt(0);
        } catch (FileNotFoundException e) {
            if (Logger.isEnabled()) {
                Logger.error("AudioDataRecord", "writeHead FileNotFoundException", e);
            }
        } catch (IOException e) {
            if (Logger.isEnabled()) {
                Logger.error("AudioDataRecord", "writeHead IOException", e);
            }
        }
    }

    /**
     * Posts to the main thread; deliverText reads audioPath when it runs, not when the text
     * arrives.
     */
    @Override
    public void onTextReceived(final String text, final boolean isLast) {
        mainHandler.post(() -> deliverText(text, isLast));
    }

    private void addSegment(String s) {
        resultSegments.add(s);
    }

    /**
     * Stops recording and finishes the file, cancels the recognizer and resets the callback;
     * zeroing sessionId makes pending events of this session fail their id check.
     */
    public void cancel() {
        stopRecording();
        XFSpeechRecognizer.DefaultRecognizer().cancelRecognize();
        if (callback != null) {
            callback.reset();
            callback.stop();
        }
        sessionId = 0;
    }

    // 步骤7 请求工作线程创建录制文件
    private void requestCreateFile(String path) {
        // 发起任务前 清除之前保留的任务: the queued frames; an earlier session's finish still runs
        if (workHandler != null) {
            workHandler.removeMessages(0x0101);

            // The path travels in msg.obj; with an empty path the worker opens nothing, and frames
            // are skipped while pcmFile is null.
            Message message = Message.obtain();
            message.what = 0x0100;
            message.obj = path;
            workHandler.sendMessage(message);
        }
    }

    /**
     * Turns each pair of hex digits into one char, so "41" gives 'A' (0x41 = 65). An odd length
     * makes substring throw StringIndexOutOfBoundsException, and a non-hex pair throws
     * NumberFormatException.
     */
    private String hexToString(String hexString) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hexString.length(); i += 2) {
            int hexValue = Integer.parseInt(hexString.substring(i, i + 2), 16);
            sb.append((char) hexValue);
        }
        return sb.toString();
    }

    /**
     * 初始化主线程和工作线程
     */
    private void initHandlers() {
        mainHandler = new Handler(Looper.getMainLooper());
        // The thread is started before getLooper is called, so its looper exists when the worker
        // handler is built.
        HandlerThread audioThread = new HandlerThread("audio_thread");
        audioThread.start();

        workHandler = new Handler(audioThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x0100: {
                        String path = (String) msg.obj;
                        try {
                            if (!TextUtils.isEmpty(path)) {
                                // 1. 生成唯一的文件名（时间戳 + .pcm）
                                String fileName = path + File.separator + System.currentTimeMillis() + ".pcm";
                                if (vadConfig != null && vadConfig.getAudioFormat() == AudioFormat2.WAV) {
                                    fileName = path + File.separator + System.currentTimeMillis() + ".wav";
                                }
                                audioPath = fileName;// 记录文件路径
                                // 2. 打开文件（"rw" 模式：读写，文件不存在则自动创建）
                                pcmFile = new RandomAccessFile(fileName, "rw");
                                // 3. 如果选择的是 WAV 格式，会在音频数据前先写入一段 “头信息”！
                                //vadConfig.getAudioFormat()：获取当前配置的音频格式（比如是 PCM 还是 WAV）。
                                //AudioFormat2.WAV：判断是不是 WAV 格式。
                                if (vadConfig != null && vadConfig.getAudioFormat() == AudioFormat2.WAV) {
                                    // 3.1 给 WAV 写头信息（告诉电脑 / 播放器 “这个文件是 WAV 格式”）
                                    writeWavHead();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Frames that arrive when no file is open are dropped.
                    case 0x0101: {
                        byte[] audioData = (byte[]) msg.obj;
                        if (pcmFile != null) {
                            try {
                                pcmFile.write(audioData);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                    case 0x0102: {
                        // 录音停止时，如果是 WAV 则刷新文件头并关闭文件
                        if (vadConfig != null && vadConfig.getAudioFormat() == AudioFormat2.WAV && pcmFile != null) {
                            refreshHead(); // 补全文件大小信息
                        }

                        // A PCM file, or an empty WAV, is closed here.
                        if (pcmFile != null) {
                            try {
                                pcmFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // 清空 pcmFile 引用
                        pcmFile = null;
                        // Once the reference is cleared, frames still queued are dropped until the
                        // next 0x0100 opens a file.
                        break;
                    }
                }
                // Open and write return true; finish and unknown codes reach this line and return
                // false.
                return false;
            }
        });
    }

    /**
     * Posts every recognizer event to the main thread. Results, errors, stops and volume changes
     * are ignored unless their sid equals the sessionId set by the latest onSessionBegin.
     */
    private XFSpeechRecognizerCallBack createCallback() {
        return new XFSpeechRecognizerCallBack() {

            @Override
            public void onSessionBegin(final long sid) {
                mainHandler.post(() -> handleSessionStart(sid));
            }

            @Override
            public void onSessionEnd(long sid) {
            }

            @Override
            public void onResultCallBack(final long sid, long seqId, final String result, final boolean isLast) {
                mainHandler.post(() -> handleSessionResult(sid, result, isLast));
            }

            @Override
            public void onError(final long sid, final int errorCode, final String errorDes) {
                mainHandler.post(() -> handleSessionError(sid, errorCode, errorDes));
            }

            @Override
            public void onStopListen(final long sid) {
                mainHandler.post(() -> handleSessionStop(sid));
            }

            @Override
            public void onVolumeChange(final long sid, final float volume) {
                mainHandler.post(() -> handleVolume(sid, volume));
            }

            @Override
            public void onSpecialEvent(long sid, long seqId, int eventType, int eventCode, String result) {
            }

            // Makes the new sid current, so events from earlier sessions are filtered out from now
            // on.
            private void handleSessionStart(final long sessionId) {
                SpeechRecognizerManager.this.sessionId = sessionId;
                resultText = "";
                if (resultListener != null) {
                    resultListener.onBeginOfSpeech();
                }
            }

            // The listener hears of the error first, and then recording stops and the file is
            // finished.
            private void handleSessionError(final long sessionId, int errorCode, final String errorDes) {
                if (sessionId != SpeechRecognizerManager.this.sessionId) return;
                if (resultListener != null) {
                    resultListener.onError(errorCode, "sid:" + sessionId + " " + errorDes);
                }
                stopRecording();
            }

            private void handleSessionResult(final long sessionId, final String result, final boolean isLast) {
                if (sessionId != SpeechRecognizerManager.this.sessionId) return;
                parseResult(result, isLast);
            }

            // onStopListen for the current session is what stops recording after stopListening.
            private void handleSessionStop(final long sessionId) {
                if (sessionId != SpeechRecognizerManager.this.sessionId) return;
                stopRecording();
            }

            private void handleVolume(final long sessionId, float volume) {
                if (sessionId != SpeechRecognizerManager.this.sessionId) return;
                if (resultListener != null) {
                    resultListener.onVolumeChanged(volume);
                }
            }
        };
    }

    /**
     * Must run before startRecognition: it supplies the context and the handlers that recording,
     * configuration and callbacks use.
     */
    public void init(Context context) {
        this.context = context;
        loadNativeLibraries();
        initHandlers();
        // SpeechCallback gets this manager as its SpeechListener, which makes onTextReceived
        // reachable.
        callback = new SpeechCallback(this);
    }

    private void deliverText(String text, boolean isLast) {
        if (resultListener != null) {
            resultListener.onResult(text, isLast, audioPath);
        }
    }
}
