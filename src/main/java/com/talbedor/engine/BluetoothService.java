package com.talbedor.engine;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * One Bluetooth link of the game, held by its socket.
 */
public class BluetoothService
{
	private final BluetoothSocket mSocket;

	public BluetoothService(BluetoothSocket socket)
	{
		mSocket = socket;
	}

	public void stop()
	{
		try
		{
			mSocket.close();
		}
		catch (IOException e)
		{
			Log.e("BluetoothService", "close of the socket failed", e);
		}
	}
}
