package com.prironex.photobackgrounderaser.crop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

/**
 * A Parcelable list of IImage entries. Call open() before use and deactivate() once done. A
 * missing entry gives null from getImageAt and -1 from getImageIndex, not an exception.
 */
public interface IImageList extends Parcelable {
    /**
     * Opens all we need internally.
     * 
     * @param cr
     *            The {@link ContentResolver}.
     */
    void open(ContentResolver cr);

    /**
     * Closes the {@link IImageList} and it's internal content.
     */
    void close();

    /**
     * This has to be called if {@link #open(ContentResolver)} is called and the
     * image list is not used anymore.
     */
    void deactivate();

    /**
     * Looks up an entry by content Uri rather than by position. Callers that need the position
     * then use getImageIndex.
     */
    IImage getImageForUri(Uri uri);

    /**
     * @return Count of all {@link IImage}s in this ImageList.
     */
    int getCount();

    /**
     * @param index
     *            Index of the {@link IImage} that is wanted.
     * @return The {@link IImage} or null if one was not found.
     */
    IImage getImageAt(int index);

    /**
     * Checks if the thumbnail for the given Index is available. Note that this
     * might get called in a Thread not the Main Thread.
     * 
     * @param i
     *            Index of the {@link IImage} image at.
     * 
     * @throws java.io.IOException
     *             Thrown if check fails.
     */
    void checkThumbnail(int i) throws IOException;

    /**
     * @param img
     *            from which the index is wanted.
     * @return Index of the {@link IImage} in the list, if the {@link IImage} is
     *         not in the list -1 will be returned;
     */
    int getImageIndex(IImage img);

    /**
     * Removes the {@link IImage} at the given index. This has to be saved after
     * this call.
     * 
     * @param index
     *            Index of the {@link IImage} that shall be removed.
     * @return true if successful.
     */
    boolean removeImageAt(int index);

    /**
     * Removes the given {@link IImage} from this list. This call also can
     * destroy a File represented by the given {@link IImage}. This has to be
     * saved after this call.
     * 
     * @param image
     *            {@link IImage} to be removed.
     * @return true if successful.
     */
    boolean removeImage(IImage image);

    /**
     * @return true if the {@link IImageList} is empty.
     */
    boolean isEmpty();

    /**
     * @return This should return a HashMap with the bucket id as the key and
     *         the group name of that bucket as the value
     */
    HashMap<String, String> getBucketIds();
}
