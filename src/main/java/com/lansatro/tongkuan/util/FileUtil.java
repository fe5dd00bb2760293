/*
 * Saves bitmaps as files in one folder on external storage and reads them back. SaveFile writes a
 * JPEG under a given name into that folder, and getImageBitmap looks for the same name in the
 * folder's listing and decodes it. Both rebuild the static file field from path on every call, so
 * they share that field and the folder location.
 */
package com.lansatro.tongkuan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {
	/**
	 * Resolved once when FileUtil loads; changing it moves both saving and loading to another
	 * folder.
	 */
	public static String path=Environment.getExternalStorageDirectory()+File.separator+"adver";
	public static File file;
	public static class ImageUtil{
		/**
         * 判断是否有sd卡
         */
        public static boolean isExist(){
                // True only when the storage state is exactly MEDIA_MOUNTED, so read-only and all
                // other states count as absent.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                        return true;
                }
                return false;
        }
		/**
		 * 保存图片
		 * @param bit
		 * @param filename
		 */
		public static boolean SaveFile(Bitmap bit,String filename){
			file=new File(path);
                if(!file.exists())
                {
                        // mkdir creates only this last folder, so the storage root must already
                        // exist.
                        file.mkdir();//创建文件夹 
                }
                {	
                        File fil=new File(path+File.separator+filename);
                        // A file already present under this name counts as success and is left
                        // untouched, so a different bitmap saved under the same name does not
                        // replace it.
                        if(fil.exists())
                        {
                                return true;
                        }else
                        {
                                OutputStream outStream = null;
                                try 
                                {
                                        fil.createNewFile();
                                        outStream = new FileOutputStream(fil);
                                        // Quality 100 is the highest JPEG setting.
                                        bit.compress(Bitmap.CompressFormat.JPEG, 100, outStream); 
                                        outStream.flush();           
                                        outStream.close();
                                        return true;
                                } catch (IOException e) 
                                {
                                        // On a write failure the stream is closed if it was
                                        // opened, and the method falls through to return false.
                                        e.printStackTrace();
                                        try
                                        {
                                                if(outStream!=null)
                                                        outStream.close();
                                        } catch (IOException ex)
                                        {
                                                ex.printStackTrace();
                                        }
                                }
                        }
                }
                
                return false;
		}
		
		/**
		 * 读取图片
		 * @param filename
		 */
		public static Bitmap getImageBitmap(String filename)
		{
			String filepath; 
			Bitmap bm = null;
			file=new File(path);
			// Returns null when the folder is missing or holds no file whose name equals filename
			// exactly.
			if(file.isDirectory())
			{
				File[] f=file.listFiles();
				for(int i=0;i<f.length;i++)
				{
					if(f[i].getName().equals(filename))
					{
						filepath=file.getAbsolutePath()+File.separator+filename;
						bm=BitmapFactory.decodeFile(filepath);
						break;
					}else
					{
						continue;
					}
				}
			}
			return bm;
		}
	}
	
}
