/*
 * Converts key, signature and encrypted-data values between Bouncy Castle ASN.1/DER encodings and
 * fixed-size byte layouts. signStructToDer and signDerToStruct map a 64-byte pair of 32-byte
 * big-endian numbers to and from a DER SEQUENCE of two INTEGERs. encDerToStruct turns a DER
 * SEQUENCE of x, y, a hash and the encrypted data into a 4194-byte block, and encStructToDer reads
 * such a block back into the same DER order. getPubkeyBytes and getByteSM2PublicKey build
 * fixed-size public-key blocks. The byte helpers here and in DA_Util supply the little-endian
 * lengths and zero-padded numbers these layouts need.
 */
package com.dalverio.DaToSHCA;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * 功能：将本包内通用内容放在此类
 */
public class KeyBase {
	//SM2公钥结构的固定头部(196字节).
	private static byte[] ECC_CRVE_D = new byte[196];

	static {
		// Only these two bytes of the header are non-zero; getByteSM2PublicKey copies the whole
		// array to the front of every key it builds.
		ECC_CRVE_D[193] = 1;
		ECC_CRVE_D[194] = 7;
	}
	/** bytes转int,低位在前
	 * @param length 字节数组
	 * @return int 
	 */
	private static int Bytetoint(byte[] length){
		// Reads the array as an unsigned little-endian number, walking from the last byte down;
		// (b+256)%256 turns a signed byte such as -1 into 255. Example {0x10, 0x02}: 0*256+2 = 2,
		// then 2*256+16 = 528. Arrays longer than four bytes overflow the int.
		int rv=0;
		int i=0;
		int len=length.length;
		for(i=len;i>0;i--)
		{
			rv=rv*256+(length[i-1]+256)%256;
		}
		return rv;
	}
	/**
	 * 将int转换为byte数组,高位在后
	 * @param x int x
	 * @return byte[] 字节数组
	 */
	public static byte[] intToByteArrayCom(int x) {
		// Writes x little-endian, so x = 528 gives {16, 2, 0, 0}; encDerToStruct keeps only the
		// first two bytes.
		byte[] result = null;
		if (x <= Integer.MAX_VALUE) {

			result = new byte[4];
			result[0] = (byte) x;
			result[1] = (byte) (x / 256);
			result[2] = (byte) (x / 256 / 256);
			result[3] = (byte) (x / 256 / 256 / 256);
		}
		return result;
	}
	/**
	 * 对于过短的字节数组(如密钥，会在前边填充零值字节).
	 * @param x 要变换的数
	 * @param resultByteLen 返回字节数组的长度
	 * @return 定长字节数组
	 */
	public static byte[] toFixedLenByteArrayEcc(BigInteger x, int resultByteLen)
	{
		// toByteArray adds a leading zero sign byte when the top bit of a positive value is set,
		// so a 256-bit value yields 33 bytes; that byte is dropped only when the array is longer
		// than resultByteLen.
		byte[] x_bytes = x.toByteArray();
		int x_len = x_bytes.length;
		int x_off = 0;
		if (x_len <= 0)
		{
			throw new IllegalArgumentException("BigInteger too small.");
		}
		if (x_bytes.length > resultByteLen)
		{
			x_off = x_bytes[0] == 0 ? 1 : 0;
			x_len -= x_off;
		}
		if (x_len > resultByteLen)
		{
			throw new IllegalArgumentException("BigInteger too large.");
		}
		byte[] res_bytes = new byte[resultByteLen];
		// Shorter values are right-aligned: value 1 with resultByteLen 32 gives 31 zero bytes,
		// then 0x01.
		int res_off = resultByteLen - x_len;
		System.arraycopy(x_bytes, x_off, res_bytes, res_off, x_len);
		return res_bytes;
	}


	public static byte[] getPubkeyBytes(byte[] pubkeyDer) {
		ASN1InputStream     aIn = null;
		DERObject        derObj = null;
		ASN1Sequence     seq = null;
		Enumeration e = null;
		try {
			//外层
			aIn = new ASN1InputStream(pubkeyDer);
			derObj = aIn.readObject();
			seq = (ASN1Sequence) derObj;
			e = seq.getObjects();

			// The first element of the outer sequence is skipped. The second is a bit string whose
			// contents are parsed as a nested SEQUENCE, and its first two INTEGERs are read as n
			// and rsae.
			e.nextElement();
			DERBitString keyData = DERBitString.getInstance(e.nextElement());

			ASN1InputStream InTmp = new ASN1InputStream(keyData.getBytes());
			derObj = InTmp.readObject();
			seq = (ASN1Sequence) derObj;
			e = seq.getObjects();

			BigInteger n = DERInteger.getInstance(e.nextElement()).getPositiveValue();
			BigInteger rsae = DERInteger.getInstance(e.nextElement()).getPositiveValue();

			// mLen is the byte length of n rounded up: a 2048-bit n gives 256, and keysize becomes
			// 2048.
			int mLen = (n.bitLength() + 7 ) / 8;
			byte[] nBytes = DA_Util.toFixedLenByteArray(n, mLen);
			byte[] eBytes = DA_Util.toFixedLenByteArray(rsae, mLen);

			int publickeysize = 516;
			byte[] publickey =new byte[publickeysize];
			int keysize = mLen * 8;
			byte[] keysizeBytes = DA_Util.intToBytes(keysize);

			// In the 516-byte block, bytes 0-3 hold keysize from DA_Util.intToBytes, n ends at
			// offset 260 and the exponent ends at 516, each copied as mLen bytes; with mLen 256, n
			// fills 4..259 and the exponent 260..515.
			System.arraycopy(keysizeBytes,0,publickey,0,4);
			System.arraycopy(nBytes,0,publickey,publickey.length-256 - mLen,mLen);

			System.arraycopy(eBytes,0,publickey,publickey.length - mLen,mLen);

			return publickey;
		} catch (Exception e2) {
			DA_Util.Debug_Message("------>PubkeyBytes= "+ new String(pubkeyDer)+"\r\n");
			DA_Util.Debug_Message("------>getPubkeyBytes Exception "+e2.getMessage()+"\r\n");
		}
		return null;
	}

	public static byte[] getByteSM2PublicKey(byte[] xy)
	{
		// The 260-byte key is the 196-byte header followed by xy right-aligned at the end; a
		// 64-byte xy fills bytes 196..259 exactly, and a longer xy overwrites the tail of the
		// header.
		byte[] pubKey=new byte[260];
		System.arraycopy(ECC_CRVE_D,0,pubKey,0,ECC_CRVE_D.length);
		System.arraycopy(xy,0,pubKey,pubKey.length-xy.length,xy.length);
		return pubKey;
	}

	/* 长度64转换成标准签名格式。 */
	public static byte[] signStructToDer(byte[] xy) {
		// Null input, or any length other than 64, yields null rather than an exception, unlike an
		// encoding failure below.
		if (xy == null)
		{
			return null;
		}
		if (xy.length != 64)
		{
			return null;
		}

		// The first 32 bytes become the first INTEGER and the last 32 bytes the second, both
		// read as unsigned numbers.
		byte[] x=new byte[32];
		byte[] y=new byte[32];
		System.arraycopy(xy,0,x,0,32);
		System.arraycopy(xy,32,y,0,32);
		try {
			ASN1EncodableVector v = new ASN1EncodableVector();

			v.add(new DERInteger(new BigInteger(1, x)));
			v.add(new DERInteger(new BigInteger(1, y)));
			byte[] signDer = new DERSequence(v).getEncoded();
			return signDer;
		} catch (Exception x1) {
			throw new IllegalArgumentException("SM2 SignStruct Encode ERR");
		}
	}

	/* 标准签名格式转换成长度64。 */
	public static byte[] signDerToStruct(byte[] xyDer) {
		byte[] xy=new byte[64];


		// Encodings shorter than 66 bytes return null before parsing. A parse error also returns
		// null, as does an INTEGER wider than 32 bytes, which toFixedLenByteArrayEcc rejects.
		if (xyDer.length < 66)
		{
			return null;
		}

		// The two INTEGERs are read from the DER sequence, whatever their lengths, and each is
		// right-aligned in its 32 bytes.
		try {
			ASN1Sequence seq = (ASN1Sequence) new ASN1InputStream(xyDer).readObject();
			System.arraycopy(toFixedLenByteArrayEcc(DERInteger.getInstance(seq.getObjectAt(0)).getPositiveValue(), 32),0,xy,0,32);
			System.arraycopy(toFixedLenByteArrayEcc(DERInteger.getInstance(seq.getObjectAt(1)).getPositiveValue(), 32),0,xy,32,32);
		} catch (Exception x1) {
			return null;
		}
		return xy;
	}

	//SM2 加密结构转换为DER编码
	public static byte[] encStructToDer(byte[] inputData) {
		if (inputData == null)
		{
			DA_Util.Debug_Message("------>CipherService.encStructToDer" +
					".inputData==null\r\n");
			return null;
		}

		// Inputs under 96 bytes are rejected with a debug message and null.
		if (inputData.length < 96)
		{
			DA_Util.Debug_Message("------>CipherService.signStructToDer.inputData.length "
					+inputData.length+
					".\r\n");
			return null;
		}
		byte[] x=new byte[32];
		byte[] y=new byte[32];
		byte[] hash=new byte[32];
		byte[] lenByte=new byte[2];
		// In the block, bytes 0-1 are the data length, read little-endian by Bytetoint, 2-33 are x
		// and 34-65 are y. The data starts at 66 and the 32-byte hash sits at 66+4096 = 4162,
		// matching what encDerToStruct writes.
		System.arraycopy(inputData,0,lenByte,0,2);
		System.arraycopy(inputData,2,x,0,32);
		System.arraycopy(inputData,34,y,0,32);
		int dataLen=Bytetoint(lenByte);
		byte[] encData=new byte[dataLen];	//密文
		System.arraycopy(inputData,2+32+32,encData,0,dataLen);

		System.arraycopy(inputData,2+32+32+4096,hash,0,32);
		try {
			// The DER sequence is ordered x, y, hash, data, which is the order encDerToStruct
			// reads it back in.
			ASN1EncodableVector v = new ASN1EncodableVector();

			v.add(new DERInteger(new BigInteger(1, x)));
			v.add(new DERInteger(new BigInteger(1, y)));
			v.add(new DEROctetString(hash));
			v.add(new DEROctetString(encData));
			byte[] signDer = new DERSequence(v).getEncoded();
			return signDer;
		} catch (Exception x1) {
			DA_Util.Debug_Message("------>SM2 SignStruct "
					+ "Encode ERR\r\n");
			throw new IllegalArgumentException("SM2 SignStruct Encode ERR");

		}
	}
	//解析SM2加密结构格式
	public static byte[] encDerToStruct(byte[] inputData){
		BigInteger x1 = null;
		BigInteger y1 = null;
		byte[] C3 = null, C1 = null;

		ASN1InputStream aIn = new ASN1InputStream(inputData);
		ASN1Sequence seq = null;


		try {
			DERObject derObj = aIn.readObject();
			seq = (ASN1Sequence) derObj;

			Enumeration e = seq.getObjects();
			// Elements are cast directly, so any other element order or type throws a
			// ClassCastException, which is caught below.
			x1 = ((DERInteger) e.nextElement()).getValue();
			y1 = ((DERInteger) e.nextElement()).getValue();
			C3 = ((DEROctetString) e.nextElement()).getOctets();
			C1 = ((DEROctetString) e.nextElement()).getOctets();

			byte[] bqxI1 = DA_Util.toFixedLenByteArrayEcc(x1, 32);//公钥x
			byte[] bqyI1 = DA_Util.toFixedLenByteArrayEcc(y1, 32);//公钥y

			// Only the low two bytes of the little-endian length are stored, so Bytetoint in
			// encStructToDer recovers lengths up to 65535; a 100-byte C1 is stored as {100, 0}.
			byte[] enDataLen=intToByteArrayCom(C1.length);//加密数据长度,只取低2字节
			byte[] jmjData= new byte[2+32+32+4096+32];//SM2加密结构:长度(2)+x(32)+y(32)+加密数据(4096)+哈希数据(32)
			System.arraycopy(enDataLen,0,jmjData,0,2);
			System.arraycopy(bqxI1,0,jmjData,2,32);
			System.arraycopy(bqyI1,0,jmjData,34,32);
			System.arraycopy(C1,0,jmjData,2+32+32,C1.length);
			// The hash goes at a fixed offset after the full 4096-byte data area, whatever C1's
			// length, and only its first 32 bytes are copied.
			System.arraycopy(C3,0,jmjData,2+32+32+4096,32);
			return jmjData;

		} catch (Exception e) {
			// Errors are printed to standard output and null is returned.
			System.out.println("---------->解析SM2密文错误 ："+e.getMessage());
		}
		return null;
	}

}
