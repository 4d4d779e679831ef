/*
 * Holds one gallery image's file path and whether it is selected.
 */
package com.prironex.photobackgrounderaser.gallery;

public class GalleryModel {
    public String filePath;
    public boolean isChecked = false;
}
