package com.prironex.photobackgrounderaser.textemoji;

import com.prironex.photobackgrounderaser.utility.BitmapObject;

/**
 * A text image placed on the text canvas, drawn at the opacity the user picks.
 */
public class Photo extends BitmapObject
{
	/** 0 is invisible, 255 opaque. */
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}
}
