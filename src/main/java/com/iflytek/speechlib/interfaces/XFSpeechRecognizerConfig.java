/*
 * Groups every recognizer setting into six public sub-objects, and the constructor creates all of
 * them, so none starts null. The two cloud groups share the CloudConfig type but are separate
 * instances. The nested classes are inner rather than static, so building one outside the
 * constructor needs an outer instance, as in config.new SessionConfig(). Field defaults come from
 * the constants at the end of the class, such as a fore VAD of 3000, an end VAD of 1800 and a
 * cloud timeout of 5000.
 */
package com.iflytek.speechlib.interfaces;

public class XFSpeechRecognizerConfig {
    public XFSpeechRecognizerConfig() {
        loginConfig = new LoginConfig();
        sessionConfig = new SessionConfig();
        controlConfig = new ControlConfig();
        esrConfig = new EsrConfig();
        wsCloudConfig = new CloudConfig();
        selfCloudConfig = new CloudConfig();
    }

    public class LoginConfig {
        /**
         * Compares seven fields with contentEquals and ignores workspace, returning false at the
         * first mismatch. Each of those seven fields must be non-null on both objects, because
         * contentEquals is called on this side's string with the other side's string as its
         * argument.
         */
        public boolean Equal(LoginConfig other) {
            if (!version.contentEquals(other.version)) {
                return false;
            }
            if (!df.contentEquals(other.df)) {
                return false;
            }
            if (!imei.contentEquals(other.imei)) {
                return false;
            }
            if (!imsi.contentEquals(other.imsi)) {
                return false;
            }
            if (!mac.contentEquals(other.mac)) {
                return false;
            }
            if (!deviceid.contentEquals(other.deviceid)) {
                return false;
            }
            return uid.contentEquals(other.uid);
        }

        public String version;
        public String df;
        public String uid;
        public String imei;
        public String imsi;
        public String deviceid;
        public String mac;
        public String workspace;
    }

    public class SessionConfig {
        public int language = XFSpeechConst.Support_Language_Mandarin;
        public int recognizeDomain = XFSpeechConst.Support_Recognize_Domain_None;
        public boolean pgs = false;

        public int foreVad = RECOGNIZE_DEFAULT_FORE_VAD_TIME;
        public int endVad = RECOGNIZE_DEFAULT_END_VAD_TIME;
        public int foreVadCacheAudioLen = RECOGNIZE_DEFAULT_FORE_VAD_CACHE_AUDIO_LEN;

        public int wbest = 0;

        /**
         * These are the audio format strings defined here; audioFormat defaults to the opus one.
         */
        public static final String AUDIO_FORMAT_RAW = "raw";
        public static final String AUDIO_FORMAT_SPEEX = "speex-wb";
        public static final String AUDIO_FORMAT_OPUS = "opus-wb";

        public String audioFormat = AUDIO_FORMAT_OPUS;
        public boolean forceMetVad = false;
        public boolean enableTraceLog = false;

        public boolean nunum = false;

        public int ltc = 0;
        public String customLanguageParam;
        public String personalVoiceCloudid; //个性化语音云端id
    }

    public class ControlConfig {
        /**
         * Reads the outer instance's CLOUD_ENGINE_STATUS_UPLOADING, a constant 0, so every new
         * ControlConfig starts at 0.
         */
        public int selfCloudStatus = CLOUD_ENGINE_STATUS_UPLOADING;

        public String validIps;
        public int shnetStatus;
        public int oneSessionMaxTime = ONE_SESSION_MAX_TIME;
        public int oneRecognizeSessionMaxTime = ONE_RECOGNIZE_SESSION_MAX_TIME;
        public int waitResultTimeOut = WAIT_RESULT_TIME_OUT;

        public int esrEnable = ESR_ENABLE;

        public int mixEngineWaitCenterResultTime = MIX_ENGINE_WAIT_CENTER_RESULT_TIME;
        public int mixEngineEndAudioWaitResultTime = MIX_ENGINE_END_AUDIO_WAIT_RESULT_TIME;
        public int mixEngineEndResultWaitTime = MIX_ENGINE_END_RESULT_WAIT_TIME;

        public int dnsParseTimeOut = DNS_PARSE_TIME_OUT;

        public int debugLog = 0;

        public int shnetTime = SHNET_TIME;
    }

    public class EsrConfig {
        public String esrWorkSpace;
        public String esrPersonalData;
        public boolean customEsrEngine;
    }

    public class CloudConfig {
        public String appid;
        public String appkey;
        public String appsecret;
        public int timeOut = CLOUD_RECOGNIZE_TIME_OUT;
        public String extraPara;
        public String domain;
    }

    public LoginConfig loginConfig;
    public SessionConfig sessionConfig;
    public ControlConfig controlConfig;
    public EsrConfig esrConfig;
    public CloudConfig wsCloudConfig;
    public CloudConfig selfCloudConfig;

    /**
     * Unlike the constants below, this field is per instance and package-private, but it is still
     * a compile-time constant, so ControlConfig's default is always 0.
     */
    final int CLOUD_ENGINE_STATUS_UPLOADING = 0;

    public static final int RECOGNIZE_DEFAULT_FORE_VAD_TIME = 3000;
    public static final int RECOGNIZE_DEFAULT_END_VAD_TIME = 1800;
    public static final int RECOGNIZE_DEFAULT_FORE_VAD_CACHE_AUDIO_LEN = 10;
    /**
     * This is the only negative value among these defaults.
     */
    public static final int ONE_SESSION_MAX_TIME = -1;
    public static final int ONE_RECOGNIZE_SESSION_MAX_TIME = 59000;
    public static final int WAIT_RESULT_TIME_OUT = 8000;
    public static final int ESR_ENABLE = 0;//默认不启动己方语音

    public static final int MIX_ENGINE_WAIT_CENTER_RESULT_TIME = 3000;//中心端结果等待超时
    public static final int MIX_ENGINE_END_AUDIO_WAIT_RESULT_TIME = 2000;//结束音频后等待离线端结果
    public static final int MIX_ENGINE_END_RESULT_WAIT_TIME = 2000;//结束结果后等待离线端结果

    /**
     * Default for timeOut in both wsCloudConfig and selfCloudConfig.
     */
    public static final int CLOUD_RECOGNIZE_TIME_OUT = 5000;
    public static final int DNS_PARSE_TIME_OUT = 2000;
    public static final int SHNET_TIME = 100;

}
