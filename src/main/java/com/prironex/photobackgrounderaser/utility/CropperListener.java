/*
 * Callback interface with one no-argument method, signalled once cropping completes.
 */
package com.prironex.photobackgrounderaser.utility;

public interface CropperListener 
{
	void onCroppingCompleted();
}
