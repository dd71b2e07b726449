/*
 * Checks machine jobs other than block ciphers, mostly through the shared handle. These are the
 * random self-test, digests sent as raw frames, the Qin calls and the Paillier public key. It also
 * covers a refused verification and errmes on an error reply. A Qin key is made once under number
 * 1 before the tests and is used with one 16-byte IV in every Qin call.
 */
package com.dalverio.DaToSHCA;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MachineServiceTest extends Machines {

	private static final byte[] IV = new byte[16];
	private static byte[] qinKey;

	@BeforeAll
	static void makeQinKey() {
		qinKey = DACipherService.DTSVS_QinGenCipherKey(handle, 1);
	}

	private static byte[] encrypt(long m) {
		// toByteArray gives big-endian two's complement, and decrypt reads the result back
		// unsigned; for positive m the two agree.
		byte[] data = BigInteger.valueOf(m).toByteArray();
		return DACipherService.DTSVS_QinEncrypt(handle, 1, qinKey, qinKey.length, data, data.length, IV, IV.length);
	}

	private static BigInteger decrypt(byte[] cipherText) {
		return new BigInteger(1, DACipherService.DTSVS_QinDecrypt(handle, 1, qinKey, qinKey.length, cipherText,
				cipherText.length, IV, IV.length));
	}

	@Test
	void randomSelfTestPasses() {
		// A frequency test of random bits fails one time in a hundred by its design.
		int result = -1;
		// Up to three tries, stopping at the first pass.
		for (int tries = 0; tries < 3 && result != 0; tries++) {
			result = DACipherService.DTSVS_StartRandSingleDetection(handle, 1000);
		}

		assertEquals(0, result);
		// Zero bits is refused with −1.
		assertEquals(-1, DACipherService.DTSVS_StartRandSingleDetection(handle, 0));
	}

	@Test
	void digestOnTheMachine() throws Exception {
		byte[] message = "a message to digest".getBytes();
		String[] names = {"SHA-256", "MD5"};
		int[] algorithms = {DACipherService.DTSVS_SHA256, DACipherService.DTSVS_MD5};

		for (int i = 0; i < names.length; i++) {
			// Each digest frame must return what the JDK's MessageDigest gives for the same
			// algorithm.
			byte[] reply = ccb_csp_sock.transport(handle, ccb_csp_pack.Pkg_Data_heart_digest(message, algorithms[i]));
			assertArrayEquals(MessageDigest.getInstance(names[i]).digest(message),
					ccb_csp_pack.UnPkg_Data_heart_digest(reply, "user"));
		}
		// This machine refuses SM3 here, so the parser gives null.
		byte[] refused = ccb_csp_sock.transport(handle,
				ccb_csp_pack.Pkg_Data_heart_digest(message, DACipherService.DTSVS_SM3));
		assertNull(ccb_csp_pack.UnPkg_Data_heart_digest(refused, "user"));
	}

	@Test
	void qinCipherTextDecryptsToItsNumber() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured for the duration of the call so the check below can search
		// it.
		System.setOut(new PrintStream(printed));
		try {
			assertEquals(BigInteger.valueOf(987654321), decrypt(encrypt(987654321)));
		} finally {
			System.setOut(out);
		}
		// The frames carry the key: none of it is printed.
		assertFalse(printed.toString().contains(ccb_csp_pack.Bytes2HexString(Arrays.copyOf(qinKey, 16))));
	}

	@Test
	void qinSumOfCipherTextsDecryptsToTheSum() {
		byte[] first = encrypt(1200);
		byte[] second = encrypt(34);

		// Combining the two cipher texts must decrypt to the sum: 1200 + 34 = 1234.
		byte[] sum = DACipherService.DTSVS_QinMulAdd(handle, 1, qinKey, qinKey.length, first, first.length, second,
				second.length);

		assertEquals(BigInteger.valueOf(1234), decrypt(sum));
	}

	@Test
	void paillierPublicKeyEncryptsForTheMachine() {
		BigInteger n = new BigInteger(1, DACipherService.DTSVS_PaillierElgamalGetPk(handle, 1, qinKey));
		BigInteger nn = n.multiply(n);
		BigInteger m = BigInteger.valueOf(4242);

		// Paillier encryption with g = n+1 and r = 1: (n+1)^m mod n² equals 1 + m·n. Decryption on
		// the machine must recover m = 4242.
		byte[] cipherText = n.add(BigInteger.ONE).modPow(m, nn).toByteArray();

		assertEquals(m, decrypt(cipherText));
	}

	@Test
	void verifyRefusedByTheMachineGivesNull() {
		byte[] request = ccb_csp_pack.Pkg_Data_VerifySign(new byte[32], 0, new byte[0], 3);

		assertNull(ccb_csp_pack.UnPkg_Data_VerifySign(ccb_csp_sock.transport(handle, request)));
	}

	@Test
	void errmesGivesTheStatusOfAMachineError() {
		// The machine answers this made-up frame with an error; its status sits in reply bytes 6
		// and 7.
		byte[] reply = ccb_csp_sock.transport(handle, new byte[] {0, 0, 0x12, 0x34, 0, 0, 0, 0});
		String status = String.format("%02X %02X", reply[6], reply[7]);

		assertNotEquals("00 00", status);
		// errmes must report the same two status bytes the test formats itself.
		assertEquals(status, DACipherService.errmes(reply));
	}
}
