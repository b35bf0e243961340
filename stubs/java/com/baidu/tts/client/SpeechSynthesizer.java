// Stand-in for the Baidu speech SDK's SpeechSynthesizer: speak logs the text and reports the utterance's
// start and finish to the listener on the main looper; every call answers 0 (success).
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    private static final String TAG = "SpeechSynthesizer";
    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private Map<String, String> params = new HashMap<>();
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private int nextUtteranceId;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    /**
     * Plays no audio, unlike the Baidu SDK: it logs the text and posts just onSpeechStart then
     * onSpeechFinish to the main looper, never the synthesis or progress events.
     */
    public int speak(final String text) {
        final String utteranceId = String.valueOf(nextUtteranceId++);
        Log.i(TAG, "speak " + utteranceId + ": " + text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSpeechStart(utteranceId);
                    listener.onSpeechFinish(utteranceId);
                }
            }
        });
        return 0;
    }

    /**
     * Only drops callbacks not yet run, since nothing is playing to halt.
     */
    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
}
