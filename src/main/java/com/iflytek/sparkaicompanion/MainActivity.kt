/*
 * Flutter host activity that, once the base activity's setup is done, initializes the shared
 * speech recognizer with itself.
 */
package com.iflytek.sparkaicompanion

import android.os.Bundle
import app.speech.SpeechRecognizerManager
import com.ryanheise.audioservice.AudioServiceActivity

class MainActivity: AudioServiceActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SpeechRecognizerManager.getInstance().init(this)
    }
}
