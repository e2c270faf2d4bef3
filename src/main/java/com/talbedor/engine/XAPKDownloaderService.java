package com.talbedor.engine;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The game's expansion file downloader, checking the licence with the game's key and salt.
 */
public class XAPKDownloaderService extends DownloaderService
{
	@Override
	public String getPublicKey()
	{
		return App.BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT()
	{
		return App.SALT;
	}
}
