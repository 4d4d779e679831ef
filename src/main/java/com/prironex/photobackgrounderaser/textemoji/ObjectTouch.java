/*
 * Callback contract a hosting Context implements to receive gesture ends, Photo selections and
 * edit requests.
 */
package com.prironex.photobackgrounderaser.textemoji;

import com.prironex.photobackgrounderaser.utility.MultiTouchController.PointInfo;

public interface ObjectTouch 
{
	public void objecttouch();
	public void objecttouch(Photo bitmapObject, PointInfo touchPoint);
	public void edittouch(Photo bitmapObject, PointInfo touchPoint);
}
