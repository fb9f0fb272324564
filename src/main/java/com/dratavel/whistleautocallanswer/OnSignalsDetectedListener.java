/*
 * Callback a DetectorThread makes each time it decides a whistle was heard.
 */
package com.dratavel.whistleautocallanswer;

public interface OnSignalsDetectedListener {
	void onWhistleDetected();

}
