/*
 * Checks the symmetric cipher and key store calls of DACipherService against a CipherMachine that
 * Machines starts on loopback, all through the one handle Machines shares across the class. Each
 * test encrypts, decrypts the result through the same handle and compares it with the input. Some
 * tests also compare with an outside reference: the JDK's DES, or SM4 frames built with
 * ccb_csp_pack and sent raw with ccb_csp_sock.transport. The handle starts unconnected, so the
 * first call made through it connects and logs in.
 */
package com.dalverio.DaToSHCA;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CipherServiceTest extends Machines {

	private static final byte[] KEY = "0123456789abcdef".getBytes();
	private static final byte[] NO_KEY = new byte[0];
	/**
	 * 47 bytes, so every block cipher here must pad it: up to 48 bytes for both 8-byte and 16-byte
	 * blocks.
	 */
	private static final byte[] TEXT = "A message that is not a whole number of blocks.".getBytes();

	@Test
	void aKeyPutUnderANumberServesLaterCalls() {
		// Key number 5 is stored on the machine. After that, key number 5 with length 0 and an
		// empty key must give the same cipher text as passing the key itself under number 0.
		assertTrue(DACipherService.DTSVS_PutKey(handle, 5, KEY));

		assertArrayEquals(DACipherService.DTSVS_SM4EncData(handle, 0, KEY.length, KEY, TEXT),
				DACipherService.DTSVS_SM4EncData(handle, 5, 0, NO_KEY, TEXT));
		// A null key is refused with false rather than an exception.
		assertFalse(DACipherService.DTSVS_PutKey(handle, 6, null));
	}

	@Test
	void randomBytesDifferFromCallToCall() {
		byte[] first = DACipherService.DTSVS_GenRandom(handle, 32);

		assertEquals(32, first.length);
		assertFalse(Arrays.equals(first, DACipherService.DTSVS_GenRandom(handle, 32)));
		// A request for zero bytes gives null, not an empty array.
		assertNull(DACipherService.DTSVS_GenRandom(handle, 0));
	}

	@Test
	void sm1PadsAndGoesInPiecesOf8000Bytes() {
		// 20000 bytes is more than two 8000-byte pieces, so the service must split the input and
		// join the results.
		byte[] input = new byte[20000];
		new Random(1).nextBytes(input);

		byte[] cipherText = DACipherService.DTSVS_SM1EncData(handle, 0, KEY.length, KEY, input);

		// 20000 is already a whole number of 16-byte blocks, yet padding still adds a full block:
		// 20000 + 16 = 20016.
		assertEquals(20016, cipherText.length);
		assertArrayEquals(input, DACipherService.DTSVS_SM1DecData(handle, 0, KEY.length, KEY, cipherText));
		// 17 bytes is not a multiple of 16, so decryption must fail with null.
		assertNull(DACipherService.DTSVS_SM1DecData(handle, 0, KEY.length, KEY, Arrays.copyOf(cipherText, 17)));
	}

	@Test
	void sm1CbcUsesTheIvAndChainsItsPieces() {
		byte[] iv = "initial vector!!".getBytes();

		byte[] cipherText = DACipherService.DTSVS_SM1CBCEncData(handle, 0, KEY.length, KEY, iv.length, iv, TEXT);

		assertArrayEquals(TEXT, DACipherService.DTSVS_SM1CBCDecData(handle, 0, KEY.length, KEY, iv.length, iv, cipherText));
		// The same cipher text decrypted under a different IV must not give the text back, which
		// shows the IV is used.
		assertFalse(Arrays.equals(TEXT,
				DACipherService.DTSVS_SM1CBCDecData(handle, 0, KEY.length, KEY, iv.length, new byte[16], cipherText)));

		// Past 8000 bytes the next piece chains on from the last cipher block of the one before.
		byte[] longText = new byte[8100];
		new Random(2).nextBytes(longText);
		byte[] longCipherText = DACipherService.DTSVS_SM1CBCEncData(handle, 0, KEY.length, KEY, iv.length, iv, longText);
		// Bytes 7984 to 8000 are the last cipher block of the first 8000-byte piece. Used as the
		// IV for the remaining 100 bytes, they must reproduce cipher bytes 8000 to 8112, where 100
		// bytes are padded to 112.
		byte[] chained = Arrays.copyOfRange(longCipherText, 7984, 8000);
		assertArrayEquals(Arrays.copyOfRange(longCipherText, 8000, 8112), DACipherService.DTSVS_SM1CBCEncData(handle, 0,
				KEY.length, KEY, chained.length, chained, Arrays.copyOfRange(longText, 8000, 8100)));
		assertArrayEquals(longText, DACipherService.DTSVS_SM1CBCDecData(handle, 0, KEY.length, KEY, iv.length, iv, longCipherText));
	}

	@Test
	void sm4ThroughTheServiceAndThroughTheFrames() {
		byte[] cipherText = DACipherService.DTSVS_SM4EncData(handle, 0, KEY.length, KEY, TEXT);
		assertArrayEquals(TEXT, DACipherService.DTSVS_SM4DecData(handle, 0, KEY.length, KEY, cipherText));

		byte[] block = Arrays.copyOf(TEXT, 16);
		// The arguments are the key length, the key, the key number, the data length and the data.
		// The frame goes out raw and the reply is parsed by the matching unpacker.
		byte[] encrypted = ccb_csp_pack.UnPkg_Data_SM4ECBEncryptStd(
				ccb_csp_sock.transport(handle, ccb_csp_pack.Pkg_Data_SM4ECBEncryptStd(16, KEY, 0, 16, block)));
		// Each ECB block is encrypted on its own, so the single-block result must equal the first
		// 16 bytes of the service's output.
		assertArrayEquals(Arrays.copyOf(cipherText, 16), encrypted);
		assertArrayEquals(block, ccb_csp_pack.UnPkg_Data_SM4ECBDecryptStd(
				ccb_csp_sock.transport(handle, ccb_csp_pack.Pkg_Data_SM4ECBDecryptStd(16, KEY, 0, 16, encrypted))));
	}

	@Test
	void ssf33GoesThereAndBack() {
		byte[] cipherText = DACipherService.DTSVS_SSF33EncData(handle, 0, KEY.length, KEY, TEXT);

		// Only the first block is compared, to show the output is not the input passed through.
		assertFalse(Arrays.equals(Arrays.copyOf(TEXT, 16), Arrays.copyOf(cipherText, 16)));
		assertArrayEquals(TEXT, DACipherService.DTSVS_SSF33DecData(handle, 0, KEY.length, KEY, cipherText));
	}

	@Test
	void desPadsToEightLikeTheJdk() throws Exception {
		// DES takes an 8-byte key, the first 8 bytes of KEY.
		byte[] key = Arrays.copyOf(KEY, 8);
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));

		byte[] cipherText = DACipherService.DTSVS_DESEncData(handle, 0, key.length, key, TEXT);

		// The service must match the JDK's DES/ECB/PKCS5Padding byte for byte, padding included.
		assertArrayEquals(des.doFinal(TEXT), cipherText);
		assertArrayEquals(TEXT, DACipherService.DTSVS_DESDecData(handle, 0, key.length, key, cipherText));
	}

	@Test
	void tripleDesWithATwoPartKey() {
		byte[] cipherText = DACipherService.DTSVS_3DESEncData(handle, 0, KEY.length, KEY, TEXT);

		// 47 bytes padded to whole 8-byte blocks gives 48.
		assertEquals(48, cipherText.length);
		assertArrayEquals(TEXT, DACipherService.DTSVS_3DESDecData(handle, 0, KEY.length, KEY, cipherText));
	}

	@Test
	void sm1ReceiveSendGoesThereAndBack() {
		// 32 bytes, two whole 16-byte blocks. In this call the key comes before its length, unlike
		// the other service calls.
		byte[] data = Arrays.copyOf(TEXT, 32);

		byte[] cipherText = DACipherService.DTSVS_Receive_Send_Data_Sm1Enc(handle, 0, KEY, KEY.length, data, data.length);

		assertFalse(Arrays.equals(data, cipherText));
		assertArrayEquals(data, DACipherService.DTSVS_Receive_Send_Data_Sm1Dec(handle, 0, KEY, KEY.length, cipherText,
				cipherText.length));
	}
}
