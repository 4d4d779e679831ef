/*
 * Static helpers that write bitmaps as PNG files into a fixed folder under external storage. They
 * remember the path of the latest save in a shared static field and can also overwrite a file at
 * any given path. The folder is created on demand, and drawable resources can be decoded.
 */
package com.prironex.photobackgrounderaser.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaveUtilCropped 
{
    public static String FILE_EXTENSION = ".png";
    public static String FOLDER="CroppedPhoto";
    
    /**
     * Absolute path of the file most recently targeted by saveImage; shared process-wide and null
     * until the first call.
     */
    public static String FILE_PATH;
    
    
    public static String getFolderPath(Context context)
    {
    	return  Environment.getExternalStorageDirectory()+"/"+ FOLDER +"/";
    }
    
    public static boolean saveImage(Bitmap bitmapSave,int originalbmpwidth,int originalbmpheight,String filename)
    {
        boolean isSaved=false;
        
        File dir = new File(Environment.getExternalStorageDirectory()+"/"+ FOLDER +"/");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        File mFile = new File(dir, filename + FILE_EXTENSION);
        
        // Set before the write, so it names the target file even when the save then fails and the
        // method returns false.
        FILE_PATH=mFile.getAbsolutePath();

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
    
    /**
     * Overwrites filePath in place without creating parent folders; if the directory is missing,
     * opening the stream fails and the method returns false.
     */
    public static boolean replaceSaveImage(Bitmap bitmapSave,int originalbmpwidth,int originalbmpheight,String filePath)
    {
        boolean isSaved=false;
        
        File mFile=new File(filePath);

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
		// Decodes a drawable resource and returns null if it cannot be decoded.
		return BitmapFactory.decodeResource(resource, drawable);
		
	}


}
