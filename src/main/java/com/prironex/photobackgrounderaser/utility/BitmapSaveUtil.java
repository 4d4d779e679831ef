/*
 * Static helpers that build a fixed folder path under external storage, create the folder on
 * demand, write bitmaps into it as PNG files and decode drawable resources.
 */
package com.prironex.photobackgrounderaser.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaveUtil 
{
    public static String FILE_EXTENSION = ".png";
    public static String FOLDER="PhotoBackgroundEraser";
    
    
    public static String getFolderPath(Context context)
    {
    	return  Environment.getExternalStorageDirectory()+"/"+ FOLDER +"/";
    }
    
    /**
     * Writes filename plus the extension into the folder, overwriting any existing file, and
     * returns false if opening or writing the stream throws; quality 100 has no effect on lossless
     * PNG.
     */
    public static boolean saveImage(Bitmap bitmapSave,int originalbmpwidth,int originalbmpheight,String filename) 
    {
        boolean isSaved=false;
        
        File dir = new File(Environment.getExternalStorageDirectory()+"/"+ FOLDER +"/");
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        File mFile = new File(dir, filename + FILE_EXTENSION);

        // Try-with-resources closes the stream even when compress or flush fails.
        try (FileOutputStream out = new FileOutputStream(mFile)) {
            bitmapSave.compress(Bitmap.CompressFormat.PNG, 100, out); 
            out.flush();
            isSaved=true;
        } catch (Exception e) 
        {
            e.printStackTrace();
            isSaved=false;
        }
        return isSaved;
    }

    public static File getFolder() {
        File dir = new File(Environment.getExternalStorageDirectory()+"/"+ FOLDER +"/");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    public static Bitmap getBitmap(int drawable, Resources resource) 
	{
		// Returns null if the resource cannot be decoded as an image.
		return BitmapFactory.decodeResource(resource, drawable);
		
	}


}
