package com.belrevex.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;

/**
 * The one text-to-speech voice of the app, shared by the services and the rate screen. Texts and
 * silences asked for before the engine is ready wait in order and are sent once it is.
 */
public class SpeechSpeaker implements TextToSpeech.OnInitListener {
	private static SpeechSpeaker instance;

	public boolean smsMuted = false;
	public boolean callMuted = false;
	public boolean appNotiMuted = false;
	public boolean notiMuted = false;
	public boolean toastMuted = false;

	final Context context;
	TextToSpeech tts;
	boolean ready = false;
	boolean shutDown = false;
	/** The rate and pitch last set, given again to an engine started after a shutdown. */
	float rate = 1.0f, pitch = 1.0f;
	/** Texts (String) and silences (Long, in ms) waiting for the engine, in the order asked. */
	final ArrayList<Object> pending = new ArrayList<Object>();

	private SpeechSpeaker(final Context context) {
		this.context = context;
		start();
	}

	private void start() {
		shutDown = false;
		ready = false;
		tts = new TextToSpeech(context, this);
		tts.setSpeechRate(rate);
		tts.setPitch(pitch);
	}

	/**
	 * Returns the shared speaker with the given rate and pitch, starting a new engine if the last
	 * one was shut down (as speak does, for a holder that kept the speaker).
	 */
	public static SpeechSpeaker getInstance(final Context ctx, final float rate, final float pitch) {
		if (instance == null) {
			instance = new SpeechSpeaker(ctx.getApplicationContext());
		} else if (instance.shutDown) {
			instance.start();
		}
		instance.setSpeechRate(rate);
		instance.setPitch(pitch);
		return instance;
	}

	@Override
	public void onInit(final int status) {
		if (status == TextToSpeech.SUCCESS) {
			ready = true;
			for (Object item : pending) {
				if (item instanceof Long) {
					tts.playSilence((Long) item, TextToSpeech.QUEUE_ADD, null);
				} else {
					tts.speak((String) item, TextToSpeech.QUEUE_ADD, null);
				}
			}
			pending.clear();
		}
	}

	public void setSpeechRate(final float rate) {
		this.rate = rate;
		tts.setSpeechRate(rate);
	}

	public void setPitch(final float pitch) {
		this.pitch = pitch;
		tts.setPitch(pitch);
	}

	public void speak(final String text) {
		if (shutDown) {
			start();
		}
		if (ready) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null);
		} else {
			pending.add(text);
		}
	}

	public void playSilence(final long ms) {
		if (shutDown) {
			start();
		}
		if (ready) {
			tts.playSilence(ms, TextToSpeech.QUEUE_ADD, null);
		} else {
			pending.add(Long.valueOf(ms));
		}
	}

	public void stop() {
		pending.clear();
		tts.stop();
	}

	public void shutdown() {
		tts.shutdown();
		shutDown = true;
		ready = false;
	}
}
