// Stand-in for the Baidu speech SDK's TtsMode: how the synthesizer runs (online, offline or mixed).
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
