/*
 * Declares an abstract class with no members, so it cannot be instantiated directly.
 */
package com.iflytek.sparkaicompanion.speech.utils;

public abstract class SpeechUtils {
}
