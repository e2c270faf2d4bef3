package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;

/**
 * One sound backend in Sound's table. Every method takes the slot id, so that one backend may
 * serve several ids.
 */
public abstract class SoundEffect
{
	public boolean isPaused = false;

	public abstract void play(int Id);

	public abstract void pause(int Id);

	public abstract void resume(int Id);

	public abstract void stop(int Id);

	public abstract void release(int Id);

	public abstract boolean isPlaying(int Id);

	public abstract void setLooping(int Id, boolean shouldLoop);

	public abstract void setPitch(int Id, float pitch);

	public abstract void setVolume(int Id, int volumePercent);

	public abstract float getTimeLeft(int Id);

	public abstract int getVolume(int Id);

	/**
	 * Index of the path in App.filesNames, or -1 when the table does not hold it.
	 */
	static int packedFileIndex(String path)
	{
		for (int i = 0; i < App.filesNumber; i++)
		{
			if (App.filesNames[i].compareTo(path) == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The packed file that holds entry fileIndex. Tries the APK assets first, then the expansion
	 * zip, but only when exactly two expansion files are delivered. If both fail, it returns null.
	 */
	static AssetFileDescriptor openPackedFile(int fileIndex) throws IOException
	{
		AssetFileDescriptor assetDesc = null;

		try
		{
			assetDesc = App.activity.getAssets().openFd("f" + App.filesId[fileIndex] + ".vth.jpg");
		}
		catch (IOException e)
		{
	        if (App.activity.expansionFilesDelivered())
	        {
	        	DefaultActivity.XAPKFile[] xAPKS = App.activity.getXAPKFilesData();

	            if (xAPKS.length == 2)
	            {
					ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(App.activity,
							xAPKS[0].mFileVersion, xAPKS[1].mFileVersion);
					assetDesc = expansionFile.getAssetFileDescriptor("f" + App.filesId[fileIndex] + ".vth.jpg");
	            }
	            else
	            {
	            	e.printStackTrace();
	            }
	        }
	        else
	        {
	        	e.printStackTrace();
	        }
		}
		return assetDesc;
	}
}
