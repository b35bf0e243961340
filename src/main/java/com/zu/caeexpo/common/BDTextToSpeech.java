/*
 * Wraps the TTS SDK's SpeechSynthesizer as a lazily created process-wide singleton that reads text
 * aloud. Construction first copies two offline model files from assets to external storage, then
 * points the synthesizer at those paths and starts it in mixed mode. Callers use speak and stop.
 * The SDK's playback start, progress and finish callbacks are forwarded to one optional event
 * listener, while the synthesis and error callbacks have empty bodies.
 */
package com.zu.caeexpo.common;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.zu.caeexpo.CAEEXPO;
import com.zu.caeexpo.Utils;

/**
 * 
 * 百度文字转语音组件
 *
 */
public class BDTextToSpeech implements SpeechSynthesizerListener {
    /**
     * Set once in initialTts; every speak and stop call goes through it.
     */
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Single optional receiver for playback events; a later setter call replaces the earlier one,
     * and null turns forwarding off.
     */
    BDTextToSpeechEventListener bdTextToSpeechEventListener;
    public void setBdTextToSpeechEventListener(BDTextToSpeechEventListener bdTextToSpeechEventListener) {
        this.bdTextToSpeechEventListener = bdTextToSpeechEventListener;
    }

    public interface BDTextToSpeechEventListener {
        void onSpeechStart(String utteranceId);
        void onSpeechProgressChanged(String utteranceId, int progress);
        void onSpeechFinish(String utteranceId);
    }

    /**
     * Guards only the creation check, so concurrent first calls still build just one instance.
     */
    private static Object locker = new Object();
    private static BDTextToSpeech instance;

    public static BDTextToSpeech getInstance() {
        synchronized (locker) {
            if (instance == null) {
                instance = new BDTextToSpeech();
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way in. The asset copy must run before initialTts because
     * the synthesizer is configured with the copied file paths.
     */
    private BDTextToSpeech() {
        initialEnv();
        initialTts();
    }

    /**
     * 开始朗读
     *
     * @param text      朗读的文字
     * @param stop      是否先停止当前朗读
     * @return
     */
    public int speak(String text, boolean stop) {
        // With stop true the current speech is halted first; the int returned is whatever the
        // synthesizer's speak returns.
        if (stop) {
            this.stop();
        }
        return mSpeechSynthesizer.speak(text);
    }

    /**
     * 停止朗读
     *
     * @return
     */
    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    /**
     * 初始化离线语音合成资源
     */
    private void initialEnv() {
        Utils.copyFromAssetsToSdcard(false, "bd_etts_speech_female.dat", "/sdcard/CAEEXPO/baiduTTS/bd_etts_speech_female.dat");
        Utils.copyFromAssetsToSdcard(false, "bd_etts_text.dat", "/sdcard/CAEEXPO/baiduTTS/bd_etts_text.dat");
    }

    /**
     * 初始化语音合成参数
     */
    private void initialTts() {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(CAEEXPO.getContext());
        // Registers this object, so the SDK calls the on* methods below.
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");

        String textFilename = "/sdcard/CAEEXPO/baiduTTS/bd_etts_text.dat";
        String modelFilename = "/sdcard/CAEEXPO/baiduTTS/bd_etts_speech_female.dat";

        // Same paths the asset copy writes to; if either string changes, both places must change
        // together.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textFilename);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelFilename);
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");// 设置发声人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // Called last, after the context, listener, model files and keys are set.
        mSpeechSynthesizer.initTts(TtsMode.MIX);
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {

    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {

    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {

    }

    /**
     * The three speech callbacks are relayed only when a listener is set, with the SDK's utterance
     * id and progress passed through unchanged.
     */
    @Override
    public void onSpeechStart(String utteranceId) {
        if (bdTextToSpeechEventListener != null) {
            bdTextToSpeechEventListener.onSpeechStart(utteranceId);
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        if (bdTextToSpeechEventListener != null) {
            bdTextToSpeechEventListener.onSpeechProgressChanged(utteranceId, progress);
        }
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        if (bdTextToSpeechEventListener != null) {
            bdTextToSpeechEventListener.onSpeechFinish(utteranceId);
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {

    }
}
