/*
 * Writes and reads files in the app's private storage as raw bytes, 4-byte ints and floats, and
 * strings that follow an int length. Values are read back with no tags, so the reader must call
 * the read methods in the same order and with the same types as the writes. readString needs the
 * length, so a caller first calls readInt and then passes that value. ByteBuffer's default
 * big-endian order is used on both sides.
 */
package com.tms.savethebird.util;

import android.content.Context;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BinaryFileHandler
{
	String fileName;
	
	/**
	 * Only the stream for the last open call is meant to be used; close() shuts whichever of the
	 * two is non-null.
	 */
	FileOutputStream fos;
	FileInputStream fis;
	
	byte[] fourByteReuse = new byte[4];
	/**
	 * Eight bytes are allocated but only the first four are written; the absolute putInt/putFloat
	 * leave the buffer position at 0.
	 */
	ByteBuffer bufferReuse = ByteBuffer.allocate(8);
	
	public void OpenForWrite(String fileName, Context context)
	{
		this.fileName = fileName;
		
		try
		{
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		}catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when the file does not exist, and in that case does not replace fis.
	 */
	public boolean OpenForRead(String fileName, Context context)
	{
		boolean res = true;
		this.fileName = fileName;
		
		try
		{
			fis = context.openFileInput(fileName);
		}catch (FileNotFoundException e)
		{
			res = false;			
		}
		
		return res;
	}
	
	public void close() throws IOException
	{
		if (fos != null)
			fos.close();
		if (fis != null)
			fis.close();
	}
	
	public void addByte(byte data) throws IOException
	{
		fos.write(data);
	}
	
	public void addString(String data) throws IOException
	{
		// add the length in 4 bytes form
		addInt(data.length());
		
		// Write the byte array to file...
		fos.write(data.getBytes());
	}
	
	public void addInt(int data) throws IOException
	{
		bufferReuse.putInt(0, data);
		
		fos.write(bufferReuse.array(), 0, 4);
	}
	
	public void addFloat(float data) throws IOException
	{
		bufferReuse.putFloat(0, data);
		fos.write(bufferReuse.array(), 0, 4);
	}
	
	public byte readByte() throws IOException
	{
		// At end of stream read() gives -1, and the cast turns it into the byte -1, the same value
		// as a stored 0xFF.
		return (byte)fis.read();
	}
	
	public int readInt() throws IOException
	{
		// Fewer than 4 bytes from this single read raises EOFException instead of giving a partial
		// value.
		if (fis.read(fourByteReuse, 0, 4) < 4)
			throw new EOFException();
		ByteBuffer bb = ByteBuffer.wrap(fourByteReuse);
		
		return bb.getInt();
	}
	
	public float readFloat() throws IOException
	{
		if (fis.read(fourByteReuse, 0, 4) < 4)
			throw new EOFException();
		ByteBuffer bb = ByteBuffer.wrap(fourByteReuse);
		
		return bb.getFloat();
	}
	
	public String readString(int length) throws IOException
	{
		byte[] temp = new byte[length];
		// length bytes are read in one call; a short read raises EOFException, and the bytes are
		// decoded with the platform default charset.
		if (fis.read(temp, 0, length) < length)
			throw new EOFException();
		
		return new String(temp);
	}
}
