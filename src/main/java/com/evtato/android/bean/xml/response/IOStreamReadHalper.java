/*
 * Reads framed binary payloads from a stream; each frame is a 16-byte header, then a 16-byte text
 * length, then the payload. readHeader extracts a compression flag from the header, and
 * readBytes(stream, length) reads an exact byte count. The two framed readers combine them and
 * inflate the payload with java.util.zip when the flag is set. The framed readers consume the
 * stream in order, so the header must still be unread when they are called.
 */
package com.evtato.android.bean.xml.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class IOStreamReadHalper {

      final static int HEADER_LENGTH = 16;
      final static int DATA_LENGTH_LENGTH = 16;

      public static byte readHeader(InputStream stream) {
            byte[] bytes = readBytes(stream, HEADER_LENGTH);
            if (bytes == null)
                  return 0;

            // Keeps only bit 0 of the third header byte, so a byte of 0x21 gives 0x01, meaning
            // compressed. A stream too short for a full header gives 0, which is treated as
            // uncompressed.
            return (byte) (bytes[2] & HeaderOptionsBits.DataCompression);
      }

      /**
       * Reads until exactly length bytes arrive, asking for at most 8192 per call, so a 20000-byte
       * request needs at least three reads. Returns null for a negative length, an early end of
       * stream or an I/O error.
       */
      public static byte[] readBytes(InputStream stream, int length) {
            try {
                  if (length < 0)
                        return null;
                  if (length == 0)
                        return new byte[0];

                  int chunkSize = Math.min(length, 8192);
                  ByteArrayOutputStream outputStream = new ByteArrayOutputStream(chunkSize);
                  byte[] buffer = new byte[chunkSize];
                  int readCount = 0;
                  do {
                        int count = stream.read(buffer, 0,
                                    Math.min(buffer.length, length - readCount));
                        if (count < 0)
                              return null;
                        outputStream.write(buffer, 0, count);
                        readCount += count;
                  } while (readCount < length);

                  return outputStream.toByteArray();
            } catch (Exception e) {
                  e.printStackTrace();
            }
            return null;
      }

      public static byte[] readBytes(InputStream stream) {
            try {
                  byte header = readHeader(stream);
                  boolean isRequiredToUncompress = (header == HeaderOptionsBits.DataCompression);
                  byte[] length = readBytes(stream, DATA_LENGTH_LENGTH);
                  // The length field is decimal text padded with spaces, so "              42"
                  // becomes 42. Non-numeric text, or a short stream that leaves the field null,
                  // throws and ends in the empty array below.
                  int len = Integer
                              .parseInt(new String(length).trim());
                  byte[] bytes = readBytes(stream, len);
                  if (isRequiredToUncompress && bytes.length>0) {
                        bytes = decompress(bytes,0,bytes.length);
                  }
                  return bytes;
            } catch (Exception e) {
                  e.printStackTrace();
            }
            return new byte[0];
      }

      public static byte[] readFileWith128ByteNameInBigin(InputStream stream) {
            try {
                  byte header = readHeader(stream);
                  boolean isRequiredToUncompress = (header == HeaderOptionsBits.DataCompression);
                  byte[] length = readBytes(stream, DATA_LENGTH_LENGTH);
                  int len = Integer
                              .parseInt(new String(length).trim());
                  byte[] bytes = readBytes(stream, len);
                  // The first 128 bytes stay raw and only the rest is inflated. A payload of 128
                  // bytes or fewer is returned exactly as read.
                  int offset = 128;
                  if (isRequiredToUncompress && bytes.length>offset) {
                        bytes = decompress(bytes, offset,bytes.length-offset);
                  }
                  return bytes;
            } catch (Exception e) {
                  e.printStackTrace();
            }
            return new byte[0];
      }


      /* keeps the first offset bytes as they are and inflates the rest */
      public static byte[] decompress(byte[] data,int offset,int length)
      {
    	    if(data==null)
    	    	return null;
    	    
            Inflater inflater = new Inflater();   
            inflater.setInput(data, offset,length);  
            // The output buffer is ten times the input, clamped between 1024 and 1048576 bytes: 50
            // input bytes give 1024, and 200000 give 1048576.
            int size = data.length*10;
            if(size>1024*1024)
                size=1024*1024;
            else if(size<1024)
                size=1024;
                
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(size);
            outputStream.write(data, 0, offset);
                 
            byte[] buffer = new byte[size];  
            int resultLenght;
            while (!inflater.finished()) {  
                 try{
                   resultLenght=inflater.inflate(buffer);  
                   outputStream.write(buffer, 0, resultLenght);  
                   // Stops when inflate makes no progress and wants more input or a dictionary, as
                   // with truncated data; without this check the loop would never end.
                   if (resultLenght == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                       break;
                 }catch (DataFormatException e) {  
                	 e.printStackTrace();
                	 // A corrupt stream ends the loop, so the caller gets the untouched prefix
                	 // plus whatever was inflated before the error.
                	 break;
                 }
            }  
            try {
			    outputStream.close();
		    } catch (IOException e) {
			    e.printStackTrace();
		    }  
            return outputStream.toByteArray();
      }
      
      public static class HeaderOptionsBits {
            public static final int DataCompression = 0x01;
            public static final int Reserved1 = 0x10;
            public static final int Reserved2 = 0x20;
      }
}
