package com.newland.mobjack.inner;

/**
 * Result of scanning one chunk of samples: a non-negative score means a signal was found, and
 * template is what SignalAnalyzer.decode needs to read it.
 */
final class AnalysisResult {
	int score=-1;
	int template;
}
