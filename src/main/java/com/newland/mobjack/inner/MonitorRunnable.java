/*
 * Runs the monitor's polling loop on the thread that HeadsetMonitor.start creates.
 */
package com.newland.mobjack.inner;

class MonitorRunnable implements Runnable{

	final HeadsetMonitor monitor;

	MonitorRunnable(HeadsetMonitor headsetMonitor) {
		this.monitor = headsetMonitor;
	}

	@Override
	public void run() {
		monitor.pollHeadset();
	}
	
	
}
