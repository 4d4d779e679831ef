package com.prironex.photobackgrounderaser.crop;

/**
 * One entry of an IImageList.
 */
public interface IImage {
}
