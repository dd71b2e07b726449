/*
 * Builds the binary request frames sent to a cryptographic service and parses the replies that
 * come back: each Pkg_ method packs its arguments into a byte array, and the matching UnPkg_ or
 * Unpkg_ method pulls the result out of the reply. Every request except the 4-byte logout frame
 * starts with a 4-byte big-endian command code and a 4-byte length that counts every byte after
 * those eight. Most fields after that are a 4-byte big-endian length followed by the data. Replies
 * carry a status word at offset 4, a length word at offset 8 and the payload from offset 12. Some
 * parsers check the length word strictly and others take everything after offset 12; on failure
 * they return null or the 4-byte status, depending on the method. The private helpers at the top
 * do all the integer and byte conversion, and no method writes a static field, so callers only
 * need to pair each Pkg_ call with its matching parser.
 */
package com.dalverio.DaToSHCA;

import org.bouncycastle.util.Arrays;

import java.security.cert.CertificateEncodingException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class ccb_csp_pack
{

	/**
	 * Width in bytes of each slot the RSA key serializers reserve for the modulus, the public
	 * exponent and the private exponent. 256 bytes holds a 2048-bit value, and each value is
	 * right-aligned in its slot with zero fill in front.
	 */
	private static int MAX_RSA_MODULUS_LEN = 256;
	/**
	 * Width in bytes of each prime-sized slot in the private-key serializer: p, q, the two CRT
	 * exponents and the CRT coefficient. It is half the modulus slot.
	 */
	private static int MAX_RSA_PRIME_LEN = 128;
	/**
	 * Fixed 292-byte (0x124) buffer that the ECC sign and decrypt packers copy into the key slot
	 * whenever the key number is not 0. Its length matches the 0x124 key length those frames
	 * declare, and no method here writes to it.
	 */
	private static byte curveData0[] = new byte[292];

	/**
	 * Reads any number of bytes as one unsigned big-endian number; it is used on the 4-byte status
	 * words of replies. Each step multiplies the running value by 256 and adds the next byte, so
	 * with int overflow only the last four bytes survive: for a 12-byte input the result equals
	 * bytes 8 to 11 read big-endian.
	 */
	private static int Bytetoint(byte[] lenBytes)
	{
		int rv = 0;
		int i = 0, len = lenBytes.length;

		for (i = 0; i < len; i++)
		{
			// Adding 256 and taking the remainder turns a signed byte into 0..255: a byte of -1
			// gives 255 % 256 = 255, and a byte of 5 gives 261 % 256 = 5.
			rv = rv * 256 + ((lenBytes[i] + 256) % 256);
		}
		return rv;
	}

	/**
	 * Encodes n as four big-endian bytes by shifting and masking, so negative values keep their
	 * two's-complement bytes: 0xa033 becomes 00 00 A0 33 and -1 becomes FF FF FF FF.
	 */
	private static byte[] intToBytes(int n)
	{
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	 * Reverses intToBytes, reading exactly the first four bytes of b as a big-endian int. The
	 * masks stop sign extension, so 00 00 01 00 reads as 256, and an array shorter than four bytes
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static int bytesToInt(byte[] b)
	{
		// 将最低位保存在最低位
		return b[3] & 0xff | (b[2] & 0xff) << 8 | (b[1] & 0xff) << 16 | (b[0] & 0xff) << 24;
	}

	/**
	 * Little-endian counterpart of bytesToInt: b[0] is the least significant byte, so 24 01 00 00
	 * reads as 0x124.
	 */
	@SuppressWarnings("unused")
	private static int bytesToIntCom(byte[] b)
	{
		// 将最低位保存在最高位
		return b[0] & 0xff | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	/**
	 * Writes x as four little-endian bytes using division rather than shifts. It is used for the
	 * algorithm and key-number values that the heart-digest and envelope packers place after a
	 * big-endian length prefix. For non-negative x, 0x124 becomes 24 01 00 00. For negative x the
	 * division truncates toward zero, so -1 becomes FF 00 00 00.
	 */
	private static byte[] inttoByteCharArray(int x)
	{
		if (x > Integer.MAX_VALUE)
		{
			return null;
		}

		byte[] ret = new byte[4];
		ret[3] = (byte) (x / 256 / 256 / 256);
		ret[2] = (byte) (x / 256 / 256);
		ret[1] = (byte) (x / 256);
		ret[0] = (byte) x;
		return ret;
	}

	/**
	 * Big-endian form of the same division-based encoding, used for most command codes and length
	 * words: 0x9150 becomes 00 00 91 50 and 20 becomes 00 00 00 14. For non-negative x the bytes
	 * match intToBytes.
	 */
	private static byte[] inttoByteArray(int x)
	{
		if (x > Integer.MAX_VALUE)
		{
			return null;
		}

		byte[] ret = new byte[4];
		ret[0] = (byte) (x / 256 / 256 / 256);
		ret[1] = (byte) (x / 256 / 256);
		ret[2] = (byte) (x / 256);
		ret[3] = (byte) x;
		return ret;
	}

	/**
	 * Builds the 4-byte logout frame 00 02 00 00, which has only a command code and no length or
	 * body; the login frame's command is 00 01 00 00.
	 */
	public static byte[] Pkg_Data_Logout()
	{
		byte[] logout = new byte[4];
		logout[1] = (byte) 0x02;

		return logout;
	}

	/**
	 * Reverses the byte order of an int: it splits the value into four bytes, least significant
	 * first, then reassembles them with b[0] as the most significant byte.
	 */
	private static int toLittleEndianint(int lenBytes)
	{
		byte b[] = new byte[4];
		b[0] = (byte) (0x000000ff & lenBytes);
		b[1] = (byte) ((0x0000ff00 & lenBytes) >> 8);
		b[2] = (byte) ((0x00ff0000 & lenBytes) >> 16);
		b[3] = (byte) ((0xff000000 & lenBytes) >> 24);

		// Example: 0x00000120 splits into 20 01 00 00, which reassembles as 0x20010000; applying
		// the method twice returns the original value.
		int ret = (b[3] & 0xff) | ((b[2] & 0xff) << 8) | ((b[1] & 0xff) << 16) | ((b[0] & 0xff) << 24);

		return ret;
	}

	@SuppressWarnings("unused")
	private static int toBigEndianint(int lenBytes)
	{
		byte b[] = new byte[4];
		b[3] = (byte) (0x000000ff & lenBytes);
		b[2] = (byte) ((0x0000ff00 & lenBytes) >> 8);
		b[1] = (byte) ((0x00ff0000 & lenBytes) >> 16);
		b[0] = (byte) ((0xff000000 & lenBytes) >> 24);

		int ret = (b[0] & 0xff) | ((b[1] & 0xff) >> 8) | ((b[2] & 0xff) >> 16) | ((b[3] & 0xff) >> 24);

		return ret;
	}

	/**
	 * Builds the fixed 53-byte login frame. It holds command 00 01 00 00, then length 45 (53 bytes
	 * minus the 8-byte header), then the 13 ASCII greeting bytes at offsets 8 to 20, then the
	 * password as transformed by DA_Util.PackKey. String.getBytes() without a charset uses the
	 * platform default, so a non-ASCII password can encode differently on different platforms.
	 */
	static byte[] Pkg_Data_Login(String Password)
	{
		byte[] pOutData1 = new byte[53];
		byte[] login = new byte[4];
		login[1] = (byte) 0x01;
		byte[] datalen = intToBytes(45);
		byte[] hello = "Hello,server!".getBytes();
		// The packed password is right-aligned so that it ends at byte 53: a 32-byte result starts
		// at offset 21, right after the greeting, and a shorter one leaves zero bytes between
		// them.
		byte[] password = DA_Util.PackKey(Password.getBytes());

		System.arraycopy(login, 0, pOutData1, 4 - login.length, login.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(hello, 0, pOutData1, 21 - hello.length, 13);// 21 = 8 + 13
		System.arraycopy(password, 0, pOutData1, 53 - password.length, password.length);
		return pOutData1;
	}

	/**
	 * Returns everything after the first four bytes of the input, so a 36-byte input yields 32
	 * bytes. An input of four bytes or fewer gives null. A null input raises a
	 * NullPointerException that is caught and printed to standard error, and the method also
	 * returns null.
	 */
	public static byte[] UnPkg_Data_Login(byte[] InPutData)
	{

		byte[] password = null;

		try
		{
			if (InPutData.length > 4)
				password = new byte[InPutData.length - 4];
			for (int i = 4; i < InPutData.length; i++)
			{
				password[i - 4] = InPutData[i];
			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return password;
	}

	/**
	 * Serializes an RSA public key into a fixed 516-byte block. The block holds a 4-byte
	 * big-endian bit count, then the modulus right-aligned in a 256-byte slot ending at offset
	 * 260, then the public exponent right-aligned in a 256-byte slot ending at offset 516. Bytes
	 * no value covers stay zero.
	 */
	private static byte[] RSAPublicKey2Byte(RSAPublicKeySpec pubKey)
	{
		byte[] retByte = new byte[4 + MAX_RSA_MODULUS_LEN * 2];
		byte[] tmpByte = null;
		int pos = 0;
		byte val = 0;
		int keyLen = 0;

		Arrays.fill(retByte, val);

		// The bit count is the length of BigInteger.toByteArray() times 8. That array is the
		// minimal two's-complement form, so it gains a leading zero byte whenever the top bit of
		// the value's top byte is set. A 128-byte array records 1024.
		keyLen = pubKey.getModulus().toByteArray().length;
		pos = 0;
		tmpByte = intToBytes(keyLen * 8);
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = pubKey.getModulus().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = pubKey.getPublicExponent().toByteArray();
		// With the common exponent 65537, toByteArray gives the three bytes 01 00 01, which land
		// at offsets 513 to 515.
		pos = 4 + MAX_RSA_MODULUS_LEN * 2 - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		return retByte;
	}

	/**
	 * Serializes an RSA CRT private key into a fixed 1412-byte block (4 + 3 × 256 + 5 × 128).
	 * After the bit count come the modulus, public exponent and private exponent in 256-byte slots
	 * ending at 260, 516 and 772. Then p, q, the two prime exponents and the CRT coefficient fill
	 * 128-byte slots ending at 900, 1028, 1156, 1284 and 1412, each right-aligned with leading
	 * zeros.
	 */
	@SuppressWarnings("unused")
	private static byte[] RSAPrivateKey2Byte(RSAPrivateCrtKeySpec priKey)
	{
		byte[] retByte = new byte[4 + MAX_RSA_MODULUS_LEN * 3 + MAX_RSA_PRIME_LEN * 5];
		byte[] tmpByte = null;
		int pos = 0;
		byte val = 0;
		int keyLen = 0;

		Arrays.fill(retByte, val);

		keyLen = priKey.getModulus().toByteArray().length;
		pos = 0;
		tmpByte = intToBytes(keyLen * 8);
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = priKey.getModulus().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = priKey.getPublicExponent().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN * 2 - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = priKey.getPrivateExponent().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN * 3 - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = priKey.getPrimeP().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN * 3 + MAX_RSA_PRIME_LEN - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = priKey.getPrimeQ().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN * 3 + MAX_RSA_PRIME_LEN * 2 - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = priKey.getPrimeExponentP().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN * 3 + MAX_RSA_PRIME_LEN * 3 - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = priKey.getPrimeExponentQ().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN * 3 + MAX_RSA_PRIME_LEN * 4 - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		tmpByte = priKey.getCrtCoefficient().toByteArray();
		pos = 4 + MAX_RSA_MODULUS_LEN * 3 + MAX_RSA_PRIME_LEN * 5 - tmpByte.length;
		System.arraycopy(tmpByte, 0, retByte, pos, tmpByte.length);

		return retByte;
	}

	/**
	 * 发送摘要请求消息
	 * @param msg
	 * @param alg
	 * @return
	 * @throws CertificateEncodingException
	 */
	public static byte[] Pkg_Data_heart_digest(byte[] msg, int alg) throws CertificateEncodingException
	{

		// The frame is a 16-byte head, then the message, then a 4-byte algorithm length and a
		// 4-byte algorithm value. A 32-byte message gives 56 bytes with a length word of 48, the
		// algorithm length at offsets 48 to 51 and the algorithm at 52 to 55.
		byte[] retData = new byte[0x10 + msg.length + 4 + 4];
		byte[] cmd = intToBytes(0xa033);// 0xa000 + 0x033
		byte[] msgLen = intToBytes(msg.length);
		byte[] algLen = intToBytes(4);
		// The algorithm value is written little-endian by inttoByteCharArray while every other
		// field here is big-endian, so alg 3 goes out as 03 00 00 00.
		byte[] algData = inttoByteCharArray(alg);
		byte[] inDataLen = intToBytes(8 + msg.length + 4 + 4);
		byte[] digestAlgo = intToBytes(0);

		// The head holds command 00 00 A0 33 at offset 0, the length at 4, a zero word at 8 where
		// other frames put a key number, and the message length at 12.
		System.arraycopy(cmd, 0, retData, 4 - cmd.length, cmd.length);
		System.arraycopy(inDataLen, 0, retData, 8 - inDataLen.length, inDataLen.length);
		System.arraycopy(digestAlgo, 0, retData, 12 - digestAlgo.length, digestAlgo.length);

		// Any exception from these copies is rethrown as a CertificateEncodingException with no
		// message or cause, so the caller never sees the original exception.
		try
		{
			System.arraycopy(msgLen, 0, retData, 0x10 - msgLen.length, msgLen.length);
			System.arraycopy(msg, 0, retData, 0x10, msg.length);
			System.arraycopy(algLen, 0, retData, 0x10 + msg.length + 4 - algLen.length, algLen.length);
			System.arraycopy(algData, 0, retData, 0x10 + msg.length + 4, algData.length);
		}
		catch (Exception e)
		{
			throw new CertificateEncodingException();
		}

		return retData;
	}

	/**
	 * 发送生成RSA密钥对消息
	 * @param nKeyNumber
	 * @param nModulus
	 * @return
	 */
	static byte[] Pkg_Data_GenerateRSAKeyPair(int nKeyNumber, int nModulus)
	{

		// Builds the fixed 28-byte RSA key-generation request: command 00 00 42 00, length 20, and
		// the key number at 8. After that come a length of 4 with the modulus argument at 16, and
		// a length of 4 with the public exponent at 24. The key number has no length prefix of its
		// own, unlike the two later fields.
		byte[] pOutData1 = new byte[28];
		byte[] cmd = new byte[4];
		cmd[2] = (byte) 0x42;
		byte[] datalen = inttoByteArray(20);
		byte[] KeyNumber = inttoByteArray(nKeyNumber);
		byte[] ModulusLen = inttoByteArray(4);
		byte[] Modulus = inttoByteArray(nModulus);
		byte[] PublicExponentLen = inttoByteArray(4);
		// The public exponent is not a parameter: every request asks for 65537, sent as 00 01 00
		// 01.
		byte[] PublicExponent = inttoByteArray(65537);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(ModulusLen, 0, pOutData1, 16 - ModulusLen.length, ModulusLen.length);
		System.arraycopy(Modulus, 0, pOutData1, 20 - Modulus.length, Modulus.length);
		System.arraycopy(PublicExponentLen, 0, pOutData1, 24 - PublicExponentLen.length, PublicExponentLen.length);
		System.arraycopy(PublicExponent, 0, pOutData1, 24, PublicExponent.length);

		return pOutData1;
	}

	/**
	 * 解析生成RSA密钥对消息
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_GenerateRSAKeyPair(byte[] InPutData)
	{

		// Parses the key-generation reply. A reply longer than 16 bytes holds a public key length
		// at offsets 8 to 11, the public key, a private key length right after it, then the
		// private key, and only the private key bytes are returned. A shorter reply has its status
		// at offset 4 logged, and the method returns null.
		byte[] RSAKeyPair = null;
		byte[] nPuklen = new byte[4];
		byte[] nPrklen = new byte[4];

		int publickeylen = 0;
		int privatekeylen = 0;
		int errCode = 0;

		try
		{
			if (InPutData.length > 0x10)
			{
				for (int i = 8; i < 12; i++)
				{
					nPuklen[i - 8] = InPutData[i];
				}

				publickeylen = Bytetoint(nPuklen);

				for (int j = 0; j < 4; j++)
				{
					// The private key length sits right after the public key: with a public key
					// length of 516 it is read from offsets 528 to 531, and the private key starts
					// at 532.
					nPrklen[j] = InPutData[j + 0x0c + publickeylen];
				}

				privatekeylen = Bytetoint(nPrklen);

				// The array is sized to everything after the public key and its two length words,
				// but only privatekeylen bytes are copied into it. Any reply bytes beyond that
				// show up as trailing zeros in the result.
				RSAKeyPair = new byte[InPutData.length - 0x10 - publickeylen];
				for (int m = 0; m < privatekeylen; m++)
				{
					RSAKeyPair[m] = InPutData[m + 0x10 + publickeylen];
				}
			}
			else
			{
				for (int m = 0; m < 4; m++)
				{
					nPuklen[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(nPuklen);
				DA_Util.Debug_Message("----->> UnPkg_Data_GenerateRSAKeyPair error code is => Error:" + errCode + "\r\n");
				// This NullPointerException only reaches the catch below, which prints it, and
				// RSAKeyPair is still null on this path. Only NullPointerException is caught, so a
				// reply whose length words point past its end throws
				// ArrayIndexOutOfBoundsException to the caller.
				throw new NullPointerException("UnPkg_Data_GenerateRSAKeyPair error code is:" + errCode);

			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return RSAKeyPair;
	}

	/**
	 * 发送生成ECC密钥对消息
	 * @param nKeyNumber
	 * @return
	 */
	static byte[] Pkg_Data_GenerateECCKeyPair(int nKeyNumber)
	{
		// Builds the 12-byte ECC key-generation request: command 00 00 75 00, length 4, and the
		// key number.
		byte[] pOutData1 = new byte[12];
		byte[] cmd = inttoByteArray(0x7500);
		byte[] datalen = inttoByteArray(4);
		byte[] KeyNumber = inttoByteArray(nKeyNumber);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);

		return pOutData1;
	}

	/**
	 * 解析生成ECC密钥对消息
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_GenerateECCKeyPair(byte[] InPutData)
	{

		byte[] ECCKeyPair = null;

		// On success the returned key-pair block is always 0x124 = 292 bytes, whatever the reply's
		// own length words say.
		int privatekeylen = 0x124;
		int errCode = 0;

		try
		{
			if (InPutData.length > 0x10)
			{
				ECCKeyPair = new byte[privatekeylen];

				for (int m = 0; m < privatekeylen; m++)
				{
					// The block is read from fixed offset 0x114 = 276, so a successful reply must
					// be at least 276 + 292 = 568 bytes. A reply of 17 to 567 bytes throws
					// ArrayIndexOutOfBoundsException, which the catch below does not handle.
					ECCKeyPair[m] = InPutData[0x114 + m];
				}
			}
			else
			{
				// On an error reply the 4-byte status is stored in ECCKeyPair before the throw, so
				// after the catch the method returns that 4-byte array rather than null. Callers
				// tell success from failure by a result length of 292 versus 4.
				ECCKeyPair = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					ECCKeyPair[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(ECCKeyPair);
				DA_Util.Debug_Message("----->> Generator ECC Key  Pair error code is => Error:" + errCode + "\r\n");
				throw new NullPointerException("Generator ECC Key  Pair error code is:" + errCode);

			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return ECCKeyPair;
	}
	
	
	/**
	 * @param nKeyNumber:公钥编号
	 * @param nkeytype:内存中公钥索引（1：加密，2：签名）
	 * @return 密钥数据打包（包类型+数据长度+密钥编号+索引长度+内存公钥索引）
	 * 
	 */
	static byte[] Pkg_Data_GetECCPublicKey(int nKeyNumber,int nkeytype)
	{
		// Builds the 20-byte ECC public key request: command 00 00 75 90, length 12, key number, a
		// length of 4, then the key type selector.
		byte[] pOutData1 = new byte[20];
		byte[] Keytype = null;
		
		// Type 1 is sent as 01 00 00 00 and type 2 as 02 00 00 00, with the value in the first
		// byte. Any other nkeytype leaves Keytype null, and the final copy then throws
		// NullPointerException, so only 1 and 2 may be passed.
		if(nkeytype == 1)
		{
			Keytype = inttoByteArray(0x01000000);
		}
		else if(nkeytype == 2)
		{
			Keytype = inttoByteArray(0x02000000);
		}
		
	
		byte[] cmd = inttoByteArray(0x7590);
		byte[] datalen = inttoByteArray(12);
		byte[] KeyNumber = inttoByteArray(nKeyNumber);
		byte[] Keytypelen = inttoByteArray(4);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(Keytypelen, 0, pOutData1, 16 - Keytypelen.length, Keytypelen.length);
		System.arraycopy(Keytype, 0, pOutData1, 20 - Keytype.length, Keytype.length);
		return pOutData1;
	}

	/**
	 * 解析SDF_GetECCPublicKey返回的数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_GetECCPublicKey(byte[] InPutData)
	{
		// Copies the key that follows the 12-byte reply head into a fixed 260-byte array, padding
		// a shorter key with trailing zeros. A payload longer than 260 bytes throws
		// ArrayIndexOutOfBoundsException, which is not caught.
		byte[] ECCPublicKey = null;
		int errCode = 0;

		try
		{
			ECCPublicKey = new byte[260];
			if (InPutData.length > 12)
			{
				for (int i = 0; i < InPutData.length - 12; i++)
				{
					ECCPublicKey[i] = InPutData[i + 12];

				}
			}
			else
			{
				// As in the ECC key-generation parser, the error path replaces the 260-byte array
				// with the 4-byte status and returns it after the catch, so a 4-byte result means
				// failure.
				ECCPublicKey = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					ECCPublicKey[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(ECCPublicKey);
				DA_Util.Debug_Message("----->> Get ECC Public Key error code is => Error:" + errCode + "\r\n");
				throw new NullPointerException("Get ECC Public Key error code is:" + errCode);

			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return ECCPublicKey;
	}

	/**
	 * 获取RSA公钥打包数据
	 * @param nKeyNumber:需要获取公钥的密钥编号
	 * @return
	 */
	static byte[] Pkg_Data_GetRSAPublicKey(int nKeyNumber)
	{
		// Builds the 12-byte RSA public key request: command 00 00 22 00, length 4, and the key
		// number.
		byte[] pOutData1 = new byte[12];
		byte[] cmd = new byte[4];
		cmd[2] = (byte) 0x22;
		byte[] datalen = inttoByteArray(4);
		byte[] KeyNumber = inttoByteArray(nKeyNumber);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		return pOutData1;
	}

	/**
	 * 解析SDF_GetRSAPublicKey返回的数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_GetRSAPublicKey(byte[] InPutData)
	{
		// Returns the reply from offset 12 onward, taking the size from the array itself rather
		// than from the reply's length word at offset 8. A reply of 12 + 516 bytes yields 516
		// bytes.
		byte[] RSAPublicKey = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 12)
			{
				RSAPublicKey = new byte[InPutData.length - 12];
				for (int i = 0; i < InPutData.length - 12; i++)
				{
					RSAPublicKey[i] = InPutData[i + 12];

				}
			}
			else
			{
				// A reply of 12 bytes or fewer is treated as an error: the status at offsets 4 to
				// 7 is logged and returned as a 4-byte array. A reply shorter than 8 bytes throws
				// ArrayIndexOutOfBoundsException instead.
				RSAPublicKey = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					RSAPublicKey[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(RSAPublicKey);
				DA_Util.Debug_Message("----->> GetRSAPublicKey error code is => Error:" + errCode + "\r\n");
				throw new NullPointerException("GetRSAPublicKey error code is:" + errCode);

			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return RSAPublicKey;
	}

	/**
	 * 生成RSASign的指令等类型信息
	 * @param data
	 * @param keyLen
	 * @param keyData
	 * @param keyNum
	 * @return
	 */
	static byte[] Pkg_Data_Sign(byte[] data, int keyLen, byte[] keyData, int keyNum)
	{
		// Builds an RSA sign request with command 00 00 91 50: key number at 8, key length at 12,
		// key bytes from 16, then the data length and the data. keyLen sizes the frame and fills
		// the length words while keyData.length sets the offsets, so the two must be equal. With
		// an empty key and 32 bytes of data the frame is 52 bytes and the length word is 44.
		byte[] pOutData1 = new byte[keyLen + 20 + data.length];
		byte[] cmd = inttoByteArray(0x9150);
		byte[] datalen = inttoByteArray(12 + keyLen + data.length);
		byte[] KeyNum = inttoByteArray(keyNum);
		byte[] KeyLen = inttoByteArray(keyLen);
		byte[] InDataLen = inttoByteArray(data.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(keyData, 0, pOutData1, 0x10, keyData.length);
		// The data length word ends where the data starts, at 20 plus the key length. With a
		// 1412-byte key block it occupies offsets 1428 to 1431, and the data begins at 1432.
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + keyData.length - InDataLen.length, InDataLen.length);
		System.arraycopy(data, 0, pOutData1, 0x14 + keyData.length, data.length);

		return pOutData1;
	}

	/**
	 * 获取RSA签名数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_Sign(byte[] InPutData)
	{
		// Parses a signature reply strictly. The status at offsets 4 to 7 must be 0, and the
		// length at 8 to 11 must equal the number of bytes that follow, so a 268-byte reply needs
		// a length of 256. Either mismatch is logged and returns null. A reply too short to hold
		// these words throws IndexOutOfBoundsException from System.arraycopy.
		int retErr = 0;
		int signLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_Sign() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		signLen = bytesToInt(tmpData);
		// The test is an equality, so trailing bytes after the signature are rejected just as a
		// truncated reply is.
		if (InPutData.length != (12 + signLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_Sign() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] sign = new byte[signLen];
		System.arraycopy(InPutData, 12, sign, 0, signLen);

		return sign;
	}

	/**
	 * 生成RSA验签指令等类型信息
	 * @param data:签名数据
	 * @param keyLen:密钥长度
	 * @param keyData:密钥
	 * @param keyNum:密钥编号
	 */
	static byte[] Pkg_Data_VerifySign(byte[] data, int keyLen, byte[] keyData, int keyNum)
	{
		// Builds an RSA verify request with command 00 00 91 40, using the same layout as
		// Pkg_Data_Sign and the same rule that keyLen equal keyData.length.
		byte[] pOutData1 = new byte[keyLen + 20 + data.length];
		byte[] cmd = inttoByteArray(0x9140);
		byte[] datalen = inttoByteArray(12 + keyLen + data.length);
		byte[] KeyNum = inttoByteArray(keyNum);
		byte[] KeyLen = inttoByteArray(keyLen);
		byte[] InDataLen = inttoByteArray(data.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(keyData, 0, pOutData1, 0x10, keyData.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + keyData.length - InDataLen.length, InDataLen.length);
		System.arraycopy(data, 0, pOutData1, 0x14 + keyData.length, data.length);

		return pOutData1;
	}

	/**
	 * 获取RSA验签结果
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_VerifySign(byte[] InPutData)
	{

		// Returns whatever payload follows the 12-byte reply head. Unlike most parsers without a
		// strict length check, the error path here returns null instead of the 4-byte status,
		// after logging the status to the debug log and standard error.
		byte[] pVerifyData = null;
		
		int getResult = 0;
		try
		{
			if (InPutData.length > 12)
			{
				pVerifyData = new byte[InPutData.length - 12];

				for (int i = 12; i < InPutData.length; i++)
				{

					pVerifyData[i - 12] = InPutData[i];
				}
			}
			else
			{
				pVerifyData = new byte[4];

				// the status word at offset 4
				for (int i = 4; i < 8; i++)
				{

					pVerifyData[i - 4] = InPutData[i];
				}
				getResult = Bytetoint(pVerifyData);
				DA_Util.Debug_Message("----------->UnPkg_Data_VerifySign Code Is: :" + getResult + "\n");
				System.err.println("UnPkg_Data_VerifySign Code Is:" + getResult);
				return null;
			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return pVerifyData;
	}

	/**
	 * 生成RSApublickPKCS1Enk指令等类型信息
	 * @param pPublicKey:公钥
	 * @param pInData:明文数据
	 * @param nInDataLen:明文数据长度
	 */
	static byte[] Pkg_Data_RSAPublicPKCS1Enc(byte[] pPublicKey, byte[] pInData, int nInDataLen)
	{
		// Builds an RSA public-key encryption request with command 00 00 91 30. It holds a key
		// number fixed at 0, the key's own length and bytes, then nInDataLen and the data. The
		// frame size and length word use nInDataLen while the copy uses pInData.length, so the two
		// must match. A 516-byte key block with 20 bytes of data gives a 556-byte frame.
		byte[] pOutData1 = new byte[20 + nInDataLen + pPublicKey.length];
		byte[] cmd = inttoByteArray(0x9130);
		byte[] datalen = inttoByteArray(12 + nInDataLen + pPublicKey.length);
		byte[] KeyNumber = inttoByteArray(0);
		byte[] pPublicKeylength = inttoByteArray(pPublicKey.length);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(pPublicKeylength, 0, pOutData1, 0x10 - pPublicKeylength.length, pPublicKeylength.length);
		System.arraycopy(pPublicKey, 0, pOutData1, 0x10, pPublicKey.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pPublicKey.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pPublicKey.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 获取RSA公钥加密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_RSAPublicPKCS1Enc(byte[] InPutData)
	{

		// Returns everything after the 12-byte head. A reply of 12 bytes or fewer yields the
		// 4-byte status array, logged first, in place of a result.
		byte[] RSAPuKOpData = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 12)
			{
				RSAPuKOpData = new byte[InPutData.length - 12];

				for (int i = 12; i < InPutData.length; i++)
				{

					RSAPuKOpData[i - 12] = InPutData[i];
				}
			}
			else
			{

				RSAPuKOpData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					RSAPuKOpData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(RSAPuKOpData);
				DA_Util.Debug_Message("----------->UnPkg_Data_RSAPublicPKCS1 Code Is: :" + errCode + "\n");
				throw new NullPointerException("UnPkg_Data_RSAPublicPKCS1 error code is:" + errCode);

			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}
		return RSAPuKOpData;
	}

	/**
	 * 生成RSAPrivatekPKCS1Dec指令等类型信息
	 * @param nKeyNumber:密钥编号
	 * @param pPrivateKey:私钥
	 * @param pInData:密文数据
	 * @param nInDataLen:密文数据长度
	 */
	static byte[] Pkg_Data_RSAPrivatePKCS1Dec(int nKeyNumber, byte[] pPrivateKey, byte[] pInData, int nInDataLen)
	{
		// Builds an RSA private-key decryption request with command 00 00 91 60. The layout
		// matches the public-key encryption request, except that the caller's key number goes at
		// offset 8 instead of 0. nInDataLen must equal pInData.length for the frame to be filled
		// exactly.
		byte[] pOutData1 = new byte[20 + nInDataLen + pPrivateKey.length];
		byte[] cmd = inttoByteArray(0x9160);
		byte[] datalen = inttoByteArray(12 + nInDataLen + pPrivateKey.length);
		byte[] KeyNumber = inttoByteArray(nKeyNumber);
		byte[] pPrivateKeylength = inttoByteArray(pPrivateKey.length);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(pPrivateKeylength, 0, pOutData1, 0x10 - pPrivateKeylength.length, pPrivateKeylength.length);
		System.arraycopy(pPrivateKey, 0, pOutData1, 0x10, pPrivateKey.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pPrivateKey.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pPrivateKey.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 获取RSA私钥解密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_RSAPrivatePKCS1Dec(byte[] InPutData)
	{

		// Parses like the public-key encryption reply: the payload after offset 12 on success, the
		// 4-byte status array on a short reply.
		byte[] RSAPrKOpData = null;
		int errCode = 0;
		
		try
		{
			if (InPutData.length > 12)
			{
				RSAPrKOpData = new byte[InPutData.length - 12];

				for (int i = 12; i < InPutData.length; i++)
				{

					RSAPrKOpData[i - 12] = InPutData[i];
				}
			}
			else
			{
				RSAPrKOpData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					RSAPrKOpData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(RSAPrKOpData);
				DA_Util.Debug_Message("----------->UnPkg_Data_RSAPrivatePKCS1Dec Code Is: :" + errCode + "\n");
				throw new NullPointerException("UnPkg_Data_RSAPrivatePKCS1Dec error code is:" + errCode);
			}
			
			
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return RSAPrKOpData;
	}

	/**
	 * 生成ECCsign指令等类型信息
	 * @param pInData:输入数据
	 * @param  nKeyNumber:ECC密钥编号
	 * @param pPrivateKey:密钥
	 */
	static byte[] Pkg_Data_ECCSignData(byte pInData[], int nKeyNumber, byte[] pPrivateKey)
	{
		// Builds an ECC sign request with command 00 00 75 30: key number, a key length fixed at
		// 0x124 = 292, the key block, then the data length and data. The frame size and all later
		// offsets use pPrivateKey.length, so it must be 292 in both branches below to match the
		// declared length. With 32 bytes of data the frame is 344 bytes and the length word 336.
		byte[] pOutData1 = new byte[20 + pPrivateKey.length + pInData.length];
		byte[] cmd = inttoByteArray(0x7530);
		byte[] datalen = inttoByteArray(12 + pPrivateKey.length + pInData.length);
		byte[] KeyNumber = inttoByteArray(nKeyNumber);
		byte[] PriLen = inttoByteArray(0x124);
		byte[] inDataLen = inttoByteArray(pInData.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(PriLen, 0, pOutData1, 0x10 - PriLen.length, PriLen.length);
		// Key number 0 sends the caller's key block. Any other key number puts curveData0 in that
		// slot, and pPrivateKey then contributes only its length.
		if(nKeyNumber == 0)
		{
			System.arraycopy(pPrivateKey, 0, pOutData1, 0x10, pPrivateKey.length);
		}
		else
		{
			System.arraycopy(curveData0, 0, pOutData1, 0x10, curveData0.length);
		}
		System.arraycopy(inDataLen, 0, pOutData1, 0x14 + pPrivateKey.length - inDataLen.length, inDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pPrivateKey.length, pInData.length);
		return pOutData1;
	}

	/**
	 * 获取ECCsign数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_ECCSignData(byte[] InPutData)
	{

		// Returns the signature payload after the 12-byte head, or the 4-byte status array when
		// the reply has no payload.
		byte[] ECCSignData = null;
		int errCode = 0;
		
		
		try
		{
			if (InPutData.length > 12)
			{
				ECCSignData = new byte[InPutData.length - 12];
				for (int i = 0; i < InPutData.length - 12; i++)
				{
					ECCSignData[i] = InPutData[i + 12];
				}
			}
			else
			{
				ECCSignData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					ECCSignData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(ECCSignData);
				DA_Util.Debug_Message("----------->UnPkg_Data_ECCSignData Code Is: :" + errCode + "\n");
				throw new NullPointerException("ECC Sign error code is:" + errCode);
			}
			
		
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return ECCSignData;
	}

	/**
	 * 生成ECCverifySign指令等类型信息
	 * @param pSignData:签名数据
	 * @param pInData:输入数据
	 * @param pPublicKey:公钥
	 */
	static byte[] Pkg_Data_ECCVerifyData(byte[] pSignData, byte[]pInData,byte[]pPublicKey)
	{
		// Builds an ECC verify request with command 00 00 75 40. It holds key number 0, then the
		// public key with a declared length fixed at 260, then the data with its length, and last
		// the signature with its length. A 260-byte key, 32 bytes of data and a 64-byte signature
		// give a 380-byte frame and a length word of 372.
		byte[] pOutData1 = new byte[24 + pInData.length + pSignData.length+pPublicKey.length];
		byte[] cmd = inttoByteArray(0x7540);
		byte[] datalen = inttoByteArray(16 + pInData.length + pSignData.length+pPublicKey.length);
		byte[] KeyNumber = inttoByteArray(0);
		byte[] PubLen = inttoByteArray(260);
		byte[] inDataLen = inttoByteArray(pInData.length);
		byte[] signDataLen = inttoByteArray(pSignData.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(PubLen, 0, pOutData1, 0x10 - PubLen.length, PubLen.length);
		System.arraycopy(pPublicKey, 0, pOutData1, 0x10, pPublicKey.length);
		// The data length word is placed directly at 16 plus the key length, which is the same
		// offset right-alignment would give for a 4-byte word. The data follows at 20 plus the key
		// length, then the signature length, then the signature from 24 plus the key and data
		// lengths.
		System.arraycopy(inDataLen, 0, pOutData1, 0x10+ pPublicKey.length, inDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pPublicKey.length, pInData.length);
		System.arraycopy(signDataLen,0,pOutData1,0x14 +pInData.length+ pPublicKey.length,signDataLen.length);
		System.arraycopy(pSignData,0,pOutData1,0x18 +pInData.length+ pPublicKey.length,pSignData.length);

		return pOutData1;
	}

	/**
	 * 获取ECCverifySign数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_ECCVerifyData(byte[] InPutData)
	{

		// Returns the payload after the 12-byte head. On a reply of 12 bytes or fewer the 4-byte
		// status array is returned instead, and the printed message also shows the reply length.
		byte[] ECCVerifyData = null;
		int errCode = 0;
		
		
		try
		{
			if (InPutData.length > 12)
			{
				ECCVerifyData = new byte[InPutData.length - 12];
				for (int i = 0; i < InPutData.length - 12; i++)
				{
					ECCVerifyData[i] = InPutData[i + 12];
				}
			}
			else
			{
				ECCVerifyData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					ECCVerifyData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(ECCVerifyData);
				DA_Util.Debug_Message("----------->UnPkg_Data_ECCVerifyData Code Is: :" + errCode + "\n");
				throw new NullPointerException("ECC Verify Data error code is:" + errCode+"InPutData length :"+InPutData.length);
			}
			
		
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return ECCVerifyData;
	}

	/**
	 * 生成ECCEncData指令等类型信息
	 * @param pInData:明文数据
	 * @param nKeyNumber:公钥索引
	 * @param pPubKey:公钥
	 * 
	 */
	static byte[] Pkg_Data_ECCEncData(byte[]pInData,int nKeyNumber,byte[]pPubKey)
	{
		// Builds an ECC encryption request with command 00 00 75 50: key number, a key length
		// fixed at 0x104 = 260, the public key, then the plaintext length and plaintext. pPubKey
		// should be 260 bytes, because the offsets use its actual length. A 260-byte key with 16
		// bytes of data gives 296 bytes.
		byte[] pOutData1 = new byte[20 + pPubKey.length + pInData.length];
		byte[] cmd = inttoByteArray(0x7550);
		byte[] datalen = inttoByteArray(12 + pPubKey.length + pInData.length);
		byte[] KeyNumber = inttoByteArray(nKeyNumber);
		byte[] PriLen = inttoByteArray(0x104);
		byte[] inDataLen = inttoByteArray(pInData.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(PriLen, 0, pOutData1, 0x10 - PriLen.length, PriLen.length);
		System.arraycopy(pPubKey, 0, pOutData1, 0x10, pPubKey.length);
		System.arraycopy(inDataLen, 0, pOutData1, 0x14 + pPubKey.length - inDataLen.length, inDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pPubKey.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 获取ECC密文数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_ECCEncData(byte[] InPutData)
	{

		// Returns the ciphertext after the 12-byte head, or the 4-byte status array for a reply
		// without payload.
		byte[] ECCEncData = null;
		int errCode = 0;
		
		
		try
		{
			if (InPutData.length > 12)
			{
				ECCEncData = new byte[InPutData.length - 12];
				for (int i = 0; i < InPutData.length - 12; i++)
				{
					ECCEncData[i] = InPutData[i + 12];
				}
			}
			else
			{
				ECCEncData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					ECCEncData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(ECCEncData);
				DA_Util.Debug_Message("----------->UnPkg_Data_ECCEncData Code Is: :" + errCode + "\n");
				throw new NullPointerException("ECC Enc Data error code is:" + errCode);
			}
			
		
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return ECCEncData;
	}

	/**
	 * 生成ECCDecData指令等类型信息
	 * @param pInData:密文数据
	 * @param nKeyNumber:密钥索引
	 * @param pPrivateKey:密钥
	 */
	static byte[] Pkg_Data_ECCDecData(byte pInData[], int nKeyNumber, byte[] pPrivateKey)
	{
		// Builds an ECC decryption request with command 00 00 75 60, in the same layout as the ECC
		// sign request. The 292-byte key slot carries the caller's key only when nKeyNumber is 0
		// and curveData0 otherwise; the ciphertext length and ciphertext follow.
		byte[] pOutData1 = new byte[20 + pPrivateKey.length + pInData.length];
		byte[] cmd = inttoByteArray(0x7560);
		byte[] datalen = inttoByteArray(12 + pPrivateKey.length + pInData.length);
		byte[] KeyNumber = inttoByteArray(nKeyNumber);
		byte[] PriLen = inttoByteArray(0x124);
		byte[] inDataLen = inttoByteArray(pInData.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(PriLen, 0, pOutData1, 0x10 - PriLen.length, PriLen.length);
		// pPrivateKey.length still sets the ciphertext offsets on the curveData0 path, so the
		// array must be 292 bytes even when its contents are not sent.
		if(nKeyNumber == 0)
		{
			System.arraycopy(pPrivateKey, 0, pOutData1, 0x10, pPrivateKey.length);
		}
		else
		{
			System.arraycopy(curveData0, 0, pOutData1, 0x10, curveData0.length);
		}
		System.arraycopy(inDataLen, 0, pOutData1, 0x14 + pPrivateKey.length - inDataLen.length, inDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pPrivateKey.length, pInData.length);
		return pOutData1;
	}

	/**
	 * 获取ECC解密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_ECCDecData(byte[] InPutData)
	{

		// Returns the plaintext after the 12-byte head, or the 4-byte status array for a reply
		// without payload.
		byte[] ECCDecData = null;
		int errCode = 0;
		
		
		try
		{
			if (InPutData.length > 12)
			{
				ECCDecData = new byte[InPutData.length - 12];
				for (int i = 0; i < InPutData.length - 12; i++)
				{
					ECCDecData[i] = InPutData[i + 12];
				}
			}
			else
			{
				ECCDecData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					ECCDecData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(ECCDecData);
				DA_Util.Debug_Message("----------->UnPkg_Data_ECCDecData Code Is: :" + errCode + "\n");
				throw new NullPointerException("ECC Dec Data error code is:" + errCode);
			}
			
		
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return ECCDecData;
	}

	/**
	 * 获取摘要信息
	 * @param inData
	 * @return
	 */
	public static byte[] UnPkg_Data_heart_digest(byte[] inData, String userId)
	{
		// Strict parser for the digest reply, with the same checks as UnPkg_Data_Sign. A non-zero
		// status, or a length word that differs from the reply size minus 12, returns null. A
		// 44-byte reply with length 32 yields a 32-byte digest.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(inData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_heart_digest() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(inData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (inData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_heart_digest() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(inData, 12, returnData, 0, returnDataLen);
		
		return returnData;
	}

	/***************************************************************
	 * SM1ECB加密发送数据信息*
	 */
	static byte[] Pkg_Data_SM1ECBEncrypt(int nKeyLen, byte[] pKeySM1, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// Builds an SM1 ECB encryption request with command 00 00 59 21: key number at 8, key
		// length at 12, key from 16, then the data length and data. nKeyLen must equal
		// pKeySM1.length, and nInDataLen should equal pInData.length. A 16-byte key with 32 bytes
		// of data gives 68 bytes and a length word of 60.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = new byte[4];
		cmd[2] = (byte) 0x59;
		cmd[3] = (byte) 0x21;
		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeySM1, 0, pOutData1, 0x10, pKeySM1.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKeySM1.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKeySM1.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包sm1加密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_SM1ECBEncrypt(byte[] InPutData)
	{
		// Strict parser: a zero status and an exact length match give the ciphertext; anything
		// else is logged and returns null.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_SM1ECBEncrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_SM1ECBEncrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);

		return returnData;
	}

	/***************************************************************
	 * SM1ECB解密发送数据信息*
	 */
	static byte[] Pkg_Data_SM1ECBDecrypt(int nKeyLen, byte[] pKeySM1, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// SM1 ECB decryption request, laid out exactly like the encryption request but with
		// command 00 00 59 22.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = new byte[4];
		cmd[2] = (byte) 0x59;
		cmd[3] = (byte) 0x22;
		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeySM1, 0, pOutData1, 0x10, pKeySM1.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKeySM1.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKeySM1.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包sm1解密密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_SM1ECBDecrypt(byte[] InPutData)
	{
		// Strict parser for the SM1 ECB decryption reply, with the same status and length checks
		// as the encryption reply.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_SM1ECBDecrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_SM1ECBDecrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);

		return returnData;
	}

	/***************************************************************
	 * SM1CBC加密发送数据信息*
	 */
	static byte[] Pkg_Data_SM1CBCEncrypt(int nKeyLen, byte[] pKeySM1, int nKeyNumber, int nInDataLen, byte[] pInData, int nIVLen, byte[] IV)
	{
		// Builds an SM1 CBC encryption request with command 00 00 59 23. It holds key number, key
		// length and key, then IV length and IV, then data length and data, so the IV sits between
		// key and data. A 16-byte key, 16-byte IV and 32 bytes of data give an 88-byte frame with
		// a length word of 80.
		byte[] pOutData1 = new byte[pInData.length + 24 + pKeySM1.length + IV.length];
		byte[] cmd = new byte[4];
		cmd[2] = (byte) 0x59;
		cmd[3] = (byte) 0x23;
		// The length word uses nKeyLen while the frame size and offsets use pKeySM1.length, so the
		// two must agree. nIVLen and nInDataLen are written as given and should equal IV.length
		// and pInData.length.
		byte[] datalen = inttoByteArray(0x10 + pInData.length + nKeyLen + IV.length);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] IVLen = inttoByteArray(nIVLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeySM1, 0, pOutData1, 0x10, pKeySM1.length);
		System.arraycopy(IVLen, 0, pOutData1, 0x14 + pKeySM1.length - IVLen.length, IVLen.length);
		System.arraycopy(IV, 0, pOutData1, 0x14 + pKeySM1.length, IV.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x18 + pKeySM1.length + IV.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x18 + pKeySM1.length + IV.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包sm1cbc加密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_SM1CBCEncrypt(byte[] InPutData)
	{
		// Strict parser for the SM1 CBC encryption reply: it needs a zero status and a length word
		// equal to the reply size minus 12, and returns null otherwise.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_SM1CBCEncrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_SM1CBCEncrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);

		return returnData;
	}

	/***************************************************************
	 * SM1CBC解密发送数据信息*
	 */
	static byte[] Pkg_Data_SM1CBCDecrypt(int nKeyLen, byte[] pKeySM1, int nKeyNumber, int nInDataLen, byte[] pInData, int nIVLen, byte[] IV)
	{
		// SM1 CBC decryption request with command 00 00 59 24, using the same layout and length
		// rules as the encryption request.
		byte[] pOutData1 = new byte[pInData.length + 24 + pKeySM1.length + IV.length];
		byte[] cmd = new byte[4];
		cmd[2] = (byte) 0x59;
		cmd[3] = (byte) 0x24;
		byte[] datalen = inttoByteArray(0x10 + pInData.length + nKeyLen + IV.length);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] IVLen = inttoByteArray(nIVLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeySM1, 0, pOutData1, 0x10, pKeySM1.length);
		System.arraycopy(IVLen, 0, pOutData1, 0x14 + pKeySM1.length - IVLen.length, IVLen.length);
		System.arraycopy(IV, 0, pOutData1, 0x14 + pKeySM1.length, IV.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x18 + pKeySM1.length + IV.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x18 + pKeySM1.length + IV.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包sm1cbc解密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_SM1CBCDecrypt(byte[] InPutData)
	{
		// Strict parser for the SM1 CBC decryption reply, with the same checks as the other strict
		// parsers.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_SM1CBCDecrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_SM1CBCDecrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);

		return returnData;
	}

	/***************************************************************
	 * DES加密发送数据信息*
	 */
	static byte[] Pkg_Data_DESECBEncrypt(int nKeyLen, byte[] pKeyDES, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// Builds a DES ECB encryption request with command 00 00 82 00 in the key-then-data
		// layout. An 8-byte key with 16 bytes of data gives a 44-byte frame and a length word of
		// 36.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = inttoByteArray(0x8200);
		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeyDES, 0, pOutData1, 0x10, pKeyDES.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKeyDES.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKeyDES.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包DES加密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_DESECBEncrypt(byte[] InPutData)
	{
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_DESECBEncrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		// 0xc is the 12-byte reply head, so this is the same exact-length test the other strict
		// parsers write as 12 + length.
		if (InPutData.length != (0xc + returnDataLen))
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_DESECBEncrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);

		return returnData;
	}

	/***************************************************************
	 * DES解密发送数据信息*
	 */
	static byte[] Pkg_Data_DESECBDecrypt(int nKeyLen, byte[] pKeyDES, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// DES ECB decryption request with command 00 00 83 00; otherwise identical to the
		// encryption request.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = inttoByteArray(0x8300);
		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeyDES, 0, pOutData1, 0x10, pKeyDES.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKeyDES.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKeyDES.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包DES解密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_DESECBDecrypt(byte[] InPutData)
	{
		// Strict parser for the DES decryption reply: null on a non-zero status or a length
		// mismatch, otherwise the payload from offset 12.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_DESECBDecrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (0xc + returnDataLen))
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_DESECBDecrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);

		return returnData;
	}

	/***************************************************************
	 * 3DES加密发送数据信息*
	 */
	static byte[] Pkg_Data_3DESECBEncrypt(int nKeyLen, byte[] pKeyDES, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// Builds a 3DES ECB encryption request with command 00 00 84 00 in the key-then-data
		// layout. A 16-byte key with 16 bytes of data gives 52 bytes and a length word of 44.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = inttoByteArray(0x8400);
		byte[] datalen = inttoByteArray(0xc + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeyDES, 0, pOutData1, 0x10, pKeyDES.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKeyDES.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKeyDES.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包3DES加密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_3DESECBEncrypt(byte[] InPutData)
	{
		// Strict parser for the 3DES encryption reply: a 28-byte reply with status 0 and length 16
		// yields 16 bytes, and any mismatch yields null.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_3DESECBEncrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_3DESECBEncrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);

		return returnData;
	}

	/***************************************************************
	 * 3DES解密发送数据信息*
	 */
	static byte[] Pkg_Data_3DESECBDecrypt(int nKeyLen, byte[] pKeyDES, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// 3DES ECB decryption request with command 00 00 85 00, laid out like the encryption
		// request.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = inttoByteArray(0x8500);
		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeyDES, 0, pOutData1, 0x10, pKeyDES.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKeyDES.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKeyDES.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包3DES解密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_3DESECBDecrypt(byte[] InPutData)
	{
		// Strict parser for the 3DES decryption reply, with the same zero-status and exact-length
		// checks.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_3DESECBDecrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_3DESECBDecrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);

		return returnData;
	}

	/******************************************************************************
	 * 数据打包**************
	 *****************************************************************************/
	/***************************************************************
	 * 生成真随机数指令等类型信息*
	 */
	public static byte[] Pkg_Data_GenerateTrueRandData(int nRandomDataLen)
	{
		// Builds the 12-byte random-data request: command 00 00 61 00, length 4, and the number of
		// random bytes asked for.
		byte[] pOutData1 = new byte[12];
		byte[] cmd = new byte[4];
		cmd[2] = (byte) 0x61;
		byte[] datalen = inttoByteArray(4);
		byte[] RandomDataLen = inttoByteArray(nRandomDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(RandomDataLen, 0, pOutData1, 12 - RandomDataLen.length, RandomDataLen.length);

		return pOutData1;
	}

	/**
	 * 获取真随机数
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_GenerateTrueRandData(byte[] InPutData)
	{

		// Returns all bytes after the 12-byte head, counting them from the reply size rather than
		// its length word. A reply with no payload yields the 4-byte status array instead.
		byte[] pRandomData = null;

		int errCode = 0;

		try
		{
			if (InPutData.length > 12)
			{
				pRandomData = new byte[InPutData.length - 12];

				for (int i = 12; i < InPutData.length; i++)
				{

					pRandomData[i - 12] = InPutData[i];
				}
			}
			else
			{
				pRandomData = new byte[4];

				for (int m = 0; m < 4; m++)
				{
					
					pRandomData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(pRandomData);
				DA_Util.Debug_Message("----->>UnPkg_Data_GenerateTrueRandData() => Error! ierror code is:" + errCode + "\r\n");
				throw new NullPointerException("GenerateTrueRandData error code is:" + errCode);
				
			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return pRandomData;
	}

	/**
	 * 打包SM1加密收发数据
	 * @param nkeyNumber
	 * @param sm1Key
	 * @param nsm1KeyLen
	 * @param inData
	 * @param inDataLen
	 * @return
	 */
	public static byte[] Pkg_Data_Receive_Send_Data_Sm1Enc(int nkeyNumber, byte[] sm1Key, int nsm1KeyLen, byte[] inData, int inDataLen)
	{
		// Builds the SM1 encrypt request with command 00 00 91 91 by adding up array lengths
		// instead of using fixed offsets. The fields are key number, key length, key, data length
		// and data. The length word counts everything after the 8-byte header, so a 16-byte key
		// with 32 bytes of data gives 60 and a 68-byte frame.
		byte[] cmd = inttoByteArray(0x9191);
		byte[] bkeyNumber = inttoByteArray(nkeyNumber);
		byte[] bsm1KeyLen = inttoByteArray(nsm1KeyLen);
		byte[] binDataLen = inttoByteArray(inDataLen);
		// nsm1KeyLen and inDataLen are written as given but play no part in sizing, so they should
		// match sm1Key.length and inData.length.
		byte[] datalen = inttoByteArray(bkeyNumber.length + bsm1KeyLen.length + sm1Key.length + binDataLen.length + inData.length);

		byte[] pOutData = new byte[cmd.length + datalen.length + bkeyNumber.length + bsm1KeyLen.length + sm1Key.length + binDataLen.length + inData.length];

		System.arraycopy(cmd, 0, pOutData, 0, cmd.length);
		System.arraycopy(datalen, 0, pOutData, cmd.length, datalen.length);
		System.arraycopy(bkeyNumber, 0, pOutData, cmd.length + datalen.length, bkeyNumber.length);
		System.arraycopy(bsm1KeyLen, 0, pOutData, cmd.length + datalen.length + bkeyNumber.length, bsm1KeyLen.length);
		System.arraycopy(sm1Key, 0, pOutData, cmd.length + datalen.length + bkeyNumber.length + bsm1KeyLen.length, sm1Key.length);
		System.arraycopy(binDataLen, 0, pOutData, cmd.length + datalen.length + bkeyNumber.length + bsm1KeyLen.length + sm1Key.length, binDataLen.length);
		System.arraycopy(inData, 0, pOutData, cmd.length + datalen.length + bkeyNumber.length + bsm1KeyLen.length + sm1Key.length + binDataLen.length, inData.length);

		return pOutData;
	}

	/**
	 * 解包SM1加密收发数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_Receive_Send_Data_Sm1Enc(byte[] InPutData)
	{
		// Strict parser for the SM1 encrypt reply, with the same zero-status and exact-length
		// checks as UnPkg_Data_Sign.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>UnPkg_Data_Receive_Send_Data_Sm1Enc() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>UnPkg_Data_Receive_Send_Data_Sm1Enc() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);
		return returnData;
	}

	/**
	 * 打包SM1解密收发数据
	 * @param nkeyNumber
	 * @param sm1Key
	 * @param nsm1KeyLen
	 * @param inData
	 * @param ninDataLen
	 * @return
	 */
	public static byte[] Pkg_Data_Receive_Send_Data_Sm1Dec(int nkeyNumber, byte[] sm1Key, int nsm1KeyLen, byte[] inData, int ninDataLen)
	{
		// SM1 decrypt counterpart with command 00 00 91 92. The length sum lists the fields in a
		// different order but gives the same total, and the copy order matches the encrypt
		// request.
		byte[] cmd = inttoByteArray(0x9192);
		byte[] bkeyNumber = inttoByteArray(nkeyNumber);
		byte[] bsm1KeyLen = inttoByteArray(nsm1KeyLen);
		byte[] binDataLen = inttoByteArray(ninDataLen);
		byte[] dataLen = inttoByteArray(bkeyNumber.length + bsm1KeyLen.length + binDataLen.length + sm1Key.length + inData.length);

		byte[] outData = new byte[cmd.length + dataLen.length + bkeyNumber.length + bsm1KeyLen.length + binDataLen.length + sm1Key.length + inData.length];

		System.arraycopy(cmd, 0, outData, 0, cmd.length);
		System.arraycopy(dataLen, 0, outData, cmd.length, dataLen.length);
		System.arraycopy(bkeyNumber, 0, outData, cmd.length + dataLen.length, bkeyNumber.length);
		System.arraycopy(bsm1KeyLen, 0, outData, cmd.length + dataLen.length + bkeyNumber.length, bsm1KeyLen.length);
		System.arraycopy(sm1Key, 0, outData, cmd.length + dataLen.length + bkeyNumber.length + bsm1KeyLen.length, sm1Key.length);
		System.arraycopy(binDataLen, 0, outData, cmd.length + dataLen.length + bkeyNumber.length + bsm1KeyLen.length + sm1Key.length, binDataLen.length);
		System.arraycopy(inData, 0, outData, cmd.length + dataLen.length + bkeyNumber.length + bsm1KeyLen.length + sm1Key.length + binDataLen.length, inData.length);

		return outData;
	}

	/**
	 * 解包SM1解密收发数据
	 * @param InPutData
	 * @return
	 */
	static byte[] Unpkg_Data_Receive_Send_Data_Sm1Dec(byte[] InPutData)
	{
		// Strict parser for the SM1 decrypt reply: null on any status or length mismatch.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
			DA_Util.Debug_Message("----->>Unpkg_Data_Receive_Send_Data_Sm1Dec() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (12 + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>Unpkg_Data_Receive_Send_Data_Sm1Dec() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);
		return returnData;
	}

	/***************************************************************
	 * 发送开始RAND 单点检测指令等类型信息*
	 */
	public static byte[] Pkg_Data_StartRandSingleDetection(int nRandomDataLen)
	{
		// Builds the 12-byte detection request: command 00 00 92 40, length 4, and the requested
		// random data length.
		byte[] pOutData1 = new byte[12];
		byte[] cmd = inttoByteArray(0x9240);
		byte[] datalen = inttoByteArray(4);
		byte[] RandomDataLen = inttoByteArray(nRandomDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(RandomDataLen, 0, pOutData1, 12 - RandomDataLen.length, RandomDataLen.length);

		return pOutData1;
	}

	/**
	 * 获取单点检测结果
	 * @param InPutData
	 * @return
	 */
	static int UnPkg_Data_StartRandSingleDetection(byte[] InPutData)
	{
		// Passes the whole reply to Bytetoint, so the result is its last four bytes read
		// big-endian. For a 12-byte reply that is offsets 8 to 11; a reply shorter than four bytes
		// gives a value built from fewer bytes.
		int rv = 0;
		rv = Bytetoint(InPutData);
		return rv;
	}

	/***************************************************************
	 * put key*
	 */
	public static byte[] Pkg_Put_Key(int keyNum, byte[] keyData) throws CertificateEncodingException
	{
		// Builds a key-loading request with command 00 00 80 00: key number at 8, key length at 12
		// and the key from 16, with a length word of 8 plus the key length. A 16-byte key gives a
		// 32-byte frame and length 24.
		byte[] retData = new byte[0x10 + keyData.length];
		byte[] cmd = intToBytes(0x8000);// 0x8000
		byte[] keyDataLen = intToBytes(keyData.length);
		byte[] inDataLen = intToBytes(8 + keyData.length);
		byte[] keyNumData = intToBytes(keyNum);

		System.arraycopy(cmd, 0, retData, 4 - cmd.length, cmd.length);
		System.arraycopy(inDataLen, 0, retData, 8 - inDataLen.length, inDataLen.length);
		System.arraycopy(keyNumData, 0, retData, 0xc - keyNumData.length, keyNumData.length);

		try
		{
			System.arraycopy(keyDataLen, 0, retData, 0x10 - keyDataLen.length, keyDataLen.length);
			System.arraycopy(keyData, 0, retData, 0x10, keyData.length);
			
			// These print each array's default Object.toString form, its type and hash, not its
			// bytes.
			System.out.println("keyData:" + keyData);
			System.out.println("retData:" + retData);
		}
		catch (Exception e)
		{
			throw new CertificateEncodingException();
		}

		return retData;
	}

	/**
	 * 装载密钥的结果
	 * @param InPutData
	 * @return
	 */
	static boolean UnPkg_Put_Key(byte[] InPutData)
	{

		// Reads the key-loading reply as a boolean. Only a reply of 12 bytes or fewer whose status
		// at offsets 4 to 7 is 0 returns true. A reply carrying a payload returns false, as do a
		// non-zero status and a caught NullPointerException.
		byte[] pResultData = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 12)
			{
				pResultData = new byte[InPutData.length - 12];
				for (int i = 12; i < InPutData.length; i++)
				{
					pResultData[i - 12] = InPutData[i];
				}
				return false;
			}
			else
			{
				pResultData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					pResultData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(pResultData);
				// Status 0 is the only success value; any other value is logged before false is
				// returned.
				if (errCode == 0)
				{
					return true;
				}
				DA_Util.Debug_Message("----->>UnPkg_Put_Key() => Error! ierror code is:" + errCode + "\r\n");
				return false;
			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
			return false;
		}
	}

	/***************************************************************
	 * 标准SM4ECB加密发送数据信息*
	 */
	public static byte[] Pkg_Data_SM4ECBEncryptStd(int nKeyLen, byte[] pKeySM4, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// Key-plus-data layout with command 00 00 59 25. nKeyLen must equal pKeySM4.length.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = new byte[4];

		cmd[2] = (byte) 0x59;
		cmd[3] = (byte) 0x25;

		// The length word counts key number, key length word, key, data length word and data: 12 +
		// 32 + 16 = 60 for a 16-byte key and 32 bytes of data.
		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeySM4, 0, pOutData1, 0x10, pKeySM4.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKeySM4.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKeySM4.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包标准SM4ECB加密数据
	 * @param InPutData
	 * @return
	 */
	public static byte[] UnPkg_Data_SM4ECBEncryptStd(byte[] InPutData)
	{

		// Returns the SM4 ciphertext after offset 12, or the 4-byte status array when the reply
		// has no payload.
		byte[] pSM4EnData = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 12)
			{
				pSM4EnData = new byte[InPutData.length - 12];

				for (int i = 12; i < InPutData.length; i++)
				{

					pSM4EnData[i - 12] = InPutData[i];
				}
			}
			else
			{

				pSM4EnData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					pSM4EnData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(pSM4EnData);

				DA_Util.Debug_Message("----->>UnPkg_Put_Key() => Error! ierror code is:" + errCode + "\r\n");
				throw new NullPointerException("SCB2ECBEncryptStd error code is:" + errCode);

			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return pSM4EnData;
	}

	/***************************************************************
	 * 标准SM4ECB解密发送数据信息*
	 */
	public static byte[] Pkg_Data_SM4ECBDecryptStd(int nKeyLen, byte[] pKeySM4, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// SM4 ECB decryption request with command 00 00 59 26, in the same layout as the
		// encryption request; here too nKeyLen must equal pKeySM4.length.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = new byte[4];

		cmd[2] = (byte) 0x59;
		cmd[3] = (byte) 0x26;

		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 16 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKeySM4, 0, pOutData1, 0x10, pKeySM4.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKeySM4.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKeySM4.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包SM4ECB解密数据
	 * @param InPutData
	 * @return
	 */
	public static byte[] UnPkg_Data_SM4ECBDecryptStd(byte[] InPutData)
	{

		// Returns the SM4 plaintext after offset 12, or the 4-byte status array for a reply with
		// no payload.
		byte[] pSM4DeData = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 12)
			{
				pSM4DeData = new byte[InPutData.length - 12];
				for (int i = 12; i < InPutData.length; i++)
				{
					pSM4DeData[i - 12] = InPutData[i];
				}
			}
			else
			{

				pSM4DeData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					pSM4DeData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(pSM4DeData);
				DA_Util.Debug_Message("----->>UnPkg_Data_SM4ECBDecryptStd() => Error! ierror code is:" + errCode + "\r\n");
				throw new NullPointerException("SCB2ECBDecryptStd error code is:" + errCode);

			}

		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return pSM4DeData;
	}

	/***************************************************************
	 * ssf33加密发送数据信息*
	 */
	static byte[] Pkg_Data_SSF33EncryptStd(int nKeyLen, byte[] pKey33, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// Builds an SSF33 encryption request with command 00 00 58 00 in the key-then-data layout.
		// nKeyLen must equal pKey33.length, and a 16-byte key with 16 bytes of data gives 52
		// bytes.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = new byte[4];

		cmd[2] = (byte) 0x58;
		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKey33, 0, pOutData1, 0x10, pKey33.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKey33.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKey33.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包ssf33加密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_SSF33EncryptStd(byte[] InPutData)
	{
		// Returns the payload after offset 12, or the 4-byte status array for a reply with no
		// payload.
		byte[] pSSF33EnData = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 12)
			{
				pSSF33EnData = new byte[InPutData.length - 12];

				for (int i = 12; i < InPutData.length; i++)
				{

					pSSF33EnData[i - 12] = InPutData[i];
				}
			}
			else
			{

				pSSF33EnData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					pSSF33EnData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(pSSF33EnData);
				DA_Util.Debug_Message("----->>UnPkg_Data_SSF33EncryptStd() => Error! ierror code is:" + errCode + "\r\n");
				throw new NullPointerException("SSF33EncryptStd error code is:" + errCode);

			}
		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return pSSF33EnData;
	}

	/**********************************************
	 * ssf33解密发送数据信息*********
	 */
	static byte[] Pkg_Data_SSF33DecryptStd(int nKeyLen, byte[] pKey33, int nKeyNumber, int nInDataLen, byte[] pInData)
	{
		// Builds an SSF33 decryption request in the same key-then-data layout, with command word
		// 00 00 59 00.
		byte[] pOutData1 = new byte[pInData.length + 20 + nKeyLen];
		byte[] cmd = new byte[4];

		cmd[2] = (byte) 0x59;
		byte[] datalen = inttoByteArray(12 + pInData.length + nKeyLen);
		byte[] KeyNum = inttoByteArray(nKeyNumber);
		byte[] KeyLen = inttoByteArray(nKeyLen);
		byte[] InDataLen = inttoByteArray(nInDataLen);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNum, 0, pOutData1, 12 - KeyNum.length, KeyNum.length);
		System.arraycopy(KeyLen, 0, pOutData1, 0x10 - KeyLen.length, KeyLen.length);
		System.arraycopy(pKey33, 0, pOutData1, 0x10, pKey33.length);
		System.arraycopy(InDataLen, 0, pOutData1, 0x14 + pKey33.length - InDataLen.length, InDataLen.length);
		System.arraycopy(pInData, 0, pOutData1, 0x14 + pKey33.length, pInData.length);

		return pOutData1;
	}

	/**
	 * 解包ssf33解密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] UnPkg_Data_SSF33DecryptStd(byte[] InPutData)
	{

		// Returns the payload after the 12-byte (0xc) head, or the 4-byte status array when the
		// reply carries none.
		byte[] pSSF33DeData = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 0xc)
			{
				pSSF33DeData = new byte[InPutData.length - 0xc];
				for (int i = 0xc; i < InPutData.length; i++)
				{
					pSSF33DeData[i - 0xc] = InPutData[i];
				}
			}
			else
			{

				pSSF33DeData = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					pSSF33DeData[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(pSSF33DeData);
				DA_Util.Debug_Message("----->>UnPkg_Data_SSF33DecryptStd() => Error! ierror code is:" + errCode + "\r\n");
				throw new NullPointerException("SSF33DecryptStd error code is:" + errCode);

			}

		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return pSSF33DeData;
	}

	/**
	 * Builds an envelope encoding request with command 00 00 A0 01. It holds key number 0 at 8,
	 * the certificate length and certificate from 16, a length of 4 and the algorithm value, then
	 * the input length and input. An 800-byte certificate with 16 bytes of input gives 844 bytes
	 * and a length word of 836.
	 */
	static byte[] Pkg_Data_EnvelopeEncod(byte[] certData, int alg, byte[] inputData)
	{
		byte[] pOutData1 = new byte[28 + certData.length + inputData.length];
		byte[] cmd = inttoByteArray(0xa001);
		byte[] datalen = inttoByteArray(20 + certData.length + inputData.length);
		byte[] KeyNumber = inttoByteArray(0);
		byte[] algLen = inttoByteArray(4);
		// The algorithm is written little-endian, as in the heart-digest request, while its length
		// prefix and all other fields are big-endian.
		byte[] algData = inttoByteCharArray(alg);
		byte[] certDataLen = inttoByteArray(certData.length);
		byte[] inDataLen = inttoByteArray(inputData.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(KeyNumber, 0, pOutData1, 12 - KeyNumber.length, KeyNumber.length);
		System.arraycopy(certDataLen, 0, pOutData1, 0x10 - certDataLen.length, certDataLen.length);
		System.arraycopy(certData, 0, pOutData1, 0x10, certData.length);
		System.arraycopy(algLen, 0, pOutData1, 0x14 + certData.length - algLen.length, algLen.length);
		System.arraycopy(algData, 0, pOutData1, 0x14 + certData.length, algData.length);
		// The input length word ends at 28 plus the certificate length; the 8 bytes between it and
		// the certificate hold the algorithm length and value.
		System.arraycopy(inDataLen, 0, pOutData1, 0x1c + certData.length - inDataLen.length, inDataLen.length);
		System.arraycopy(inputData, 0, pOutData1, 0x1c + certData.length, inputData.length);
		return pOutData1;
	}

	/**
	 * Returns the bytes after the 12-byte head, or the 4-byte status array when there are none.
	 */
	static byte[] UnPkg_Data_EnvelopeEncod(byte[] InPutData)
	{
		byte[] envelopeEncod = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 0xc)
			{
				envelopeEncod = new byte[InPutData.length - 0xc];
				for (int i = 0xc; i < InPutData.length; i++)
				{
					envelopeEncod[i - 0xc] = InPutData[i];
				}
			}
			else
			{

				envelopeEncod = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					envelopeEncod[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(envelopeEncod);
				DA_Util.Debug_Message("----->>UnPkg_Data_EnvelopeEncod() => Error! ierror code is:" + errCode + "\r\n");
				throw new NullPointerException("UnPkg_Data_EnvelopeEncod error code is:" + errCode);

			}

		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return envelopeEncod;
	}

	/**
	 * Builds an RSA envelope decoding request with command 00 00 A0 02. It holds a zero word at 8,
	 * a length of 4 with the key number at 16, then the envelope length and envelope from 24. A
	 * 300-byte envelope gives 324 bytes and a length word of 316.
	 */
	static byte[] Pkg_Data_rsaEnvelopeDecod(int keyNum, byte[] envelopData)
	{
		byte[] pOutData1 = new byte[24 + envelopData.length];
		byte[] cmd = inttoByteArray(0xa002);
		byte[] datalen = inttoByteArray(16 + envelopData.length);
		byte[] top = inttoByteArray(0);
		byte[] keyNumLen = inttoByteArray(4);
		// The key number is little-endian, so key 3 goes out as 03 00 00 00.
		byte[] keyNumData = inttoByteCharArray(keyNum);
		byte[] envelopDataLen = inttoByteArray(envelopData.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(top, 0, pOutData1, 0xC - top.length, top.length);
		System.arraycopy(keyNumLen, 0, pOutData1, 0x10 - keyNumLen.length, keyNumLen.length);
		System.arraycopy(keyNumData, 0, pOutData1, 0x10, keyNumData.length);
		System.arraycopy(envelopDataLen, 0, pOutData1, 0x18 - envelopDataLen.length, envelopDataLen.length);
		System.arraycopy(envelopData, 0, pOutData1, 0x18, envelopData.length);

		return pOutData1;
	}

	/**
	 * Returns the payload after offset 12, or the 4-byte status array for a reply with no payload.
	 */
	static byte[] UnPkg_Data_rsaEnvelopeDecod(byte[] InPutData)
	{
		byte[] envelopeEncod = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 0xc)
			{
				envelopeEncod = new byte[InPutData.length - 0xc];
				for (int i = 0xc; i < InPutData.length; i++)
				{
					envelopeEncod[i - 0xc] = InPutData[i];
				}
			}
			else
			{

				envelopeEncod = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					envelopeEncod[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(envelopeEncod);
				DA_Util.Debug_Message("----->>UnPkg_Data_rsaEnvelopeDecod() => Error! ierror code is:" + errCode + "\r\n");
				throw new NullPointerException("UnPkg_Data_rsaEnvelopeDecod error code is:" + errCode);

			}

		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return envelopeEncod;
	}

	/**
	 * SM2 envelope decoding request, laid out like the RSA one but with command 00 00 A0 03; the
	 * key number is again little-endian.
	 */
	static byte[] Pkg_Data_sm2EnvelopeDecod(int keyNum, byte[] envelopData)
	{
		byte[] pOutData1 = new byte[24 + envelopData.length];
		byte[] cmd = inttoByteArray(0xa003);
		byte[] datalen = inttoByteArray(16 + envelopData.length);
		byte[] top = inttoByteArray(0);
		byte[] keyNumLen = inttoByteArray(4);
		byte[] keyNumData = inttoByteCharArray(keyNum);
		byte[] envelopDataLen = inttoByteArray(envelopData.length);

		System.arraycopy(cmd, 0, pOutData1, 4 - cmd.length, cmd.length);
		System.arraycopy(datalen, 0, pOutData1, 8 - datalen.length, datalen.length);
		System.arraycopy(top, 0, pOutData1, 0xC - top.length, top.length);
		System.arraycopy(keyNumLen, 0, pOutData1, 0x10 - keyNumLen.length, keyNumLen.length);
		System.arraycopy(keyNumData, 0, pOutData1, 0x10, keyNumData.length);
		System.arraycopy(envelopDataLen, 0, pOutData1, 0x18 - envelopDataLen.length, envelopDataLen.length);
		System.arraycopy(envelopData, 0, pOutData1, 0x18, envelopData.length);

		return pOutData1;
	}

	/**
	 * Returns the payload after offset 12, or the 4-byte status array for a reply with no payload.
	 */
	static byte[] UnPkg_Data_sm2EnvelopeDecod(byte[] InPutData)
	{
		byte[] envelopeEncod = null;
		int errCode = 0;

		try
		{
			if (InPutData.length > 0xc)
			{
				envelopeEncod = new byte[InPutData.length - 0xc];
				for (int i = 0xc; i < InPutData.length; i++)
				{
					envelopeEncod[i - 0xc] = InPutData[i];
				}
			}
			else
			{

				envelopeEncod = new byte[4];
				for (int m = 0; m < 4; m++)
				{
					envelopeEncod[m] = InPutData[4 + m];
				}
				errCode = Bytetoint(envelopeEncod);
				DA_Util.Debug_Message("----->>UnPkg_Data_sm2EnvelopeDecod() => Error! ierror code is:" + errCode + "\r\n");
				throw new NullPointerException("UnPkg_Data_sm2EnvelopeDecod error code is:" + errCode);

			}

		}
		catch (NullPointerException e)
		{
			System.err.println(e);
		}

		return envelopeEncod;
	}

	/**
	 * 生成密码服务密钥信息
	 * @param keyType
	 * @return
	 */
	public static byte[] Pkg_Data_QinGenCipherKey(int keyType)
	{
		DA_Util.Debug_Message("============>Pkg_Data_QinGenCipherKey start\n");
		// 12-byte request: command 0x6500, length 4, key type.
		// Width of the command field, and so the offset of the length field.
		final int REQUEST_TYPE_OFFSET = 4;

		byte[] cmd = inttoByteArray(0x6500);
		byte[] bkeyType = inttoByteArray(keyType);
		byte[] dataLen = inttoByteArray(bkeyType.length);
		
		// REQUEST_TYPE_OFFSET plus two 4-byte words makes the 12-byte frame; key type 1 gives 00
		// 00 65 00, 00 00 00 04, 00 00 00 01.
		byte[] outData = new byte[REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length];
		System.arraycopy(cmd, 0, outData, 0, REQUEST_TYPE_OFFSET);
		System.arraycopy(dataLen, 0, outData, REQUEST_TYPE_OFFSET, dataLen.length);
		System.arraycopy(bkeyType, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length, bkeyType.length);
		
		DA_Util.Debug_Message("============>Pkg_Data_QinGenCipherKey end\n");
		return outData;
	}
	
	/**
	 * 解包生成密码服务密钥数据
	 * @param InPutData
	 * @return
	 */
	static byte[] Unpkg_Data_QinGenCipherKey(byte[] InPutData)
	{
		// Strict parser for the key-generation reply: the status at 4 must be 0 and the length at
		// 8 must equal the bytes after offset 12, otherwise the method returns null.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		DA_Util.Debug_Message("============>Unpkg_Data_QinGenCipherKey start\n");
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
		    DA_Util.Debug_Message("----->>Unpkg_Data_QinGenCipherKey() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (0xc + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>Unpkg_Data_QinGenCipherKey() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);
		DA_Util.Debug_Message("============>Unpkg_Data_QinGenCipherKey end\n");
		return returnData;
	}
	
	/**
	 * Renders each byte as two uppercase hex digits with no separator, so the bytes 0x0A and 0xFF
	 * become 0AFF, and an empty array becomes an empty string.
	 */
	public static String Bytes2HexString(byte[] b) 
	{
	    String hexs = "";
	    for (int i = 0; i < b.length; i++) 
	    {
	        // Masking with 0xFF gives 0..255, so a byte of -1 prints as FF rather than a
	        // sign-extended FFFFFFFF.
	        String hex = Integer.toHexString(b[i] & 0xFF);
	        if (hex.length() == 1) 
	        {
	            hex = '0' + hex;
	        }
	        hexs += hex.toUpperCase();
	    }
	    return hexs;
	}
	
	/**
     * 打包加密
     * @param keyType
     * @param cipherKey
     * @param cipherKeyLen
     * @param inData
     * @param inDataLen
     * @param pIV
     * @param nIVLen
     * @return
     */
    public static byte[] Pkg_Data_QinEncrypt(int keyType, byte[] cipherKey, int cipherKeyLen, byte[] inData, int inDataLen, byte[] pIV, int nIVLen)
    {
    	 // The IV and its length are printed to standard output on every call, in addition to the
    	 // debug log.
    	 System.out.println("pIV结果为：" + Bytes2HexString(pIV));
    	 System.out.println("nIVLen结果为：" + nIVLen);
    	DA_Util.Debug_Message("============>Pkg_Data_QinEncrypt start\n");
    	// Layout: command 0x6501, length, key type, key length and key, data length and data, IV
    	// length and IV. Unlike the SM1 CBC request, the IV follows the data. A 16-byte key,
    	// 32-byte data and 16-byte IV give length field 80 and an 88-byte frame.
    	// Width of the command field, used as the offset of the length field.
    	final int REQUEST_TYPE_OFFSET = 4;

    	byte[] cmd = inttoByteArray(0x6501);
    	byte[] bkeyType = inttoByteArray(keyType);
    	byte[] bcipherKeyLen = inttoByteArray(cipherKeyLen);
    	byte[] binDataLen = inttoByteArray(inDataLen);
    	byte[] bnIVLen = inttoByteArray(nIVLen);
    	// The length word is the sum of array lengths, while the length words inside the frame
    	// carry cipherKeyLen, inDataLen and nIVLen as passed, so each must equal the length of its
    	// array.
    	byte[] dataLen = inttoByteArray(bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length + inData.length + bnIVLen.length+pIV.length);

    	byte[] outData = new byte[REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length + inData.length + bnIVLen.length+pIV.length];

    	System.arraycopy(cmd, 0, outData, 0, REQUEST_TYPE_OFFSET);
    	System.arraycopy(dataLen, 0, outData, REQUEST_TYPE_OFFSET, dataLen.length);
    	System.arraycopy(bkeyType, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length, bkeyType.length);
    	System.arraycopy(bcipherKeyLen, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length, bcipherKeyLen.length);
    	System.arraycopy(cipherKey, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length,cipherKey.length);
    	System.arraycopy(binDataLen, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length, binDataLen.length);
    	System.arraycopy(inData, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length, inData.length);
    	System.arraycopy(bnIVLen, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length + inData.length, bnIVLen.length);
    	System.arraycopy(pIV, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length + inData.length + bnIVLen.length, pIV.length);
    	
    	DA_Util.Debug_Message("============>Pkg_Data_QinEncrypt end\n");
    	return outData;
    }
    
    /**
	 * 解包加密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] Unpkg_Data_QinEncrypt(byte[] InPutData)
	{
		// Strict parser for the encryption reply: a zero status and an exact length match give the
		// payload from offset 12, otherwise null.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		DA_Util.Debug_Message("============>Unpkg_Data_QinEncrypt start\n");
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
		    DA_Util.Debug_Message("----->>Unpkg_Data_QinEncrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (0xc + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>Unpkg_Data_QinEncrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);
		DA_Util.Debug_Message("============>Unpkg_Data_QinEncrypt end\n");
		return returnData;
	}

	 /**
     * 打包解密
     * @param keyType
     * @param cipherKey
     * @param cipherKeyLen
     * @param inData
     * @param inDataLen
     * @param pIV
     * @param nIVLen
     * @return
     */
    public static byte[] Pkg_Data_QinDecrypt(int keyType, byte[] cipherKey, int cipherKeyLen, byte[] inData, int inDataLen, byte[] pIV, int nIVLen)
    {
    	// Builds the decryption request with command 00 00 65 02 in exactly the layout of
    	// Pkg_Data_QinEncrypt, IV after the data. A 16-byte key, 32 bytes of data and a 16-byte IV
    	// give an 88-byte frame.
    	DA_Util.Debug_Message("============>Pkg_Data_QinDecrypt start\n");
    	final int REQUEST_TYPE_OFFSET = 4;

    	byte[] cmd = inttoByteArray(0x6502);
    	byte[] bkeyType = inttoByteArray(keyType);
    	byte[] bcipherKeyLen = inttoByteArray(cipherKeyLen);
    	byte[] binDataLen = inttoByteArray(inDataLen);
    	byte[] bnIVLen = inttoByteArray(nIVLen);
    	byte[] dataLen = inttoByteArray(bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length + inData.length + bnIVLen.length+pIV.length);

    	byte[] outData = new byte[REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length + inData.length + bnIVLen.length+pIV.length];

    	System.arraycopy(cmd, 0, outData, 0, REQUEST_TYPE_OFFSET);
    	System.arraycopy(dataLen, 0, outData, REQUEST_TYPE_OFFSET, dataLen.length);
    	System.arraycopy(bkeyType, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length, bkeyType.length);
    	System.arraycopy(bcipherKeyLen, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length, bcipherKeyLen.length);
    	System.arraycopy(cipherKey, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length,cipherKey.length);
    	System.arraycopy(binDataLen, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length, binDataLen.length);
    	System.arraycopy(inData, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length, inData.length);
    	System.arraycopy(bnIVLen, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length + inData.length, bnIVLen.length);
    	System.arraycopy(pIV, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binDataLen.length + inData.length + bnIVLen.length, pIV.length);
    	
    	DA_Util.Debug_Message("============>Pkg_Data_QinDecrypt end\n");
    	return outData;
    }
	
    /**
	 * 解包解密数据
	 * @param InPutData
	 * @return
	 */
	static byte[] Unpkg_Data_QinDecrypt(byte[] InPutData)
	{
		// Strict parser for the decryption reply, with the same checks as the encryption reply.
		int retErr = 0;
		int returnDataLen = 0;
		byte tmpData[] = new byte[4];
		DA_Util.Debug_Message("============>Unpkg_Data_QinDecrypt start\n");
		System.arraycopy(InPutData, 4, tmpData, 0, 4);
		retErr = bytesToInt(tmpData);
		if (retErr != 0)
		{
		    DA_Util.Debug_Message("----->>Unpkg_Data_QinDecrypt() => Error! retErr=" + retErr + "\r\n");
			return null;
		}
		System.arraycopy(InPutData, 8, tmpData, 0, 4);
		returnDataLen = bytesToInt(tmpData);
		if (InPutData.length != (0xc + returnDataLen))
		{
			System.out.println("UnPkg_Data_digest:" + retErr);
			DA_Util.Debug_Message("----->>Unpkg_Data_QinDecrypt() => Error! inData.length != 12+signLen\r\n");
			return null;
		}

		byte[] returnData = new byte[returnDataLen];
		System.arraycopy(InPutData, 12, returnData, 0, returnDataLen);
		DA_Util.Debug_Message("============>Unpkg_Data_QinDecrypt end\n");
		return returnData;
	}

	
	
	 /**
     * 密文加密并且加法运算
     * @param keyType
     * @param cipherKey
     * @param cipherKeyLen
     * @param inData1
     * @param inData1Len
     * @param inData2
     * @param inData2Len
     * @return
     */
    public static byte[] Pkg_Data_QinMulAdd(int keyType, byte[] cipherKey, int cipherKeyLen, byte[] inData1, int inData1Len, byte[] inData2, int inData2Len)
    {
    	// Builds the two-operand request with command 00 00 65 03: key type, key length and key,
    	// then the first operand with its length and the second with its length. A 16-byte key
    	// with two 32-byte operands gives a length word of 96 and a 104-byte frame.
    	DA_Util.Debug_Message("============>Pkg_Data_QinEncrypt start\n");
    	final int REQUEST_TYPE_OFFSET = 4;

    	byte[] cmd = inttoByteArray(0x6503);
    	byte[] bkeyType = inttoByteArray(keyType);
    	byte[] bcipherKeyLen = inttoByteArray(cipherKeyLen);
    	byte[] binData1Len = inttoByteArray(inData1Len);
    	byte[] binData2Len = inttoByteArray(inData2Len);
    
    	// As in the encrypt request, the length word is summed from array lengths while
    	// cipherKeyLen, inData1Len and inData2Len are written as given, so each must match its
    	// array.
    	byte[] dataLen = inttoByteArray(bkeyType.length + bcipherKeyLen.length + cipherKey.length + binData1Len.length + inData1.length + binData2Len.length + inData2.length);

    	byte[] outData = new byte[REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binData1Len.length + inData1.length + binData2Len.length + inData2.length];

    	System.arraycopy(cmd, 0, outData, 0, REQUEST_TYPE_OFFSET);
    	System.arraycopy(dataLen, 0, outData, REQUEST_TYPE_OFFSET, dataLen.length);
    	System.arraycopy(bkeyType, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length, bkeyType.length);
    	System.arraycopy(bcipherKeyLen, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length, bcipherKeyLen.length);
    	System.arraycopy(cipherKey, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length,cipherKey.length);
    	System.arraycopy(binData1Len, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length, binData1Len.length);
    	System.arraycopy(inData1, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binData1Len.length, inData1.length);
    	System.arraycopy(binData2Len, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binData1Len.length + inData1.length, binData2Len.length);
    	System.arraycopy(inData2, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length + binData1Len.length + inData1.length + binData2Len.length, inData2.length);
    	
    	
    	DA_Util.Debug_Message("============>Pkg_Data_QinEncrypt end\n");
    	return outData;
    }
    
    /**
     * 打包获取paillier-elgamal公钥
     * @param keyType
     * @param cipherKey
     * @return
     */
    public static byte[] Pkg_Data_PaillierElgamalGetPk(int keyType, byte[] cipherKey)
    {
    	// Builds the public key request with command 00 00 65 04: key type, then the key's own
    	// length and bytes, taken from the array so no separate length parameter can disagree with
    	// it. A 64-byte key gives a length word of 72 and an 80-byte frame.
    	DA_Util.Debug_Message("============>Pkg_Data_QinDecrypt start\n");
    	final int REQUEST_TYPE_OFFSET = 4;

    	byte[] cmd = inttoByteArray(0x6504);
    	byte[] bkeyType = inttoByteArray(keyType);
    	byte[] bcipherKeyLen = inttoByteArray(cipherKey.length);
    	
    	byte[] dataLen = inttoByteArray(bkeyType.length + bcipherKeyLen.length + cipherKey.length );

    	byte[] outData = new byte[REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length + cipherKey.length ];

    	System.arraycopy(cmd, 0, outData, 0, REQUEST_TYPE_OFFSET);
    	System.arraycopy(dataLen, 0, outData, REQUEST_TYPE_OFFSET, dataLen.length);
    	System.arraycopy(bkeyType, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length, bkeyType.length);
    	System.arraycopy(bcipherKeyLen, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length, bcipherKeyLen.length);
    	System.arraycopy(cipherKey, 0, outData, REQUEST_TYPE_OFFSET + dataLen.length + bkeyType.length + bcipherKeyLen.length,cipherKey.length);
    
    	
    	DA_Util.Debug_Message("============>Pkg_Data_QinDecrypt end\n");
    	return outData;
    }
}
