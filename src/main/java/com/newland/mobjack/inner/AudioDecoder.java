package com.newland.mobjack.inner;

final class AudioDecoder {
	private Thread thread;
	
	AudioRecorder recorder;
	// CardSwipeSession是刷卡控制器
	CardSwipeSession controller=null;
	
	// running 表明解码线程正在运行
	// signalDetected 是是否检测到业务数据的标志
	boolean running=false, signalDetected=false;

	/**
	 * A constructor, passing the controller as the instance of the card reading 
	 * controller, and the recorder as the instance of the AudioRecorder object. 
	 */
	public AudioDecoder(CardSwipeSession controller, AudioRecorder recorder) {
		this.recorder=recorder;
		this.controller=controller;
	}

	/**
	 * Starts the decoding thread if it is not running yet.
	 */
	public final void startDecoding() {
		// The running flag prevents a second decode thread. signalDetected is cleared so each run
		// starts by searching for a signal.
		if(!running) {
			running=true;
			this.signalDetected=false;
			thread=new Thread(new DecodeTask(this));
			thread.start();
		}
	}

	/**
	 * Stops the decoder and waits briefly for its thread to finish.
	 */
	public final void stopDecoding() {
		try {
			if(running) {
				// Clearing running ends the DecodeTask loop. join waits at most 30 ms, so the
				// thread may still be alive on return.
				running=false;
				thread.join(30);
			}
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}
}
