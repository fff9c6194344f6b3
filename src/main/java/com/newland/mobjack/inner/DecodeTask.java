/*
 * Runs the decoding loop on its own thread while decoder.running is true. Every 50 ms it reads
 * recorded samples and waits until SignalAnalyzer reports a non-negative score. It then gathers
 * samples into a 90000-sample buffer, decodes them, and hands any ApduResponse to the controller.
 */
package com.newland.mobjack.inner;

class DecodeTask implements Runnable {
	final AudioDecoder decoder;

	DecodeTask(AudioDecoder decoder)
	{
		this.decoder=decoder;
	}

	@Override
	public void run()
	{
		AnalysisResult result=new AnalysisResult();
		short [] mainSamples=new short[90000];
		short [] recv=null;
		int i=0, level=0;
		while(decoder.running)
		{
			try
			{
				Thread.sleep(50);
				recv=decoder.recorder.read();

				if(recv==null) continue;

				if(!decoder.signalDetected)
				{
					result=SignalAnalyzer.analyze(recv, 0, recv.length);
					if(result.score>=0)
					{
						if(result.score>200) i=0;
						decoder.controller.onIdle();
						decoder.signalDetected=true;
					}
					else
					{
						if(level < result.score)
						{
							level = result.score;
							i=0;
						}
						else
						{
							if(result.score>=-3&&level<-50)
							{
								i=0;
								System.out.println("Perheps DATA");
							}

							if(result.score>=-3)
							{
								level=0;
								i=0;
							}
							else
							{
								i=0;
							}
						}
						continue;
					}
				}

				if(decoder.signalDetected)
				{
					// Samples are appended at offset i. Decoding waits for more data while measure
					// is not positive and at least 12205 slots remain free.
					System.arraycopy(recv, 0, mainSamples, i, recv.length);
					i += recv.length;

					if((SignalAnalyzer.measure(recv, 0, recv.length)<=0)
						&&i<=mainSamples.length-12205)
					{
						continue;
					}

					try
					{
						if(decoder.controller.isVerbose())
							System.out.printf("To decode %d samples\n", i);

						ApduResponse resp=SignalAnalyzer.decode(result.template,
							mainSamples, i);
						if(resp!=null)
						{
							decoder.controller.onResponse(resp);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					// After each decode attempt, whether or not it succeeded, detection restarts
					// from an empty buffer.
					decoder.signalDetected=false;
					i=0;
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		}
		decoder.running=false;
	}
}
