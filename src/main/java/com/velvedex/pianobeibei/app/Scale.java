/*
 * Reads a packed score file: the whole stream goes through the native a.f().b call, and the result
 * is read as a fixed sequence of entries, an XML entry, a binary XML entry, a MIDI entry, then PNG
 * entries until the data ends. Each entry is a size, a CRC32 and the bytes, and verify recomputes
 * the CRC of each. A separate checksum of the raw input, from a.f().e, is kept in crc.
 */
package com.velvedex.pianobeibei.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;

public class Scale {
	private long crc;

	public void load(InputStream strm) throws IOException
	{
	    // Read to the end: available() and one read may give less than the whole stream.
	    ByteArrayOutputStream all = new ByteArrayOutputStream();
	    byte[] buffer = new byte[8192];
	    int count;
	    while ((count = strm.read(buffer)) != -1)
	        all.write(buffer, 0, count);
	    // The crc covers the raw bytes, not the result of b, and is only updated once parsing has
	    // succeeded.
	    byte[] data = all.toByteArray();
	    load(data);
	    getcrctotqe(data);
	}
	public void load(byte[] data) throws IOException
	{
	    byte[] temp = a.f().b(data);
	    parse(temp);
	}
	public void getcrctotqe(byte[] data) throws IOException
	{
	    crc = a.f().e(data);
	}
	public long getcrc()
	{
		return crc;
	}
	private void parse(byte[] data) throws IOException
	{
	    DataInputStream strm = new DataInputStream(new ByteArrayInputStream(data));
	    //strm >> mXml >> mXmlBin >> mMidi >> png...
	    mXml.Read(strm);
	    mXmlBin.Read(strm);
	    mMidi.Read(strm);
	    mPng.clear();
	    while(strm.available() > 0)
	    {
	        Entry png = new Entry();
	        png.Read(strm);
	        // Entries with size 0 or less are dropped, so PNG indices count only entries with data
	        // and empty ones are never verified.
	        if(png.mData != null) {
	        	mPng.add(png);
	        }	
	    }
	    if(strm.available() > 0)
	    {
	        throw new IOException();
	    }
	}

	public boolean verify()
	{
	    if (!(mXml.verify()
	            && mXmlBin.verify()
	            && mMidi.verify()))
	        return false;
	    for (Entry png : mPng)
	    {
	        if(png.verify()==false)return false;
	    }
	    return true;
	}

	public InputStream getXML()
	{
	    // The stream wraps mData directly, without a copy.
	    return new ByteArrayInputStream(mXml.mData);
	}

	public InputStream getXMLBin()
	{
	    return new ByteArrayInputStream(mXmlBin.mData);
	}

	public InputStream getMidi()
	{
	    return new ByteArrayInputStream(mMidi.mData);
	}
	public byte[] getMidiData()
	{
		return mMidi.mData;
	}
	public int getNumPng() {
	    return mPng.size();
	}

	public InputStream getPng(int i) {
	    return new ByteArrayInputStream(mPng.get(i).mData);
	}
	
	class Entry
	{
		
	    void Read(DataInputStream strm) throws IOException
	    {
	        int size = strm.readInt();
	        // Masking turns the signed int into an unsigned value so it compares with
	        // CRC32.getValue; a stored -1 becomes 4294967295.
	        mCrc = strm.readInt() & 0xFFFFFFFFL;
	        if(size > 0)
	        {
	            // A size beyond the remaining bytes means truncated data and fails the whole load.
	            if(size > strm.available())
	            {
	                throw new IOException();
	            }
	            mData = new byte[size];
	            strm.readFully(mData);
	        }
	        else
	        {
	            mData = null;
	        }
	    }

	    boolean verify()
	    {
	        // An empty entry counts as valid only when stored with CRC 0.
	        if(mData == null)return mCrc == 0;
	        CRC32 crc = new CRC32();
	        crc.update(mData);
	        return mCrc == crc.getValue();
	    }
	    byte[] mData;
	    long mCrc;
	}
	
	ArrayList<Entry> mPng = new ArrayList<Scale.Entry>();
	Entry mXml     = new Entry();
	Entry mXmlBin  = new Entry();
	Entry mMidi    = new Entry();
}
