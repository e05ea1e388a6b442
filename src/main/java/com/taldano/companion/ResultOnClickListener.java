/*
 * Callback through which a list row hands its clicked VideoInfo to a host.
 */
package com.taldano.companion;

public interface ResultOnClickListener {
	void onResultClicked(VideoInfo item);
}
