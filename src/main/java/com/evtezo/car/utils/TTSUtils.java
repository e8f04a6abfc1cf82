package com.evtezo.car.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks texts in Chinese through Android's TextToSpeech, one after another. A listener given
 * with a text is told on the main thread when that text has been spoken; it stays set until
 * removeOnVoiceCompletedListener() or a later playText(text, listener).
 */
public class TTSUtils {
    private static TTSUtils instance;
    private final Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private boolean speaking;
    private int utteranceCount;
    private OnVoiceCompletedListener listener;
    private String listenerUtteranceId;

    public interface OnVoiceCompletedListener {
        void onVoiceCompleted();
    }

    private TTSUtils(Context context) {
        // The application context, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public static TTSUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TTSUtils(context);
        }
        return instance;
    }

    /**
     * Starts the speech engine.
     */
    public void init() {
        tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set only if the engine starts; otherwise the engine's
                    // default stays.
                    tts.setLanguage(Locale.CHINA);
                }
            }
        });
        // Set right after construction, before the engine has finished starting.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                completed(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                // An error counts as done, so a waiting listener is never left hanging.
                completed(utteranceId);
            }
        });
    }

    /**
     * Turns speech on; until then texts are not spoken.
     */
    public void startSpeaking() {
        speaking = true;
    }

    /**
     * Keeps any listener set before; that listener fires only for its own text.
     */
    public void playText(String text) {
        speak(text);
    }

    public void playText(String text, OnVoiceCompletedListener l) {
        // One listener at a time: a new one replaces the old, and the earlier text's end is no
        // longer reported.
        listener = l;
        listenerUtteranceId = speak(text);
    }

    public void removeOnVoiceCompletedListener() {
        listener = null;
        listenerUtteranceId = null;
    }

    /**
     * Stops the engine; the next getInstance() makes a new one, to be started with init().
     */
    public void destroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // The next getInstance() builds a fresh object; this one keeps its shut-down engine.
        instance = null;
    }

    /**
     * @return the utterance id of the text
     */
    private String speak(String text) {
        // Ids are unique within one instance: "tts1", "tts2", and so on.
        String utteranceId = "tts" + (++utteranceCount);
        if (tts == null || !speaking) {
            // Not spoken counts as spoken at once, so whoever waits for the end goes on.
            completed(utteranceId);
            return utteranceId;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        // QUEUE_ADD plays texts in order, without cutting off the one being spoken.
        tts.speak(text, TextToSpeech.QUEUE_ADD, params);
        return utteranceId;
    }

    /**
     * Called on the engine's thread; the listener is told on the main thread.
     */
    private void completed(final String utteranceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The id must match, so the end of an earlier text never triggers the current
                // listener.
                if (listener != null && utteranceId.equals(listenerUtteranceId)) {
                    listener.onVoiceCompleted();
                }
            }
        });
    }
}
