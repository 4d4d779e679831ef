/*
 * Callback a hosting Context implements to hear about object selection and gesture end.
 */
package com.prironex.photobackgrounderaser.utility;

import com.prironex.photobackgrounderaser.utility.MultiTouchController.PointInfo;

public interface ObjectTouch 
{
	public void objecttouch();
	public void objecttouch(BitmapObject bitmapObject, PointInfo touchPoint);
}
