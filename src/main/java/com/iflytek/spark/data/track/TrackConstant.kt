/*
 * Holds the string keys as compile-time constants in a singleton object with no logic or state.
 * The section comments group them into screen names, bottom-bar tab keys, element keys and action
 * labels. Each is a const val, so the literal is copied into calling code at compile time.
 * Changing a value therefore reaches only code that is recompiled against it. Several names do not
 * match their values, so look up recorded strings by value, not by constant name.
 */
package com.iflytek.spark.data.track

object TrackConstant {
    /**
     * Two generic action labels. They are short words that differ from every element key below, so
     * a label and an element name never compare equal.
     */
    const val CLICK_LABEL = "click"
    const val SHOW_LABEL = "show"
    const val ROOT = "root"
    const val SPLASH_SCREEN = "splash"
    const val HOME_SCREEN = "home"
    const val HOME_CHAT_SCREEN = "home_chat"
    const val USER_PROFILE_SCREEN = "user_profile"
    const val ASSISTANT_SCREEN = "assistant"
    const val ASSISTANT_SEARCH_SCREEN = "assistant_search"
    const val CHAT_SHARE_SCREEN = "chat_share"
    const val CHAT_HISTORY_SCREEN = "history_chat"
    /**
     * The value "common" is a full screen key. CHAT_RECOMMEND_MINIPROGAM_INFOCLICK further down
     * only starts with "common_", so it is a separate string.
     */
    const val COMMON_SCREEN = "common"


    //公共bottom_bar
    const val TAB_CLICK = "tab_click"
    const val CHAT_TAB = "chat_tab"
    /**
     * The value is home_ai_character, not a _tab name. It is also a different string from
     * HOME_CHARACTER ("home_character"), so the two never compare equal.
     */
    const val FRIEND_TAB = "home_ai_character"
    const val ASSISTANT_TAB = "assistant_tab"
    const val MY_TAB = "my_tab"

    //公共元素
    const val ITEM_CELL = "item_cell"
    const val ITEM_CELL_LONG_CLICK = "item_cell_long_click"
    const val SEND_MESSAGE = "send_message"

    const val INPUT_EXPAND = "input_expand"//输入框展开按钮
    const val MIC_BUTTON = "mic_button"//语音识别按钮
    const val KEYBOARD_BUTTON = "keyboard_button"//语音输入切换键盘

    //微元素 设置
    const val SETTING_BUTTON = "setting_button"
    const val COMMON_SETTING_BUTTON = "common_setting_button"
    const val CANCEL_SHARE_BUTTON = "cancel_share_button"
    const val SHARE_BUTTON = "share_button"
    const val LOGIN_BUTTON = "login_button"
    const val LOGOUT_BUTTON = "logout_button"
    const val FEEDBACK_BUTTON = "feedback_button"
    const val ABOUT_BUTTON = "about_button"
    const val UPDATE_BUTTON = "update_button"
    /**
     * The value mixes upper and lower case. String comparison is case sensitive, so "QA_button"
     * and "qa_button" are different keys.
     */
    const val QA_BUTTON = "QA_button"
    const val MY_WIKI = "my_wiki"
    const val ANDROID_APPSTORE = "android_appstore"

    //我的页面
    const val MY_SCREEN = "my"
    const val MY_BUTTON = "my_button"
    const val HISTORY_BUTTON = "history_button"
    /**
     * This is a separate value from FEEDBACK_BUTTON, so the two feedback keys are recorded and
     * matched independently.
     */
    const val FEEDBACK_BUTTON_V2 = "feedback_button_v2"

    //通用设置页
    const val SAVE_SHARE_BUTTON = "save_share_button"
    const val SAVE_FONT_BUTTON = "save_font_button"
    const val CANCEL_SAVE_SHARE_BUTTON = "cancel_save_share_button"
    const val VCN_BUTTON = "vcn_button"//音色按钮
    const val VCN_TOGGLE_BUTTON = "vcn_toggle_button"//朗读开关
    const val AI_SOUND = "ai_sound"
    const val SELECTED_VCN = "selected_vcn"

    //历史页面
    const val HISTORY_ITEM_CELL = "history_item_cell"
    const val NEW_CHAT_BUTTON = "new_chat_button"
    const val HISTORY_CHAT_LIST_BUTTON = "history_chat_list_button"

    //聊天页面
    const val LONG_MIC_BUTTON = "long_mic_button"//长语音输入

    /**
     * The values drop the _button suffix ("share_link", "link_browser"), unlike most element keys
     * in this object.
     */
    const val SHARE_LINK_BUTTON = "share_link"
    const val TTS_BUTTON = "tts_button"
    const val CHAT_EXT_LINK_CLICK = "link_browser"


    //<editor-fold desc="发现页轮播">
    //助手轮播
    const val ASSISTANT_BANNER = "assistant_banner"

    //</editor-fold>

    //AI角色页
    const val ASSISTANT_BUTTON = "assistant_button"
    const val CREATE_CHARACTER = "create_character_button"
    const val ASSISTANT_HOT_ITEM = "assistant_hot_item"
    const val ASSISTANT_ITEM_CELL = "assistant_item_cell"
    const val ASSISTANT_RECENT_BUTTON = "recent_assistant_button"
    const val ASSISTANT_MY_CREATE_BUTTON = "my_create_assistant_button"
    const val ASSISTANT_HOT_BUTTON = "hot_assistant_button"
    const val ASSISTANT_CHAT_LIST_BUTTON = "assistant_chat_list_button"
    const val CREATE_SHARE_BUTTON = "create_share_button"
    const val ASSISTANT_CHAT_SCREEN = "assistant_chat"
    /**
     * "create_character" differs from CREATE_CHARACTER ("create_character_button") only by the
     * suffix. An exact comparison keeps them apart, but a prefix match would not.
     */
    const val EMPTY_CREATE_CHARACTER = "create_character"


    const val APPLET_OPEN = "applet_open"
    const val LOGIN_SCREEN = "login"
    const val WIKI_SELECTED_FILE = "selected_file"
    const val WIKI_FILE_UPLOAD_CALLBACK = "file_upload_callback"
    const val WIKI_FILE_BATCH_CALLBACK = "file_batch_callback"
    const val PHOTO_ALBUM = "photo_album"
    const val VIDEO_SHOW = "video_show"
    const val SEARCH = "search"

    const val SEARCH_BUTTON = "search_button"
    const val SEARCH_ITEM_CELL = "search_item_cell"
    const val RECOMMEND_ITEM_BUTTON = "recommend_item_button"
    const val RECOMMEND_ITEM_CELL = "recommend_item_cell"
    const val SEARCH_EMPTY = "search_empty"
    const val MIC_EDIT_BUTTON = "mic_edit_button"
    const val MIC_SEND_BUTTON = "mic_send_button"
    const val MIC_CLOSE_BUTTON = "mic_close_button"
    const val HOME_CHARACTER = "home_character"
    /**
     * The value has no home_ prefix. Any code comparing against "tab_category" will match this
     * constant regardless of screen.
     */
    const val HOME_CHARACTER_TAB_CATEGORY = "tab_category"

    //首页
    const val HOME_TOP_VOICE_BUTTON = "top_voice_button"
    const val HOME_CHAT_VOICE_BUTTON = "bottom_voice_button"
    const val RECOMMEND_TIPS = "recommend_tips"

    //首页字段
    const val HOME_CHARACTER_RECENT_CHAT_BUTTON = "recent_chat_button"

    const val HOME_CHAT_PROMPT_TIP = "chat_prompt_tip"
    const val HOME_CHAT_RECOMMEND_QUESTION = "chat_recommend_question"
    const val HOME_CHAT_RECOMMEND_QUESTION_ITEM = "chat_recommend_question_item"
    /**
     * "call_button" is also the value of CHARACTER_TO_CHARACTER_AUDIO_PAGE. Once recorded, the two
     * constants cannot be told apart by value.
     */
    const val CHARACTER_CALL_BUTTON = "call_button"
    const val HOME_CHARACTER_CHAT_SHARE = "character_chat_share"
    const val HOME_CHARACTER_CHARACTER_CHAR_MENU_SHARE = "character_chat_menu_share"
    const val HOME_CHARACTER_MY_CREATE_CHARACTER_BUTTON = "my_create_character_button"
    const val CHARACTER_SEARCH = "character_search"
    const val CHARACTER_VMS = "character_vms"

    //voice message
    const val VMS_CREATE = "vms_create"
    const val VMS_EDIT = "vms_edit"
    const val CHARACTER_GUIDE = "character_guide"
    const val CHARACTER_CHAT = "character_chat"
    /**
     * The name says click, but the value is "menu_item". Match on "menu_item".
     */
    const val CHARACTER_MENU_CLICK = "menu_item"
    const val CHARACTER_AUDIO_CHAT = "character_audio_chat"
    const val CHARACTER_TO_CHARACTER_AUDIO_PAGE = "call_button"
    /**
     * The value "close" is a bare word with no screen or element prefix.
     */
    const val CHARACTER_PAGE_CLOSE = "close"
    /**
     * This has the same value as MIC_BUTTON ("mic_button"), so the two constants produce identical
     * strings.
     */
    const val CHARACTER_MIC_CLICK_BUTTON = "mic_button"
    const val CHARACTER_SEND_MESSAGE_BUTTON = "send_message_button"
    const val CHAT_FILE_BUTTON_CLICK = "chat_file_button_click"
    const val CHAT_FILE_HISTORY_BUTTON_CLICK = "chat_file_history_button_click"
    const val CHAT_RECOMMEND_BOT_SHOW = "chat_recommend_bot_show"
    const val CHAT_RECOMMEND_BOT_CLICK = "chat_recommend_bot_click"
    const val CHAT_RECOMMEND_MINIPROGAM_CLICK = "chat_recommend_miniprogram_click"
    /**
     * The value begins with "common_" although the name belongs to the chat recommendation group.
     */
    const val CHAT_RECOMMEND_MINIPROGAM_INFOCLICK = "common_miniprogram_info_click"
    const val APPLET_SHARE_IMAGE = "applet_share_image"
    const val APPLET_SHARE_WEB = "applet_share_web"
    const val APPLET_START_LISTEN = "applet_start_listen"
    const val APPLET_LOGIN = "applet_login"
    const val APPLET_LOAD_SPACE = "applet_load_file_space"
    const val APPLET_UPLOAD_SPACE = "applet_upload_file_space_applet"
    const val PLUGIN_DIALOG = "plugin_dialog"
    const val PLUGIN_CHECKED = "plugin_checked"
    /**
     * The value orders its words as chat_share_applet, not as the name reads.
     */
    const val SHARE_CHAT_APPLET_CALLBACK = "chat_share_applet"

}
