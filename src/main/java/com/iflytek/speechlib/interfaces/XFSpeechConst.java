/*
 * Holds the integer and string constants shared by the speech library: app credentials, error-code
 * builders, session statuses, event kinds, and language and domain codes. Library error codes are
 * built by addition. The hundred-millions digit names the engine, the ten-millions digit names the
 * local or cloud side, and the low seven digits carry the engine's own code. Each REPORT_ helper
 * adds one fixed base. The credentials are byte arrays that are turned into strings where they are
 * used, as XFSpeechVoiceDataService does for wi, wk and ws.
 */
package com.iflytek.speechlib.interfaces;

public class XFSpeechConst {
    /**
     * Read by XFSpeechVoiceDataService as appid, with wk as appkey and ws as appsecret, when it
     * builds its configuration JSON.
     */
    public static final byte wi[] = "YOUR_APP_ID".getBytes();
    public static final byte wk[] = "YOUR_APP_KEY".getBytes();
    public static final byte ws[] = "YOUR_APP_SECRET".getBytes();

    public static final byte ss[] = "YOUR_SECOND_APP_SECRET".getBytes();
    public static final byte si[] = "YOUR_SECOND_APP_ID".getBytes();
    public static final byte sk[] = "YOUR_SECOND_APP_KEY".getBytes();

    public static final int Use_Shnet = 1;

    //公共服务错误定义
    public static final int LOCAL_ERROR_BASE = 110000000;
    /**
     * Equals kSLSpeechError_ENGINE_OL plus kSLSpeechError_TYPE_CL, 400000000 + 20000000.
     * LOCAL_ERROR_BASE likewise equals the LC engine plus the LC type, 100000000 + 10000000.
     */
    public static final int ESR_ERROR_BASE = 420000000;
    /**
     * For example, REPORT_LOCAL_ERROR(2001) gives 110002001. Inputs below 10000000 leave the
     * engine and type digits intact, while larger ones carry into the type digit.
     */
    public static int REPORT_LOCAL_ERROR(int error) {
        return error + LOCAL_ERROR_BASE;
    }
    public static int REPORT_OL_CL_ERROR(int error) {
        return error + ESR_ERROR_BASE;
    }
    /**
     * Subtracting the LC type from the OL-cloud base gives 410000000, so REPORT_OL_LC_ERROR(3001)
     * is 410003001 while REPORT_OL_CL_ERROR(3001) is 420003001.
     */
    public static int REPORT_OL_LC_ERROR(int error) {
        return error + ESR_ERROR_BASE - kSLSpeechError_TYPE_LC;
    }
    /**
     * The literal bases follow the same layout. 220000000 is the WS engine plus the CL type,
     * 210000000 is the WS engine plus the LC type, and 320000000 and 310000000 are the same pair
     * for SC.
     */
    public static int REPORT_WS_CL_ERROR(int error) {
        return error + 220000000;
    }
    public static int REPORT_WS_LC_ERROR(int error) {
        return error + 210000000;
    }
    public static int REPORT_SC_CL_ERROR(int error) {
        return error + 320000000;
    }
    public static int REPORT_SC_LC_ERROR(int error) {
        return error + 310000000;
    }
    /**
     * Adds only the engine part, so the type digit stays 0: REPORT_ANDROID_LOCAL_ERROR(2008) is
     * 600002008.
     */
    public static int REPORT_ANDROID_LOCAL_ERROR(int error) {
        return error + kSLSpeechError_ENGINE_ANDROID;
    }

    /**
     * General form of the helpers above. SLSPEECH_REPORT_ERROR(kSLSpeechError_ENGINE_WS,
     * kSLSpeechError_TYPE_CL, 3003) is 220003003, the same as REPORT_WS_CL_ERROR(3003).
     */
    public static int SLSPEECH_REPORT_ERROR(int base, int type, int error) {
        return error + base + type;
    }

    //库错误定义
    public final static int kSLSpeechError_ENGINE_LC = 100000000;
    /**
     * Engine bases step by 100000000, one hundred-millions digit each from 1 to 6, so the engine
     * of a built code is code / 100000000.
     */
    public final static int kSLSpeechError_ENGINE_WS = 200000000;
    public final static int kSLSpeechError_ENGINE_SC = 300000000;
    public final static int kSLSpeechError_ENGINE_OL = 400000000;
    public final static int kSLSpeechError_ENGINE_MM = 500000000;
    public final static int kSLSpeechError_ENGINE_ANDROID = 600000000;

    /**
     * Type offsets step by 10000000 and fill the ten-millions digit, so (code / 10000000) % 10
     * gives 1 for LC, 2 for CL and 3 for Custom.
     */
    public final static int kSLSpeechError_TYPE_LC = 10000000;
    public final static int kSLSpeechError_TYPE_CL = 20000000;
    public final static int kSLSpeechError_TYPE_Custom = 30000000;

    /**
     * The WS, Esr and SC code lists below all start at 3000 and reuse 3001 and 3002 for the same
     * two cases. A raw code only tells them apart once an engine base has been added.
     */
    public final static int SLSpeechWSError_Error_Begin = 3000;

    public final static int SLSpeechWSError_Error_Sid_Audio = 3001;

    public final static int SLSpeechWSError_Error_Audio_Already_End = 3002;

    public final static int SLSpeechWSError_Error_Fail = 3003;

    public final static int SLSpeechEsrError_Error_Begin = 3000;

    public final static int SLSpeechEsrError_Error_Sid_Audio = 3001;

    public final static int SLSpeechEsrError_Error_Audio_Already_End = 3002;

    public final static int SLSpeechEsrError_Error_Invalid_Init_Argu = 3003;

    public final static int SLSpeechEsrError_Error_Invalid_Session_Argu = 3004;

    public final static int SLSpeechEsrError_Error_Uninit = 3005;

    //wait last result time out
    public final static int SLSpeechEsrError_Error_Wait_Last_Result_Time_Out = 3006;

    public final static int SLSpeechSCError_Error_Begin = 3000;

    public final static int SLSpeechSCError_Error_Sid_Audio = 3001;

    public final static int SLSpeechSCError_Error_Audio_Already_End = 3002;

    public final static int SLSpeechSCError_Error_None_Domain = 3003;

    public final static int SLSpeechSCError_Error_None_Port = 3004;

    //本地识别
    public final static int SLSpeechLocalError_Error_Begin_Session_TimeOut = 2000;

    /**
     * Local recognition codes run from 2000 to 2009, below the 3000 range of the cloud engines.
     */
    public final static int SLSpeechLocalError_Error_None_Recognize_Engine = 2001;

    public final static int SLSpeechLocalError_Error_Vad_Fail = 2002;

    public final static int SLSpeechLocalError_Error_EVad_Start_Fail = 2003;

    public final static int SLSpeechLocalError_Error_EVad_Audio_Fail = 2004;

    //等待上一个Session最后一个结果超时
    public final static int SLSpeechLocalError_Error_Wait_Last_Result_Time_Out = 2005;

    //本地识别引擎没能出识别结果
    public final static int SLSpeechLocalError_Error_No_Result = 2006;

    public final static int SLSpeechLocalError_Error_Record_StartError = 2007;

    public final static int SLSpeechLocalError_Error_Record_NO_AUDIO = 2008;

    public final static int SLSpeechLocalError_Error_Sid_Audio = 2009;

    //混合识别
    public final static int SLSpeechLocalError_Error_Attach_Process = 3000;

    /**
     * Mixed-recognition codes reuse 3000 to 3002 under the SLSpeechLocalError prefix, so they
     * share raw values with SLSpeechEsrError_Error_Begin, Sid_Audio and Audio_Already_End.
     */
    public final static int SLSpeechLocalError_Error_Command = 3001;

    public final static int SLSpeechLocalError_Error_Translate = 3002;

    //内部错误
    //未初始化
    public final static int SLSpeechInnerSessionStatusUnInit = 0;

    //已经过初始化
    public final static int SLSpeechInnerSessionStatusInit = 1;

    // 已启动Session
    public final static int SLSpeechInnerSessionStatusInSession = 2;

    //是否录音监听状态
    public final static int SLSpeechInnerSessionStatusIsLinstening = 3;

    //是否识别状态
    public final static int SLSpeechInnerSessionStatusIsRecognize = 4;


    //库版本号
    public static final String SpeechLibSoVersion = "1371";

    //quiche引擎版本号
    public static final String QuicheLibSoVersion = "1237";

    /**
     * MinEvent and MaxEvent sit at 0 and 7, one below and one above the six event values 1 to 6.
     */
    public static final int SLSpeechRecognizeSpecialEvent_MinEvent = 0;
    public static final int SLSpeechRecognizeSpecialEvent_InnerSessionStatus = 1;
    public static final int SLSpeechRecognizeSpecialEvent_OfflineOccur = 2;
    public static final int SLSpeechRecognizeSpecialEvent_OnlineStatus = 3;
    public static final int SLSpeechRecognizeSpecialEvent_Traffic = 4;
    public static final int SLSpeechRecognizeSpecialEvent_VAD = 5;
    public static final int SLSpeechRecognizeSpecialEvent_SpecialArgu = 6;
    public static final int SLSpeechRecognizeSpecialEvent_MaxEvent = 7;
    //支持的语言和口音
    public final static int Support_Language_Mandarin = 0;
    /**
     * Chinese dialect codes run from 0 to 28 without gaps. Mandarin, 0, is the SessionConfig
     * default language.
     */
    public final static int Support_Language_Cantonese = 1;
    public final static int Support_Language_SiChuan = 2;
    public final static int Support_Language_HeNan = 3;
    public final static int Support_Language_Dongbei = 4;
    public final static int Support_Language_Tianjin = 5;
    public final static int Support_Language_HuNanChangSha = 6;
    public final static int Support_Language_ShanDong = 7;
    public final static int Support_Language_WuHan = 8;
    public final static int Support_Language_HeFei = 9;
    public final static int Support_Language_JiangXiNanChang = 10;
    public final static int Support_Language_HeBei = 11;
    public final static int Support_Language_MinNan = 12;
    public final static int Support_Language_KeJiaHua = 13;
    public final static int Support_Language_GuiZhou = 14;
    public final static int Support_Language_GanSu = 15;
    public final static int Support_Language_NingXia = 16;
    public final static int Support_Language_TaiWan = 17;
    public final static int Support_Language_YunNan = 18;
    public final static int Support_Language_TaiYuan = 19;
    public final static int Support_Language_XiAn = 20;
    public final static int Support_Language_WanBei = 21;
    public final static int Support_Language_ShangeHai = 22;
    public final static int Support_Language_Suzhou = 23;
    public final static int Support_Language_NanJing = 24;
    public final static int Support_Language_ChaoShan = 25;
    public final static int Support_Language_HangZhou = 26;
    public final static int Support_Language_FANGYAN_MIAN_QIEHUAN = 27;
    public final static int Support_Language_JinHua = 28;
    /**
     * Minority-language codes start at 101, foreign languages at 201 and translation-only
     * languages at 210, so each group can be told apart by its range.
     */
    public final static int Support_Language_ZangYu = 101;
    public final static int Support_Language_WeiYu = 102;
    public final static int Support_Language_YiYu = 103;
    public final static int Support_Language_ChaoXian = 104;
    public final static int Support_Language_Zhuang = 105;
    //支持的语言
    public final static int Support_Language_English = 201;
    public final static int Support_Language_Japan = 202;
    public final static int Support_Language_Korean = 203;
    public final static int Support_Language_Russian = 204;
    public final static int Support_Language_Tai = 205;
    public final static int Support_Language_Yue = 206;
    public final static int Support_Language_Fren = 207;
    public final static int Support_Language_Ger = 208;
    public final static int Support_Language_Xi = 209;
    //以下是翻译语言
    public final static int Support_Language_YinDi = 210;
    public final static int Support_Language_MengJiaLa = 211;
    public final static int Support_Language_TaiLuGu = 212;
    public final static int Support_Language_MaLaDi = 213;
    public final static int Support_Language_TaiMiEr = 214;
    public final static int Support_Language_Portugal = 215;
    public final static int Support_Language_Italy = 216;
    public final static int Support_Language_Arabia = 217;
    public final static int Support_Language_WU_ER_DU = 218;
    public final static int Support_Language_YIN_NI = 219;
    public final static int Support_Language_BO_SI = 220;
    public final static int Support_Language_TU_ER_QI = 221;
    public final static int Support_Language_WU_KE_LAN = 222;
    public final static int Support_Language_BO_LAN = 223;
    public final static int Support_Language_HAO_SA = 224;
    public final static int Support_Language_LUO_MA_NI_YA = 225;
    public final static int Support_Language_HE_LAN = 226;
    public final static int Support_Language_MA_LAI = 227;
    public final static int Support_Language_FEI_LV_BIN = 228;
    public final static int Support_Language_XI_LA = 229;
    public final static int Support_Language_JIE_KE = 230;
    public final static int Support_Language_RUI_DIAN = 231;
    public final static int Support_Language_BAO_JIA_LI_YA = 232;
    public final static int Support_Language_SI_WA_XI_LI = 233;

    //翻译语言
    public final static int Support_Language_CnToEn = 501;
    /**
     * Translation codes come in consecutive pairs, from Chinese first and then into Chinese,
     * starting at 501. CnYueToCn takes 519 alone, so from 520 on the from-Chinese code of each
     * pair is even instead of odd.
     */
    public final static int Support_Language_EnToCn = 502;
    public final static int Support_Language_CnToJapan = 503;
    public final static int Support_Language_JapanToCn = 504;
    public final static int Support_Language_CnToKo = 505;
    public final static int Support_Language_KoToCn = 506;
    public final static int Support_Language_CnToRus = 507;
    public final static int Support_Language_RusToCn = 508;
    public final static int Support_Language_CnToTai = 509;
    public final static int Support_Language_TaiToCn = 510;
    public final static int Support_Language_CnToYue = 511;
    public final static int Support_Language_YueToCn = 512;
    public final static int Support_Language_CnToFren = 513;
    public final static int Support_Language_FrenToCn = 514;
    public final static int Support_Language_CnToGer = 515;
    public final static int Support_Language_GerToCn = 516;
    public final static int Support_Language_CnToXi = 517;
    public final static int Support_Language_XiToCn = 518;
    public final static int Support_Language_CnYueToCn = 519;
    public final static int Support_Language_CnToPort = 520;
    public final static int Support_Language_PortToCn = 521;
    public final static int Support_Language_CnToItaly = 522;
    public final static int Support_Language_ItalyToCn = 523;
    public final static int Support_Language_CnToArabia = 524;
    public final static int Support_Language_ArabiaToCn = 525;

    //支持的识别领域
    public final static int Support_Recognize_Domain_None = 0;
    /**
     * Domain codes run from 0 to 4. None, 0, is the SessionConfig default recognizeDomain.
     */
    public final static int Support_Recognize_Domain_Game = 1;
    public final static int Support_Recognize_Domain_Medical = 2;
    public final static int Support_Recognize_Domain_Shopping = 3;
    public final static int Support_Recognize_Domain_Trip = 4;
}
