/*
 * Static helpers for the byte handling behind DER-encoded keys, and for file logging. The DER
 * length helpers work as a set: lenofLen sizes the length field at a position, getLenbuf extracts
 * its value bytes, and lenofBuf or Bytetoint turn those bytes into an int. The fixed-length
 * converters pad big integers for key encoding. PackKey chains addPad, GenHash and HexToAsc to
 * turn a password into a hex string. Logging shares the static logPath, logRoll and debugFile, and
 * DeMessage is synchronized so callers never overlap on that one stream.
 */
package com.dalverio.DaToSHCA;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DA_Util {
	public static boolean sysOutLog = false;
	public static boolean writeLog = false;
	public static String appcode = "SHCA";
	public static String subappcode = "Datech";
	
    /**
     * Root of the log tree, a da_log folder in the user's home; Debug_Message writes nothing
     * unless it already exists as a directory.
     */
    public static String logPath = System.getProperty("user.home") + File.separator
                            +"da_log";
	/**
	 * Sets how often DeMessage starts a new folder. It accepts #month, #day, #midday, #hour,
	 * #minute and #week; any other value uses the locale's medium date format.
	 */
	public static String logRoll = "#week";

	private static String FileName = null;
	private static FileOutputStream debugFile = null;

    
    
	public static boolean compareBytes(byte[] byteArr1, byte[] byteArr2) {
		if (byteArr1.length != byteArr2.length)
			return false;

		for (int i = 0; i < byteArr1.length; i++) {
			if (byteArr1[i] != byteArr2[i])
				return false;
		}

		return true;
	}

	// Little-endian: only the two low bytes are filled, the upper two stay zero.
	public static byte[] intToBytes(int x) {
		byte[] result = new byte[4];
		result[3] = (byte) 0x00;
		result[2] = (byte) 0x00;
		// Dividing by 256 takes the second byte, and each cast keeps only the low 8 bits, so
		// 0x1234 gives {0x34, 0x12, 0, 0}.
		result[1] = (byte) (x / 256);
		result[0] = (byte) x;
		return result;
	}

	// DER length encoding (short form, or long form 0x81 / 0x82); null for x <= 0.
	public static byte[] inttoByteArray(int x) {
		byte[] result = null;
		// Example: 300 becomes {0x82, 0x01, 0x2C}, 200 becomes {0x81, 0xC8} and 5 becomes {0x05}.
		if (x >= 0x100) {
			result = new byte[3];
			result[0] = (byte) 0x82;
			result[1] = (byte) (x / 256);
			result[2] = (byte) x;
		} else if (x >= 0x80) {
			result = new byte[2];
			result[0] = (byte) 0x81;
			result[1] = (byte) x;
		} else if (x > 0) {
			result = new byte[1];
			result[0] = (byte) x;
		}
		return result;
	}
    
	/**
	 * Reads the bytes as an unsigned big-endian number, so {0x01, 0x02} gives 258.
	 */
	public static int Bytetoint( byte[] lenBytes)
	{
		int re = 0;
		int i = 0;

		int l = lenBytes.length;

		for(i = 0; i < l; i++)
		{
			// Adding 256 and taking the remainder maps a signed byte from -128..127 onto 0..255.
			re = re*256 + (lenBytes[i]+256)%256;
		}

		return re;
	}

	// Number of bytes taken by a DER length field starting at pos.
	public static int lenofLen(byte[] code,int pos) 
	{
		int re = 1;
		// A negative first byte has its high bit set, which marks the long form. f + 129 equals
		// the low seven bits plus one, so 0x82 (-126) gives 3: the prefix byte and two length
		// bytes.
		int f = code[pos];
		if(f<0)
			re = f + 1 + 128;
		return re;
	}
	
	/**
	 * Reads one byte as unsigned, otherwise the first two bytes as big-endian, so {0x01, 0x2C}
	 * gives 300; any bytes after the second are not read.
	 */
	public static int lenofBuf( byte[] lenBytes) 
	{
		int re = 0;

		int l = lenBytes.length;
		
		if(1 == l)
		    re = (lenBytes[0]+256)%256;
		else
		    re = ((lenBytes[1]+256)%256 + (lenBytes[0]+256)%256*256 );

		return re;
	
	}
	
	/**
	 * lenl comes from lenofLen at the same pos. In short form the single byte is itself the
	 * length; in long form the 0x8n prefix is skipped and the next lenl - 1 bytes are returned.
	 */
	public static byte[] getLenbuf(byte[] code,int pos,int lenl)
	{
		byte[] lenbuf = null;
		if(lenl == 1)
		{
			lenbuf = new byte[1];
			lenbuf[0] = code[pos];
		}
		else
		{
			lenbuf = new byte[lenl - 1];
			System.arraycopy(code,pos+1,lenbuf,0,lenl - 1);
		}
		return lenbuf;
	}

	/**
	 * Left-pads a positive value with zeros to exactly resultByteLen bytes. Zero, negative values
	 * and values needing more bytes throw IllegalArgumentException.
	 */
	public static byte[] toFixedLenByteArray(BigInteger x, int resultByteLen){
		if (x.signum() != 1)
		{throw new IllegalArgumentException("BigInteger not positive.");}

		byte[] x_bytes = x.toByteArray();
		int x_len = x_bytes.length;

		if (x_len <= 0)
		{throw new IllegalArgumentException("BigInteger too small.");}

		// toByteArray adds a leading zero byte when the top bit is set, and it is dropped here. So
		// 0x80 with resultByteLen 4 gives {0, 0, 0, 0x80} and counts as one byte, not two.
		int x_off = (x_bytes[0] == 0) ? 1 : 0;
		x_len -= x_off;

		if (x_len > resultByteLen)
		{throw new IllegalArgumentException("BigInteger too large.");}

		byte[] res_bytes = new byte[resultByteLen];
		int res_off = resultByteLen - x_len;

		System.arraycopy(x_bytes, x_off, res_bytes, res_off, x_len);
		return res_bytes;
	}

	/**
	 * Pads like toFixedLenByteArray but skips the sign check. A leading zero is removed only when
	 * the array is longer than resultByteLen, so a 32-byte value with its top bit set (33 bytes
	 * from toByteArray) still fits in 32. Negative values keep their two's-complement bytes.
	 */
	public static byte[] toFixedLenByteArrayEcc(BigInteger x, int resultByteLen){

		byte[] x_bytes = x.toByteArray();
		int x_len = x_bytes.length;

		if (x_len <= 0)
		{throw new IllegalArgumentException("BigInteger too small.");}

	    int x_off = 0;
	    if (x_bytes.length > resultByteLen){
	    x_off = (x_bytes[0] == 0) ? 1 : 0;
	    x_len -= x_off;
	    }
		if (x_len > resultByteLen)
		{throw new IllegalArgumentException("BigInteger too large.");}

		byte[] res_bytes = new byte[resultByteLen];
		int res_off = resultByteLen - x_len;

		System.arraycopy(x_bytes, x_off, res_bytes, res_off, x_len);
		return res_bytes;
	}

    public static void Debug_Message(String message) {
		
		
		if (new File(logPath).isDirectory()) {
			DeMessage(message, logPath + File.separator, null);
		}
	}
	/**
	 * Appends one record to path/Datech_<date>/<subappcode>_<userId>.log, with the date pattern
	 * taken from logRoll, so each period gets a new folder. The file is opened and closed on every
	 * call. Any exception is printed and swallowed, so none reaches the caller.
	 */
	public static synchronized void DeMessage(String message, String path,
			String userId) {
		String tmpFileName = null;
		String dateString = null;
		if (userId == null)
			userId = "datech";
		try {
			if (logRoll.equalsIgnoreCase("#month")) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
				dateString = df.format(new Date());
			} else if (logRoll.equalsIgnoreCase("#day")) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				dateString = df.format(new Date());
			} else if (logRoll.equalsIgnoreCase("#midday")) {
				// hh is the 12-hour clock, so a morning hour and the afternoon hour with the same
				// number share one folder name.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-hh");
				dateString = df.format(new Date());
			} else if (logRoll.equalsIgnoreCase("#hour")) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH");
				dateString = df.format(new Date());
			} else if (logRoll.equalsIgnoreCase("#minute")) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
				dateString = df.format(new Date());
			} else if (logRoll.equalsIgnoreCase("#week")) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-w");
				dateString = df.format(new Date());
			} else {
				Date date = new Date();
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
				dateString = df.format(date);
			}
			dateString = "Datech_" + dateString;

			// mkdir creates only the last level, so path itself must already exist.
			if ((new File(path + dateString)).isDirectory() != true) {
				(new File(path + dateString)).mkdir();
			}
			path = path + dateString + File.separator;

			tmpFileName = path + subappcode + "_" + userId + ".log";
			debugFile = new FileOutputStream(tmpFileName, true);

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Timestamp and message are written with no separator between them and no line break
			// after; getBytes uses the platform default charset.
			debugFile.write(df.format(new Date()).getBytes());
			debugFile.write(message.getBytes());

			debugFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
	// Derives a 32-char lowercase hex key from the password.
	public static byte[] PackKey(byte[] Password)
	{

		byte OutKey[];
		byte outdata[] = null;

		if((outdata = GenHash(Password,Password.length)) == null)
			return null;
		if((OutKey = HexToAsc(outdata,outdata.length)) == null)
			return null;

		return OutKey;
	}
	
	// XOR-folds the padded input into 16 bytes, then XORs with a fixed string.
	private static byte[] GenHash(byte[] indata,int insize)
	{
		byte msg[] = new byte[16];
		byte data[] = new byte[4096];
		String secret = "DEANCOMPUTERTECH";
		byte outdata[] = new byte[16];

		// addPad rounds input of any length up to whole 16-byte blocks, so data always holds at
		// least one block.
		data = addPad(indata,insize);
		int blocks = data.length/16;

		int i, t;


		System.arraycopy(data,0,msg,0,16);

		// Each later block is XORed into the running 16 bytes, so the result depends on every
		// block.
		for(i=1; i<blocks; i++)
		{
			for(t=0; t<16; t++)
			{
				int ret = msg[t] ^ data[i*16+t];
				msg[t] =(byte) ret;   

			}

				
		}

		// XORs each byte with the matching character of a fixed 16-character string.
		for (t=0; t<16; t++)
		{
			
			int ret = msg[t] ^ secret.charAt(t);
			msg[t] =(byte) ret; 

		}

		System.arraycopy(msg,0,outdata,0,16);

		return outdata;
	}
	
	// PKCS#7-style padding of the last block; the buffer holds the whole blocks, then the padded one.
	private static byte[] addPad(byte[] data,int insize)
	{
			byte lastbytes[] = new byte[20];
			int cfb_block = 16;
			// Example: insize 20 gives pad_bytes 12, leftbytes 4 and tail_bytes 16. Bytes 16..19
			// go to lastbytes[0..3] and lastbytes[4..15] become 12, for 32 bytes in all. A
			// multiple of 16 gets one extra block of 16s, and empty input yields a single block of
			// 16s.
			int pad_bytes = cfb_block - insize % cfb_block;
			int leftbytes = 16 - pad_bytes;
			int tail_bytes = insize - leftbytes;
			byte outdata[] = new byte[tail_bytes + 16];


			System.arraycopy(data,tail_bytes,lastbytes,0,leftbytes);


			for(int i=0; i<pad_bytes; i++)
				lastbytes[15 - i]= (byte) pad_bytes; 

			System.arraycopy(data,0,outdata,0,tail_bytes);
			System.arraycopy(lastbytes,0,outdata,tail_bytes,16);
			return outdata;
	}
	
	/**
	 * Writes two lowercase hex digits per byte, high nibble first, so {0x3F} becomes the ASCII
	 * bytes '3' 'f'.
	 */
	private static byte[] HexToAsc(byte[] sour,int inlen)
	{
		int n;
		int c;
		byte dest[] = new byte[inlen*2];
		
		
		for(int i=0;i<inlen*2;i++)
		{
			if(((i % 2!=0))) 
				n = sour[i/2]&0x0F;
			else
				n = (sour[i/2]>>4)&0x0F;
			if(n < 10)
			{
				c = 0x30 + n;
				// intToBytes is little-endian, so its first byte holds the character code that is
				// copied.
				byte m[] = intToBytes(c);
				System.arraycopy(m,0,dest,i,1);
			}
			else
			{
				c = 0x61 + (n-10);
				byte m[] = intToBytes(c);
				System.arraycopy(m,0,dest,i,1);
			}
		}
		return dest;
	}
	
}
