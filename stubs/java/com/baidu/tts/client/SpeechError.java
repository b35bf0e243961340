// Stand-in for the Baidu speech SDK's SpeechError: an error reported to SpeechSynthesizerListener.onError
// (the stand-in reports none).
package com.baidu.tts.client;

public class SpeechError {
}
