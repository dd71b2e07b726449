/*
 * Wraps a remote cryptographic device reached through a da_handle. Each operation packs a request
 * with ccb_csp_pack, sends it and waits for the reply with ccb_csp_sock.transport, then unpacks
 * the reply with the matching ccb_csp_pack call. The key pair methods turn the device's
 * fixed-layout RSA and ECC key structs into JCA KeyPair objects, building a private key only for a
 * pair generated in that call. The symmetric methods pad plaintext to the block size, send it in
 * pieces of at most 8000 bytes and join the replies in order; on decryption they strip the padding
 * by the value of the last byte. The rest are single round trips, and most device methods log
 * exceptions through DA_Util.Debug_Message and return null, false or -1, while the key pair and
 * struct methods let exceptions propagate.
 */
package com.dalverio.DaToSHCA;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Arrays;

import name.wramner.util.HexDumpEncoder;

/**
 * All members are static and none of the methods here writes a static field, so the calls don't
 * depend on each other's order, only on an open handle.
 */
public class DACipherService {
	/**
	 * The values run 0 to 5 by number, not by declaration order: SM3 is declared first but holds
	 * 5.
	 */
	public static final int DTSVS_SM3 = 5;
	public static final int DTSVS_MD5 = 0;
	public static final int DTSVS_SHA1 = 1;
	public static final int DTSVS_SHA256 = 2;
	public static final int DTSVS_SHA384 = 3;
	public static final int DTSVS_SHA512 = 4;

	public static final int VERIFY_BY_VALID = 0;
	public static final int VERIFY_BY_CERT = 1;
	public static final int VERIFY_BY_CRL = 2;

	// RSA key struct templates (1024 / 2048 bit) that size an internal key's struct; its private
	// part stays in the device, so the key pair of an internal key has no private key
	static byte V_PRIVATE_KEY_1024[] = new byte[708];
	/**
	 * 1412 is a 4-byte header plus three 256-byte fields and five 128-byte fields, the layout
	 * GenRsaKeyPair slices for 2048 bits. The 1024-bit template's 708 is 4 + 3 * 128 + 5 * 64 by
	 * the same rule.
	 */
	static byte V_PRIVATE_KEY_2048[] = new byte[1412];

	// Zero scalar that fills the struct of an internal ECC key; its private key stays in the device
	static byte ECC_PRIVATE_D[] = new byte[32];

	static {
		// key size marker of the key structure
		V_PRIVATE_KEY_1024[0x1] = 0x4;
		V_PRIVATE_KEY_2048[0x1] = 0x8;
	}

	/**
	 * When keyNum is 0 the device generates a new pair and returns the full struct, private scalar
	 * included. Any other keyNum requests the public key stored under that number, with nkeytype
	 * passed along, and the returned KeyPair then has a null private key. Both paths end with a
	 * 292-byte struct that the copies below slice at fixed offsets.
	 */
	public static KeyPair GenEccKeyPair(da_handle pHandle, int keyNum, int nkeytype) {
		byte[] keypairBytes = null;
		byte[] senddata;
		byte[] ReceiveUnpackageMessage;
		if (keyNum == 0) {
			senddata = ccb_csp_pack.Pkg_Data_GenerateECCKeyPair(0);
			ReceiveUnpackageMessage = ccb_csp_sock.transport(pHandle, senddata); //送信并接收数据
			keypairBytes = ccb_csp_pack.UnPkg_Data_GenerateECCKeyPair(ReceiveUnpackageMessage);
		} else {
			senddata = ccb_csp_pack.Pkg_Data_GetECCPublicKey(keyNum,nkeytype);
			ReceiveUnpackageMessage = ccb_csp_sock.transport(pHandle, senddata); //送信并接收数据
			byte[] pubBytes = ccb_csp_pack.UnPkg_Data_GetECCPublicKey(ReceiveUnpackageMessage);
			// only the public part comes from the device; the private key stays there
			keypairBytes = new byte[32 * 9 + 4];
			System.arraycopy(pubBytes, 0, keypairBytes, 0, pubBytes.length);
			System.arraycopy(ECC_PRIVATE_D, 0, keypairBytes, pubBytes.length, 
					ECC_PRIVATE_D.length);
		}
		byte[] P = new byte[32];
		byte[] a = new byte[32];
		byte[] b = new byte[32];
		byte[] Gx = new byte[32];
		byte[] Gy = new byte[32];
		byte[] N = new byte[32];
		byte[] paraLen = new byte[2];
		byte[] curveType = new byte[2];
		byte[] qx = new byte[32];
		byte[] qy = new byte[32];
		byte[] d = new byte[32];
		int mLen = 32;
		// Offsets in the struct: P 0, a 32, b 64, Gx 96, Gy 128, N 160, paraLen 192, curveType
		// 194, qx 196, qy 228, d 260, ending at 292.
		System.arraycopy(keypairBytes, 0, P, 0, mLen);
		System.arraycopy(keypairBytes, mLen, a, 0, mLen);
		System.arraycopy(keypairBytes, mLen * 2, b, 0, mLen);
		System.arraycopy(keypairBytes, mLen * 3, Gx, 0, mLen);
		System.arraycopy(keypairBytes, mLen * 4, Gy, 0, mLen);
		System.arraycopy(keypairBytes, mLen * 5, N, 0, mLen);
		System.arraycopy(keypairBytes, mLen * 6, paraLen, 0, 2);
		System.arraycopy(keypairBytes, mLen * 6 + 2, curveType, 0, 2);
		System.arraycopy(keypairBytes, mLen * 6 + 4, qx, 0, mLen);
		System.arraycopy(keypairBytes, mLen * 7 + 4, qy, 0, mLen);
		System.arraycopy(keypairBytes, mLen * 8 + 4, d, 0, mLen);
		// BytetointCom treats the last byte of paraLen as the most significant, so {0x20, 0x00}
		// would give 32.
		int h = BytetointCom(paraLen);
		 // h is then set to 0x100 (256), and that value, not the parsed one, is what gets printed
		 // and passed to ECParameterSpec as the cofactor.
		 h = 0x100;
		System.out.println("DACipherService.java h .........................." + h);
		// The signum 1 makes BigInteger read each field as an unsigned big-endian number, so a
		// leading byte of 0x80 or more does not give a negative value.
		BigInteger PI = new BigInteger(1, P);
		BigInteger aI = new BigInteger(1, a);
		BigInteger bI = new BigInteger(1, b);
		BigInteger GxI = new BigInteger(1, Gx);
		BigInteger GyI = new BigInteger(1, Gy);
		BigInteger NI = new BigInteger(1, N);
		BigInteger qxI = new BigInteger(1, qx);
		BigInteger qyI = new BigInteger(1, qy);
		BigInteger dI = new BigInteger(1, d);

		// Field wraps P as the ECField that EllipticCurve requires; the curve is built with a null
		// seed.
		Field field = new Field(PI);

		EllipticCurve curve = new EllipticCurve(field, aI, bI, null);
		ECPoint point = new ECPoint(GxI, GyI);
		// ECParameterSpec throws IllegalArgumentException unless the order and cofactor are
		// positive, so an all-zero N field fails here.
		ECParameterSpec ecSpec = new ECParameterSpec(curve, point, NI, h);

		// Only a pair generated in this call keeps its private scalar. For a stored key the zero d
		// from ECC_PRIVATE_D is parsed but dropped, and KeyPair accepts the null.
		EcPrivateKey priv = keyNum == 0 ? new EcPrivateKey(ecSpec, qxI, qyI, dI) : null;
		// The public key uses the parsed qx and qy on both branches.
		EcPublicKey pub = new EcPublicKey(ecSpec, qxI, qyI);
		return new KeyPair(pub, priv);
	}

	/**
	 * Packs an RSA private key struct into the compact layout that GenRsaKeyPair slices, choosing
	 * by the size marker in byte 1. For marker 0x4 the source holds each value at the tail of a
	 * slot sized for 2048 bits, and each copy takes only that tail: n from 132, e from 388 and d
	 * from 644, then 64-byte halves from 836, 964, 1092, 1220 and 1348. With the 4-byte header
	 * this gives 708 bytes. Any other marker returns null, and GenRsaKeyPair then throws
	 * NullPointerException at its first copy.
	 */
	public static byte[] Struct2PrivateKey(byte[] prikey) {

		byte[] PrivateKey = null;
		if (prikey[1] == 0x4) {
			PrivateKey = new byte[708]; //1024;
			System.arraycopy(prikey, 0, PrivateKey, 0, 4);
			System.arraycopy(prikey, 4 + 128, PrivateKey, 4, 128);
			System.arraycopy(prikey, 4 + 256 + 128, PrivateKey, 4 + 128, 128);
			System.arraycopy(prikey, 4 + 512 + 128, PrivateKey, 4 + 256, 128);
			System.arraycopy(prikey, 4 + 768 + 64, PrivateKey, 4 + 256 + 128, 64);
			System.arraycopy(prikey, 4 + 896 + 64, PrivateKey, 4 + 256 + 128 + 64, 64);
			System.arraycopy(prikey, 4 + 1024 + 64, PrivateKey, 4 + 256 + 128 + 64 * 2, 64);
			System.arraycopy(prikey, 4 + 1152 + 64, PrivateKey, 4 + 256 + 128 + 64 * 3, 64);
			System.arraycopy(prikey, 4 + 1280 + 64, PrivateKey, 4 + 256 + 128 + 64 * 4, 64);
		}
		else if (prikey[1] == 0x8) {
			PrivateKey = new byte[1412];// 2048;
			// A 2048-bit struct is already in the sliced layout and is copied unchanged; a source
			// longer than 1412 bytes makes the copy throw.
			System.arraycopy(prikey, 0, PrivateKey, 0, prikey.length);
		} else
			return null;

		return PrivateKey;

	}
	/**
	 * When keyNum is 0 the device generates a pair of keysize bits, and Struct2PrivateKey compacts
	 * the returned struct. The caller's keysize must match the struct's marker, because the
	 * slicing below is sized from it. Any other keyNum reads the public key stored under that
	 * number and returns a KeyPair with a null private key.
	 */
	public static KeyPair GenRsaKeyPair(da_handle pHandle, int keysize, int keyNum) {

		byte[] KeyPair1 = null;
		byte[] keypairBytes = null;
		byte[] senddata;
		byte[] ReceiveUnpackageMessage;
		if (keyNum == 0) {
			senddata = ccb_csp_pack.Pkg_Data_GenerateRSAKeyPair(0, keysize);
			ReceiveUnpackageMessage = ccb_csp_sock.transport(pHandle, senddata); //送信并接收数据
			KeyPair1 = ccb_csp_pack.UnPkg_Data_GenerateRSAKeyPair(ReceiveUnpackageMessage);
			keypairBytes = Struct2PrivateKey(KeyPair1);
		} else {
			senddata = ccb_csp_pack.Pkg_Data_GetRSAPublicKey(keyNum);
			ReceiveUnpackageMessage = ccb_csp_sock.transport(pHandle, senddata); //送信并接收数据
			byte[] pubBytes = ccb_csp_pack.UnPkg_Data_GetRSAPublicKey(ReceiveUnpackageMessage);
			// the public part comes from the device, the rest is filled from the key template; the
			// private key stays in the device
			if (pubBytes[1] == 0x4) {
				// The caller's keysize is only read on the generation branch; here it is taken
				// from the marker in the struct.
				keysize = 1024;
				// Struct2PublicKey compacts the 1024-bit public struct to 260 bytes (header, n,
				// e). The template then supplies the remaining 448 bytes up to 708, all zero past
				// the header.
				byte[] pubkey = Struct2PublicKey(pubBytes);
				keypairBytes = new byte[(DACipherService.V_PRIVATE_KEY_1024.length)];
				System.arraycopy(pubkey, 0, keypairBytes, 0, pubkey.length);
				System.arraycopy(DACipherService.V_PRIVATE_KEY_1024, pubkey.length,
						keypairBytes, pubkey.length, DACipherService.V_PRIVATE_KEY_1024.length - pubkey.length);
			} else if (pubBytes[1] == 0x8) {
				keysize = 2048;
				keypairBytes = new byte[(DACipherService.V_PRIVATE_KEY_2048.length)];
				// A 2048-bit public struct is copied as received, so the slicing lines up only
				// when it is 516 bytes (header, n, e). The template fills bytes 516 to 1411 with
				// zeros.
				System.arraycopy(pubBytes, 0, keypairBytes, 0, pubBytes.length);
				System.arraycopy(DACipherService.V_PRIVATE_KEY_2048, pubBytes.length,
						keypairBytes, pubBytes.length, DACipherService.V_PRIVATE_KEY_2048.length - pubBytes.length);
			}
		}

		byte[] dBytes = new byte[keysize / 8];
		byte[] eBytes = new byte[keysize / 8];
		byte[] nBytes = new byte[keysize / 8];
		byte[] pBytes = new byte[keysize / 16];
		byte[] qBytes = new byte[keysize / 16];
		byte[] primePBytes = new byte[keysize / 16];
		byte[] primeQBytes = new byte[keysize / 16];
		byte[] crtBytes = new byte[keysize / 16];

		// With mLen = keysize / 8, the offsets for 1024 bits are n 4, e 132, d 260, p 388, q 452,
		// dP 516, dQ 580 and coefficient 644, ending at 708. For 2048 bits each offset past the
		// header doubles, ending at 1412.
		int mLen = keysize / 8;
		System.arraycopy(keypairBytes, 4, nBytes, 0, mLen);
		System.arraycopy(keypairBytes, mLen + 4, eBytes, 0, mLen);
		System.arraycopy(keypairBytes, mLen * 2 + 4, dBytes, 0, mLen);
		// p, q and the CRT values are half the modulus length, hence mLen / 2 and the 7/2 and 9/2
		// offsets: for 1024 bits, 128 * 7 / 2 + 4 = 452.
		System.arraycopy(keypairBytes, mLen * 3 + 4, pBytes, 0, mLen / 2);
		System.arraycopy(keypairBytes, mLen * 7 / 2 + 4, qBytes, 0, mLen / 2);
		System.arraycopy(keypairBytes, mLen * 4 + 4, primePBytes, 0, mLen / 2);
		System.arraycopy(keypairBytes, mLen * 9 / 2 + 4, primeQBytes, 0, mLen / 2);
		System.arraycopy(keypairBytes, mLen * 5 + 4, crtBytes, 0, mLen / 2);

		BigInteger d = new BigInteger(1, dBytes);
		BigInteger e = new BigInteger(1, eBytes);
		BigInteger n = new BigInteger(1, nBytes);
		BigInteger p = new BigInteger(1, pBytes);
		BigInteger q = new BigInteger(1, qBytes);
		BigInteger primeExponentP = new BigInteger(1, primePBytes);
		BigInteger primeExponentQ = new BigInteger(1, primeQBytes);
		BigInteger crtCoefficient = new BigInteger(1, crtBytes);

		// The CRT private key is built only for a pair generated in this call. For a stored key
		// the zero template values are parsed and then discarded.
		RawRSAPrivateCrtKey priv = keyNum == 0 ? new RawRSAPrivateCrtKey(n, e, d, p, q, primeExponentP, primeExponentQ, crtCoefficient) : null;

		RawRSAPublicKey pub = new RawRSAPublicKey(n, e);

		return new KeyPair(pub, priv);
	}


	/**
	 * Follows the same marker rule as Struct2PrivateKey. For 0x4 it keeps the 4-byte header plus
	 * the trailing 128 bytes of the two 256-byte slots, n from 132 and e from 388, giving 260
	 * bytes. For 0x8 the struct is copied into 516 bytes as it is, and any other marker gives
	 * null.
	 */
	public static byte[] Struct2PublicKey(byte[] pubkey) {

		byte[] PublicKey = null;
		if (pubkey[1] == 0x4) {
			PublicKey = new byte[260]; //1024;
			System.arraycopy(pubkey, 0, PublicKey, 0, 4);
			System.arraycopy(pubkey, 4 + 128, PublicKey, 4, 128);
			System.arraycopy(pubkey, 4 + 256 + 128, PublicKey, 4 + 128, 128);
		}
		else if (pubkey[1] == 0x8) {
			PublicKey = new byte[516];// 2048;
			System.arraycopy(pubkey, 0, PublicKey, 0, pubkey.length);
		} else
			return null;

		return PublicKey;

	}
	/**
	 * Reads an unsigned little-endian integer: the loop walks down from the last byte, so that
	 * byte ends up most significant, and {0x01, 0x02} gives 0x0201 = 513. Adding 256 and taking %
	 * 256 turns a signed byte such as -1 into 255. More than four bytes overflow the int and keep
	 * only the low 32 bits; an empty array gives 0.
	 */
	private static int BytetointCom(final byte[] lenBytes) {
		int rv = 0;
		int i = 0;
		final int len = lenBytes.length;
		for (i = len; i > 0; i--) {
			rv *= 256;
			rv += ((lenBytes[i - 1] + 256) % 256);
		}
		return rv;
	}
	/**
	 * This is the big-endian counterpart of BytetointCom: {0x01, 0x02} gives 0x0102 = 258.
	 */
	private static int Bytetoint(final byte[] lenBytes) {
		int rv = 0;
		int i = 0;
		final int len = lenBytes.length;
		for (i = 0; i < len; i++) {
			rv *= 256;
			rv += ((lenBytes[i] + 256) % 256);
		}
		return rv;
	}

	/**
	 * Gives the same little-endian result as BytetointCom, only counting the index down from
	 * length - 1 instead of from length.
	 */
	private static int BytetointEx(final byte[] lenBytes) {
		int rv = 0;
		int i = 0;
		for (rv = 0, i = lenBytes.length - 1; i > -1; i--) {
			rv *= 256;
			rv += ((lenBytes[i] + 256) % 256);
		}
		return rv;
	}
	/**
	 * Splits x into four big-endian bytes by division, so 258 gives 00 00 01 02. Division
	 * truncates toward zero, so a negative x does not give its two's-complement bytes: -1 gives 00
	 * 00 00 FF.
	 */
	private static byte[] inttoByteArray(final int x) {
		if (x <= Integer.MAX_VALUE) {
			final byte[] rv = new byte[4];
			rv[0] = (byte) (x / 256 / 256 / 256);
			rv[1] = (byte) (x / 256 / 256);
			rv[2] = (byte) (x / 256);
			rv[3] = (byte) x;
			return rv;
		} else
			return null;
	}
	/**
	 * Prints two uppercase hex digits per byte with no separator, a line break after every 16th
	 * byte and one more at the end. An array of exactly 16 bytes therefore ends with two line
	 * breaks.
	 */
	private static void printHexString(final byte[] b) {
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			System.out.print(hex.toUpperCase());
			if ((i + 1) % 16 == 0)
				System.out.print("\n");
		}
		System.out.print("\n");
	}

	/**
	 * Builds lowercase hex, two digits per byte, so {0x0A, (byte) 0xFF} gives 0aff; a null or
	 * empty array returns null.
	 */
	public static String BToHexByte(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		int v;
		String hv;
		for (int i = 0; i < src.length; i++) {
			v = src[i] & 0xFF;
			hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Arrays of different length compare unequal without any byte being read. Otherwise the loop
	 * returns false at the first index that differs. A null argument throws NullPointerException.
	 */
	public static boolean compareBytes(final byte[] byteArr1,
			final byte[] byteArr2) {
		if (byteArr1.length != byteArr2.length) {
			return false;
		}
		for (int i = 0; i < byteArr1.length; i++) {
			if (!(byteArr1[i] == byteArr2[i]))
				return false;
		}
		return true;
	}
	/**
	 * Takes bytes 4 to 7 of a reply and renders them with HexDumpEncoder. It then keeps the five
	 * characters that end one before the last character of that dump. Only NullPointerException is
	 * caught, logged and turned into a null result; a reply shorter than 8 bytes throws
	 * ArrayIndexOutOfBoundsException to the caller.
	 */
	public static String errmes(final byte[] InPutData) {
		int i;
		final byte[] errmessagetemp = new byte[4];
		String errmessage = null;
		try {
			for (i = 0; i < 4; i++)
				errmessagetemp[i] = InPutData[i + 4];
			final HexDumpEncoder outstr = new HexDumpEncoder();
			errmessage = outstr.encode(errmessagetemp);
		} catch (final NullPointerException e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.Errmes() => Error:"
							+ e.getMessage() + "\r\n");
			System.err.println(e);
		}
		return errmessage == null ? null : errmessage.substring(errmessage.length() - 6,
				errmessage.length() - 1);
	}
	/**
	 * Encrypts with SM1 ECB on the device, passing keyNum, keyLen and keyData through as given.
	 * Padding always adds 1 to 16 bytes, each holding the count, so the output is a multiple of 16
	 * and at least 16 bytes long. The padded data goes out in 8000-byte pieces (500 blocks of 16),
	 * with any remainder in one last request. Any exception, a null inputdata included, is logged
	 * and returns null.
	 */
	public static byte[] DTSVS_SM1EncData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		int macTmpLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] allData = null;
		byte[] encData = null;

		final byte Mac[] = new byte[8000];
		try {
			if (inputdata.length % 0x10 != 0) {// padding
				// Rounds up to whole blocks: 20 bytes give macTmpLen 2, a 32-byte buffer and 12
				// pad bytes of value 0x0C.
				macTmpLen = inputdata.length / 0x10 + 1;
				allData = new byte[0x10 * macTmpLen];
				allDataLen = 0x10 * macTmpLen;
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10 - inputdata.length % 0x10; i++) {
					allData[inputdata.length + i] = (byte) (0x10 - inputdata.length % 0x10);
				}
			} else {
				// An input already on a block boundary still gets a full block of 0x10, so
				// decryption can always read the pad count from the last byte. An empty input
				// becomes 16 bytes of 0x10.
				allDataLen = inputdata.length + 0x10;
				allData = new byte[allDataLen];
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10; i++) {
					allData[inputdata.length + i] = (byte) 0x10;
				}
			}

			encData = new byte[allDataLen];

			// Each full piece is copied into the reused Mac buffer and sent as its own request.
			// For 20016 padded bytes the loop runs twice, at offsets 0 and 8000.
			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(allData, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM1ECBEncrypt(keyLen,
						keyData, keyNum, 8000, Mac);
				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1ECBEncrypt(getKey);
				// Replies are placed at their piece's input offset, so the output lines up only
				// when each reply is as long as its piece. A longer reply makes the copy throw,
				// and the method returns null.
				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			// After the loop, loop equals allDataLen / 8000, so 8000 * loop is where the remainder
			// starts: in the example above, 4016 bytes at offset 16000.
			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(allData, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM1ECBEncrypt(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);
				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1ECBEncrypt(getKey);
				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			return encData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_SM1EncData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}
	/**
	 * Reverses DTSVS_SM1EncData: the ciphertext goes out in the same 8000-byte pieces and the pad
	 * count in the last decrypted byte is cut off. Only that last byte is read; the other pad
	 * bytes are not compared. Input that is not a multiple of 16 is logged and returns null before
	 * any request is sent.
	 */
	public static byte[] DTSVS_SM1DecData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] decData = null;

		final byte Mac[] = new byte[8000];
		byte tmpData[] = null;
		try {
			allDataLen = inputdata.length;
			if (inputdata.length % 0x10 != 0) {// padding
				DA_Util
						.Debug_Message("----->> DtsvsCipherService.DTSVS_SM1DecData() => Error: inputdata Length is:"
								+ inputdata.length + "\r\n");
				return null;
			}
			// tmpData has the ciphertext's length, since each reply is written back at its piece's
			// input offset.
			tmpData = new byte[inputdata.length];
			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(inputdata, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM1ECBDecrypt(keyLen,
						keyData, keyNum, 8000, Mac);
				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1ECBDecrypt(getKey);
				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(inputdata, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM1ECBDecrypt(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);
				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1ECBDecrypt(getKey);
				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			// Trims by the last byte: 32 decrypted bytes ending in 0x0C leave 20. A count larger
			// than the data gives a negative size, and a byte of 0x80 or more is negative in Java,
			// so the copy overruns. Empty input fails on index -1. Each of these throws, and the
			// method returns null.
			decData = new byte[tmpData.length - tmpData[tmpData.length - 1]];
			System.arraycopy(tmpData, 0, decData, 0, tmpData.length
					- tmpData[tmpData.length - 1]);
			return decData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_SM1DecData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}
	/**
	 * Uses the same padding and 8000-byte piecing as DTSVS_SM1EncData, with requests built by
	 * Pkg_Data_SM4ECBEncryptStd. Each reply is parsed by UnPkg_Data_SM1ECBEncrypt, the same
	 * unpacker the SM1 ECB path uses.
	 */
	public static byte[] DTSVS_SM4EncData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		int macTmpLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] allData = null;
		byte[] encData = null;

		final byte Mac[] = new byte[8000];
		try {
			if (inputdata.length % 0x10 != 0) {// padding
				macTmpLen = inputdata.length / 0x10 + 1;
				allData = new byte[0x10 * macTmpLen];
				allDataLen = 0x10 * macTmpLen;
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10 - inputdata.length % 0x10; i++) {
					allData[inputdata.length + i] = (byte) (0x10 - inputdata.length % 0x10);
				}
			} else {
				allDataLen = inputdata.length + 0x10;
				allData = new byte[allDataLen];
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10; i++) {
					allData[inputdata.length + i] = (byte) 0x10;
				}
			}

			encData = new byte[allDataLen];

			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(allData, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM4ECBEncryptStd(keyLen,
						keyData, keyNum, 8000, Mac);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1ECBEncrypt(getKey);
				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(allData, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM4ECBEncryptStd(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1ECBEncrypt(getKey);
				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			return encData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_SM4EncData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}

	/**
	 * Mirrors DTSVS_SM1DecData with the SM4 Std request and reply pair. Input must be a multiple
	 * of 16, and the pad count is taken from the last decrypted byte alone.
	 */
	public static byte[] DTSVS_SM4DecData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] decData = null;

		final byte Mac[] = new byte[8000];
		byte tmpData[] = null;
		try {
			allDataLen = inputdata.length;
			if (inputdata.length % 0x10 != 0) {// padding
				DA_Util
						.Debug_Message("----->> DtsvsCipherService.DTSVS_SM4DecData() => Error: inputdata Length is:"
								+ inputdata.length + "\r\n");
				return null;
			}
			tmpData = new byte[inputdata.length];
			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(inputdata, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM4ECBDecryptStd(keyLen,
						keyData, keyNum, 8000, Mac);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM4ECBDecryptStd(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(inputdata, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM4ECBDecryptStd(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM4ECBDecryptStd(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			// Same trim rule as the SM1 decryption: 48 decrypted bytes ending in 0x10 return the
			// first 32.
			decData = new byte[tmpData.length - tmpData[tmpData.length - 1]];
			System.arraycopy(tmpData, 0, decData, 0, tmpData.length
					- tmpData[tmpData.length - 1]);
			return decData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_SM4DecData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}
	/**
	 * Follows the SM1 ECB flow with the SSF33 Std pack and unpack calls: 16-byte padding that
	 * always adds 1 to 16 bytes, then 8000-byte pieces plus a remainder.
	 */
	public static byte[] DTSVS_SSF33EncData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		int macTmpLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] allData = null;
		byte[] encData = null;

		final byte Mac[] = new byte[8000];
		try {
			if (inputdata.length % 0x10 != 0) {// padding
				macTmpLen = inputdata.length / 0x10 + 1;
				allData = new byte[0x10 * macTmpLen];
				allDataLen = 0x10 * macTmpLen;
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10 - inputdata.length % 0x10; i++) {
					allData[inputdata.length + i] = (byte) (0x10 - inputdata.length % 0x10);
				}
			} else {
				allDataLen = inputdata.length + 0x10;
				allData = new byte[allDataLen];
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10; i++) {
					allData[inputdata.length + i] = (byte) 0x10;
				}
			}

			encData = new byte[allDataLen];

			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(allData, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SSF33EncryptStd(keyLen,
						keyData, keyNum, 8000, Mac);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SSF33EncryptStd(getKey);

				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(allData, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SSF33EncryptStd(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SSF33EncryptStd(getKey);

				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			return encData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_SSF33EncData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}

	/**
	 * Decrypts SSF33 in 8000-byte pieces and strips the padding counted by the last byte, as the
	 * SM1 decryption does. Input that is not a multiple of 16 returns null before any request is
	 * sent.
	 */
	public static byte[] DTSVS_SSF33DecData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] decData = null;

		final byte Mac[] = new byte[8000];
		byte tmpData[] = null;
		try {
			allDataLen = inputdata.length;
			if (inputdata.length % 0x10 != 0) {// padding
				DA_Util
						.Debug_Message("----->> DtsvsCipherService.DTSVS_SSF33DecData() => Error: inputdata Length is:"
								+ inputdata.length + "\r\n");
				return null;
			}
			tmpData = new byte[inputdata.length];
			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(inputdata, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SSF33DecryptStd(keyLen,
						keyData, keyNum, 8000, Mac);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SSF33DecryptStd(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(inputdata, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SSF33DecryptStd(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SSF33DecryptStd(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			// A 16-byte input that decrypts to sixteen bytes of 0x10 gives an empty array.
			decData = new byte[tmpData.length - tmpData[tmpData.length - 1]];
			System.arraycopy(tmpData, 0, decData, 0, tmpData.length
					- tmpData[tmpData.length - 1]);
			return decData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_SSF33DecData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}
	/**
	 * SM1 CBC encryption with the same 16-byte padding and 8000-byte piecing. Each piece is a
	 * separate request, so the IV is carried across pieces here: the first piece uses the caller's
	 * ivData and each later piece the tail of the previous reply. An ivLen outside 0 to 8000 makes
	 * copyOfRange throw, and the method returns null.
	 */
	public static byte[] DTSVS_SM1CBCEncData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final int ivLen, byte[] ivData, final byte[] inputdata) {
		int allDataLen = 0;
		int macTmpLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] allData = null;
		byte[] encData = null;

		final byte Mac[] = new byte[8000];
		try {
			if (inputdata.length % 0x10 != 0) {// padding
				macTmpLen = inputdata.length / 0x10 + 1;
				allData = new byte[0x10 * macTmpLen];
				allDataLen = 0x10 * macTmpLen;
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10 - inputdata.length % 0x10; i++) {
					allData[inputdata.length + i] = (byte) (0x10 - inputdata.length % 0x10);
				}
			} else {
				allDataLen = inputdata.length + 0x10;
				allData = new byte[allDataLen];
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10; i++) {
					allData[inputdata.length + i] = (byte) 0x10;
				}
			}

			encData = new byte[allDataLen];

			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(allData, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM1CBCEncrypt(keyLen,
						keyData, keyNum, 8000, Mac, ivLen, ivData);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1CBCEncrypt(getKey);

				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
				// the next piece chains on from this piece's last cipher block
				ivData = Arrays.copyOfRange(getMac, 8000 - ivLen, 8000);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(allData, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				// The remainder uses the IV left by the last full piece, or the caller's IV when
				// the padded data is under 8000 bytes.
				getMacPkg = ccb_csp_pack.Pkg_Data_SM1CBCEncrypt(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp, ivLen, ivData);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1CBCEncrypt(getKey);

				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			return encData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_SM1EncData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}
	/**
	 * Decrypts SM1 CBC piece by piece, carrying the IV across the requests, then strips the
	 * padding counted by the last decrypted byte. Input must be a multiple of 16.
	 */
	public static byte[] DTSVS_SM1CBCDecData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final int ivLen, byte[] ivData, final byte[] inputdata) {
		int allDataLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] decData = null;

		final byte Mac[] = new byte[8000];
		byte tmpData[] = null;
		try {
			allDataLen = inputdata.length;
			if (inputdata.length % 0x10 != 0) {// padding
				DA_Util
						.Debug_Message("----->> DtsvsCipherService.DTSVS_SM1DecData() => Error: inputdata Length is:"
								+ inputdata.length + "\r\n");
				return null;
			}
			tmpData = new byte[inputdata.length];
			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(inputdata, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM1CBCDecrypt(keyLen,
						keyData, keyNum, 8000, Mac, ivLen, ivData);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1CBCDecrypt(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
				// the next piece chains on from this piece's last cipher block
				ivData = Arrays.copyOfRange(Mac, 8000 - ivLen, 8000);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(inputdata, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_SM1CBCDecrypt(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp, ivLen, ivData);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_SM1CBCDecrypt(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			decData = new byte[tmpData.length - tmpData[tmpData.length - 1]];
			System.arraycopy(tmpData, 0, decData, 0, tmpData.length
					- tmpData[tmpData.length - 1]);
			return decData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_SM1DecData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}

	/**
	 * Pads to 8-byte blocks instead of 16, adding 1 to 8 bytes that each hold the count. It then
	 * sends 8000-byte pieces, 1000 blocks each, through the DES ECB pack and unpack calls.
	 */
	public static byte[] DTSVS_DESEncData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		int macTmpLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] allData = null;
		byte[] encData = null;

		final byte Mac[] = new byte[8000];
		try {
			if (inputdata.length % 0x8 != 0) {// padding
				// 5 input bytes give macTmpLen 1 and three pad bytes of 0x03; 8 bytes get a whole
				// extra block of 0x08, making 16.
				macTmpLen = inputdata.length / 0x8 + 1;
				allData = new byte[0x8 * macTmpLen];
				allDataLen = 0x8 * macTmpLen;
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x8 - inputdata.length % 0x8; i++) {
					allData[inputdata.length + i] = (byte) (0x8 - inputdata.length % 0x8);
				}
			} else {
				allDataLen = inputdata.length + 0x8;
				allData = new byte[allDataLen];
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x8; i++) {
					allData[inputdata.length + i] = (byte) 0x8;
				}
			}

			encData = new byte[allDataLen];

			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(allData, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_DESECBEncrypt(keyLen,
						keyData, keyNum, 8000, Mac);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_DESECBEncrypt(getKey);

				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(allData, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_DESECBEncrypt(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_DESECBEncrypt(getKey);

				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			return encData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_DESEncData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}

	/**
	 * Requires a multiple of 8, decrypts in 8000-byte pieces and drops as many trailing bytes as
	 * the last byte says.
	 */
	public static byte[] DTSVS_DESDecData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] decData = null;

		final byte Mac[] = new byte[8000];
		byte tmpData[] = null;
		try {
			allDataLen = inputdata.length;
			if (inputdata.length % 0x8 != 0) {// padding
				DA_Util
						.Debug_Message("----->> DtsvsCipherService.DTSVS_DESDecData() => Error: inputdata Length is:"
								+ inputdata.length + "\r\n");
				return null;
			}

			tmpData = new byte[inputdata.length];
			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(inputdata, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_DESECBDecrypt(keyLen,
						keyData, keyNum, 8000, Mac);
				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_DESECBDecrypt(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(inputdata, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_DESECBDecrypt(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);
				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_DESECBDecrypt(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			// A 16-byte result ending in 0x08 returns its first 8 bytes.
			decData = new byte[tmpData.length - tmpData[tmpData.length - 1]];
			System.arraycopy(tmpData, 0, decData, 0, tmpData.length
					- tmpData[tmpData.length - 1]);
			return decData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_DESDecData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}

	/**
	 * Uses the 16-byte padding of the SM1 path, not the 8-byte padding of DTSVS_DESEncData. So 8
	 * input bytes become 16, with eight bytes of 0x08, and 16 bytes become 32.
	 */
	public static byte[] DTSVS_3DESEncData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		int macTmpLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] allData = null;
		byte[] encData = null;

		final byte Mac[] = new byte[8000];
		try {
			if (inputdata.length % 0x10 != 0) {// padding
				macTmpLen = inputdata.length / 0x10 + 1;
				allData = new byte[0x10 * macTmpLen];
				allDataLen = 0x10 * macTmpLen;
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10 - inputdata.length % 0x10; i++) {
					allData[inputdata.length + i] = (byte) (0x10 - inputdata.length % 0x10);
				}
			} else {
				allDataLen = inputdata.length + 0x10;
				allData = new byte[allDataLen];
				System.arraycopy(inputdata, 0, allData, 0, inputdata.length);
				for (int i = 0; i < 0x10; i++) {
					allData[inputdata.length + i] = (byte) 0x10;
				}
			}

			encData = new byte[allDataLen];

			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(allData, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_3DESECBEncrypt(keyLen,
						keyData, keyNum, 8000, Mac);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_3DESECBEncrypt(getKey);

				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(allData, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_3DESECBEncrypt(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_3DESECBEncrypt(getKey);

				System.arraycopy(getMac, 0, encData, loop * 8000, getMac.length);
			}

			return encData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_3DESEncData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}

	/**
	 * Accepts only multiples of 16, matching what DTSVS_3DESEncData produces, and trims by the
	 * last decrypted byte.
	 */
	public static byte[] DTSVS_3DESDecData(final da_handle pHandle,
			final int keyNum, final int keyLen, final byte[] keyData,
			final byte[] inputdata) {
		int allDataLen = 0;
		byte[] getKey = null;
		byte[] getMac = null;
		byte[] getMacPkg = null;
		int loop = 0;
		byte[] decData = null;

		final byte Mac[] = new byte[8000];
		byte tmpData[] = null;
		try {
			allDataLen = inputdata.length;
			if (inputdata.length % 0x10 != 0) {// padding
				DA_Util
						.Debug_Message("----->> DtsvsCipherService.DTSVS_3DESDecData() => Error: inputdata Length is:"
								+ inputdata.length + "\r\n");
				return null;
			}
			tmpData = new byte[inputdata.length];
			for (loop = 0; loop < allDataLen / 8000; loop++) {
				System.arraycopy(inputdata, 8000 * (loop), Mac, 0, 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_3DESECBDecrypt(keyLen,
						keyData, keyNum, 8000, Mac);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_3DESECBDecrypt(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			if (allDataLen % 8000 != 0) {
				final byte tmp[] = new byte[allDataLen % 8000];
				System.arraycopy(inputdata, 8000 * (loop), tmp, 0,
						allDataLen % 8000);
				getMacPkg = ccb_csp_pack.Pkg_Data_3DESECBDecrypt(keyLen,
						keyData, keyNum, allDataLen % 8000, tmp);

				getKey = ccb_csp_sock.transport(pHandle, getMacPkg); //送信并接收数据
				getMac = ccb_csp_pack.UnPkg_Data_3DESECBDecrypt(getKey);

				System.arraycopy(getMac, 0, tmpData, loop * 8000, getMac.length);
			}

			decData = new byte[tmpData.length - tmpData[tmpData.length - 1]];
			System.arraycopy(tmpData, 0, decData, 0, tmpData.length
					- tmpData[tmpData.length - 1]);
			return decData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----->> DtsvsCipherService.DTSVS_3DESDecData() => Error:"
							+ e.getMessage() + "\r\n");
			return null;
		}
	}

	/**
	 * Returns the int unpacked from the device reply. A keyLen of 0 is refused before any request
	 * is sent and any exception is logged; both give -1.
	 */
	public static int DTSVS_StartRandSingleDetection(final da_handle pHandle,
			final int keyLen) {
		byte[] getResult = null;
		byte[] getData = null;

		DA_Util.Debug_Message("============>DTSVS_StartRandSingleDetection start\n");
		try {
			if (keyLen == 0) {
				DA_Util.Debug_Message("---------->DTSVS_StartRandSingleDetection keyLen==0\n");
				return -1;
			}
			getData = ccb_csp_pack.Pkg_Data_StartRandSingleDetection(keyLen);
			getResult = ccb_csp_sock.transport(pHandle, getData);
			final int rv = ccb_csp_pack
					.UnPkg_Data_StartRandSingleDetection(getResult);

			DA_Util.Debug_Message("============>DTSVS_StartRandSingleDetection end\n");
			return rv;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----------->DTSVS_StartRandSingleDetection ERROR Exception is "
							+ e.getMessage() + "\n");
		}
		return -1;
	}
	/**
	 * Passes keyLen to the random-data request and returns the unpacked bytes. A keyLen of 0 or
	 * any exception gives null.
	 */
	public static byte[] DTSVS_GenRandom(final da_handle pHandle,
			final int keyLen) {
		byte[] getResult = null;
		byte[] getData = null;

		DA_Util.Debug_Message("============>DTSVS_GenRandom start\n");
		try {
			if (keyLen == 0) {
				DA_Util.Debug_Message("---------->DTSVS_GenRandom keyLen==0\n");
				return null;
			}
			getData = ccb_csp_pack.Pkg_Data_GenerateTrueRandData(keyLen);

			getResult = ccb_csp_sock.transport(pHandle, getData);
			final byte[] putKey = ccb_csp_pack
					.UnPkg_Data_GenerateTrueRandData(getResult);

			DA_Util.Debug_Message("============>DTSVS_GenRandom end\n");
			return putKey;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----------->DTSVS_GenRandom ERROR Exception is "
							+ e.getMessage() + "\n");
		}
		return null;
	}

	/**
	 * Sends all of inData with the caller's inDataLen in a single request. Unlike
	 * DTSVS_SM1EncData, nothing is padded or split into 8000-byte pieces. Exceptions are logged
	 * and give null.
	 */
	public static byte[] DTSVS_Receive_Send_Data_Sm1Enc(
			final da_handle pHandle, final int nkeyNumber, final byte[] sm1Key,
			final int nsm1KeyLen, final byte[] inData, final int inDataLen) {
		byte[] getResult = null;
		byte[] getData = null;

		DA_Util.Debug_Message("============>DTSVS_Receive_Send_Data start\n");
		try {
			getData = ccb_csp_pack.Pkg_Data_Receive_Send_Data_Sm1Enc(
					nkeyNumber, sm1Key, nsm1KeyLen, inData, inDataLen);

			getResult = ccb_csp_sock.transport(pHandle, getData);
			final byte[] outData = ccb_csp_pack
					.UnPkg_Data_Receive_Send_Data_Sm1Enc(getResult);

			DA_Util.Debug_Message("============>DTSVS_Receive_Send_Data_Sm1Enc end\n");
			return outData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----------->DTSVS_Receive_Send_Data_Sm1Enc ERROR Exception is "
							+ e.getMessage() + "\n");
		}
		return null;
	}

	/**
	 * Single-request counterpart of the method above: inData goes out unpadded and unsplit with
	 * ninDataLen, and the reply is returned without any padding being removed.
	 */
	public static byte[] DTSVS_Receive_Send_Data_Sm1Dec(
			final da_handle pHandle, final int nKeyNumber, final byte[] sm1Key,
			final int nsm1KeyLen, final byte[] inData, final int ninDataLen) {
		byte[] getResult = null;
		byte[] getData = null;

		DA_Util.Debug_Message("============>DTSVS_Receive_Send_Data_Sm1Dec start\n");
		try {
			getData = ccb_csp_pack.Pkg_Data_Receive_Send_Data_Sm1Dec(
					nKeyNumber, sm1Key, nsm1KeyLen, inData, ninDataLen);

			getResult = ccb_csp_sock.transport(pHandle, getData);
			final byte[] outData = ccb_csp_pack
					.Unpkg_Data_Receive_Send_Data_Sm1Dec(getResult);

			DA_Util.Debug_Message("============>DTSVS_Receive_Send_Data_Sm1Dec end\n");
			return outData;
		} catch (final Exception e) {
			DA_Util
					.Debug_Message("----------->DTSVS_Receive_Send_Data_Sm1Dec ERROR Exception is "
							+ e.getMessage() + "\n");
		}
		return null;
	}

	/**
	 * Sends keyData to be stored under keyNum and returns true only when UnPkg_Put_Key reports
	 * success. A null keyData, a false reply or any exception is logged and returns false.
	 */
	public static boolean DTSVS_PutKey(final da_handle pHandle,
			final int keyNum, final byte[] keyData) {
		byte[] getResult = null;
		byte[] getData = null;

		DA_Util.Debug_Message("============>DTSVS_PutKey start\n");
		try {
			if (keyData == null) {
				DA_Util.Debug_Message("---------->DTSVS_PutKey keyData==null\n");
				return false;
			}
			getData = ccb_csp_pack.Pkg_Put_Key(keyNum, keyData);
			getResult = ccb_csp_sock.transport(pHandle, getData); //送信并接收数据
			final boolean putKey = ccb_csp_pack.UnPkg_Put_Key(getResult);
			if (putKey) {
				DA_Util.Debug_Message("============>DTSVS_PutKey end OK\n");
				return putKey;
			}
			DA_Util.Debug_Message("------------>DTSVS_PutKey Err\n");
			return false;
		} catch (final Exception e) {
			DA_Util.Debug_Message("----------->DTSVS_PutKey ERROR Exception is "
					+ e.getMessage() + "\n");
		}
		return false;
	}
	/**
	 * Makes one round trip carrying only keyType and returns the unpacked reply, or null after
	 * logging an exception.
	 */
	public static byte[] DTSVS_QinGenCipherKey(final da_handle pHandle, final int keyType) {
		byte[] getData = null;
		byte[] getResult = null;
		byte[] outData = null;
		DA_Util.Debug_Message("============>DTSVS_QinGenCipherKey start\n");
		try {
			getData = ccb_csp_pack.Pkg_Data_QinGenCipherKey(keyType);
			getResult = ccb_csp_sock.transport(pHandle, getData); //送信并接收数据
			outData = ccb_csp_pack.Unpkg_Data_QinGenCipherKey(getResult);
			DA_Util.Debug_Message("============>DTSVS_QinGenCipherKey end\n");
			return outData;
		} catch (final Exception e) {
			DA_Util.Debug_Message("----------->DTSVS_QinGenCipherKey ERROR Exception is "
					+ e.getMessage() + "\n");
		}
		return null;
	}

	/**
	 * Forwards every argument, lengths included, into a single request. The numbered System.out
	 * lines show how far a call got before an exception, which is otherwise reported only through
	 * DA_Util.Debug_Message and a null result.
	 */
	public static byte[] DTSVS_QinEncrypt(final da_handle pHandle, final int keyType, final byte[] cipherKey,      
			final int cipherKeyLen, final byte[] inData, final int inDataLen, final byte[] pIV, final int nIVLen) {
		byte[] getData = null;
		byte[] getResult = null;
		byte[] outData = null;
		DA_Util.Debug_Message("============>DTSVS_QinEncrypt start\n");
		try {
			System.out.println("DTSVS_QinEncrypt 111");

			getData = ccb_csp_pack.Pkg_Data_QinEncrypt(keyType, cipherKey,  
               cipherKeyLen,  inData, inDataLen,  pIV,  nIVLen);
			System.out.println("DTSVS_QinEncrypt 222");

			getResult = ccb_csp_sock.transport(pHandle, getData); //送信并接收数据
			System.out.println("DTSVS_QinEncrypt 333");

			outData = ccb_csp_pack.Unpkg_Data_QinEncrypt(getResult);
			System.out.println("DTSVS_QinEncrypt 444");
	
			DA_Util.Debug_Message("============>DTSVS_QinEncrypt end\n");
			return outData;
		} catch (final Exception e) {
			DA_Util.Debug_Message("----------->DTSVS_QinEncrypt ERROR Exception is "
					+ e.getMessage() + "\n");
		}
		return null;
	}
	/**
	 * Works like DTSVS_QinEncrypt, but the IV length sent is pIV.length, so a null pIV throws at
	 * the packing step and the method returns null.
	 */
	public static byte[] DTSVS_QinDecrypt(final da_handle pHandle, 
			final int keyType, 
			final byte[] cipherKey,      
			final int cipherKeyLen, 
			final byte[] inData, 
			final int inDataLen, 
			final byte[] pIV, 
			final int nIVLen) {
		byte[] getData = null;
		byte[] getResult = null;
		byte[] outData = null;
		DA_Util.Debug_Message("============>DTSVS_QinDecrypt start\n");
		try {
			System.out.println("DTSVS_QinDecrypt 111");

			getData = ccb_csp_pack.Pkg_Data_QinDecrypt(keyType, cipherKey,  
					cipherKeyLen,  inData, inDataLen,  pIV,  pIV.length);
			System.out.println("DTSVS_QinDecrypt 222");

			getResult = ccb_csp_sock.transport(pHandle, getData); //送信并接收数据
			System.out.println("DTSVS_QinDecrypt 333");

			outData = ccb_csp_pack.Unpkg_Data_QinDecrypt(getResult);
			System.out.println("DTSVS_QinDecrypt 444");

			DA_Util.Debug_Message("============>DTSVS_QinDecrypt end\n");
			return outData;
		} catch (final Exception e) {
			DA_Util.Debug_Message("----------->DTSVS_QinDecrypt ERROR Exception is "
					+ e.getMessage() + "\n");
		}
		return null;
	}

	/**
	 * Sends two operands with their lengths under one keyType and cipherKey. The reply is parsed
	 * with Unpkg_Data_QinEncrypt, the same unpacker DTSVS_QinEncrypt uses.
	 */
	public static byte[] DTSVS_QinMulAdd(final da_handle pHandle, final int keyType, 
			final byte[] cipherKey,      
			final int cipherKeyLen, 
			final byte[] inData1, final int inData1Len,
			final byte[] inData2, final int inData2Len){
		byte[] getData = null;
		byte[] getResult = null;
		byte[] outData = null;
		DA_Util.Debug_Message("============>DTSVS_QinEncrypt start\n");
		try {
			System.out.println("DTSVS_QinMulAdd 111");

			getData = ccb_csp_pack.Pkg_Data_QinMulAdd(keyType, cipherKey, cipherKeyLen, inData1, inData1Len, inData2, inData2Len);
			System.out.println("DTSVS_QinMulAdd 222");

			getResult = ccb_csp_sock.transport(pHandle, getData); //送信并接收数据
			System.out.println("DTSVS_QinMulAdd 333");

			outData = ccb_csp_pack.Unpkg_Data_QinEncrypt(getResult);
			System.out.println("DTSVS_QinMulAdd 444");
			DA_Util.Debug_Message("============>DTSVS_QinMulAdd end\n");
			return outData;
		} catch (final Exception e) {
			DA_Util.Debug_Message("----------->DTSVS_QinMulAdd ERROR Exception is "
					+ e.getMessage() + "\n");
		}
		return null;
	}
	/**
	 * Sends only keyType and cipherKey, with no length, and parses the reply with
	 * Unpkg_Data_QinDecrypt. Any exception is logged and gives null.
	 */
	public static byte[] DTSVS_PaillierElgamalGetPk(final da_handle pHandle, final int keyType, 
			                                        final byte[] cipherKey){
		byte[] getData = null;
		byte[] getResult = null;
		byte[] outData = null;
		DA_Util.Debug_Message("============>DTSVS_PaillierElgamalGetPk start\n");
		try {
			System.out.println("DTSVS_PaillierElgamalGetPk 111");

			getData = ccb_csp_pack.Pkg_Data_PaillierElgamalGetPk(keyType, cipherKey);
			System.out.println("DTSVS_PaillierElgamalGetPk 222");

			getResult = ccb_csp_sock.transport(pHandle, getData); //送信并接收数据
			System.out.println("DTSVS_PaillierElgamalGetPk 333");

			outData = ccb_csp_pack.Unpkg_Data_QinDecrypt(getResult);
			System.out.println("DTSVS_PaillierElgamalGetPk 444");
			DA_Util.Debug_Message("============>DTSVS_PaillierElgamalGetPk end\n");
			return outData;
		} catch (final Exception e) {
			DA_Util.Debug_Message("----------->DTSVS_PaillierElgamalGetPk ERROR Exception is "
					+ e.getMessage() + "\n");
		}
		return null;
	}
}
