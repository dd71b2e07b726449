/*
 * Checks KeyBase conversions between standard DER forms and the fixed-layout structs the machine
 * exchanges. These cover RSA public keys, SM2 public points, SM2 signatures and SM2 cipher texts.
 * Each test either checks fields at fixed offsets or converts to DER, parses the result with
 * Bouncy Castle and converts back to the identical struct.
 */
package com.dalverio.DaToSHCA;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Random;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.junit.jupiter.api.Test;

class KeyBaseTest {

	private static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		// Seeding with the length makes the bytes repeat from run to run for each length.
		new Random(length).nextBytes(bytes);
		return bytes;
	}

	@Test
	void rsaPublicKeyDerBecomesTheMachineStruct() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();

		byte[] struct = KeyBase.getPubkeyBytes(key.getEncoded());

		// 516 bytes: a 4-byte header, 128 bytes before the modulus, the modulus at 132 to 260, 128
		// bytes more, and the exponent at 388 to 516. Each field is fixed to 128 bytes.
		assertEquals(516, struct.length);
		assertArrayEquals(new byte[] {0, 4, 0, 0}, Arrays.copyOf(struct, 4));
		assertArrayEquals(DA_Util.toFixedLenByteArray(key.getModulus(), 128), Arrays.copyOfRange(struct, 132, 260));
		assertArrayEquals(DA_Util.toFixedLenByteArray(key.getPublicExponent(), 128), Arrays.copyOfRange(struct, 388, 516));
		// Bytes that are not a key encoding give null.
		assertNull(KeyBase.getPubkeyBytes(new byte[] {1, 2, 3}));
	}

	@Test
	void sm2PublicPointBecomesTheMachineStruct() {
		byte[] xy = randomBytes(64);

		byte[] struct = KeyBase.getByteSM2PublicKey(xy);

		// 260 bytes: 192 zero bytes, a 4-byte header, then X and Y at 32 bytes each.
		assertEquals(260, struct.length);
		assertArrayEquals(new byte[192], Arrays.copyOf(struct, 192));
		assertArrayEquals(new byte[] {0, 1, 7, 0}, Arrays.copyOfRange(struct, 192, 196));
		assertArrayEquals(xy, Arrays.copyOfRange(struct, 196, 260));
	}

	@Test
	void sm2SignatureGoesToDerAndBack() throws Exception {
		// Top bits set in both halves, then a short first half and a second half with its top bit set.
		byte[] high = randomBytes(64);
		// With the top bit set, a DER INTEGER needs a leading zero byte to stay positive, so the
		// round trip must drop it again.
		high[0] = (byte) 0x91;
		high[32] = (byte) 0x85;
		byte[] shortR = randomBytes(64);
		// A zero first byte makes r encode shorter than 32 bytes, and the struct must get its
		// leading zero back.
		shortR[0] = 0;
		shortR[32] = (byte) 0xC3;

		for (byte[] rs : new byte[][] {high, shortR}) {
			byte[] der = KeyBase.signStructToDer(rs);
			ASN1Sequence sequence = (ASN1Sequence) new ASN1InputStream(der).readObject();
			assertEquals(new BigInteger(1, Arrays.copyOf(rs, 32)), ((DERInteger) sequence.getObjectAt(0)).getValue());
			assertEquals(new BigInteger(1, Arrays.copyOfRange(rs, 32, 64)), ((DERInteger) sequence.getObjectAt(1)).getValue());
			assertArrayEquals(rs, KeyBase.signDerToStruct(der));
		}
		// 63 zero bytes are not a DER sequence, so the result is null.
		assertNull(KeyBase.signDerToStruct(new byte[63]));
	}

	@Test
	void sm2CipherTextGoesToDerAndBack() throws Exception {
		// A 2-byte header, two 32-byte coordinates, a 4096-byte data area and a 32-byte tail: 4194
		// bytes.
		byte[] struct = new byte[2 + 32 + 32 + 4096 + 32];
		byte[] random = randomBytes(struct.length);
		// 44 and 1, read low byte first, give 44 + 256 = 300, the same as the 300 data bytes
		// copied in on the next line.
		struct[0] = 44;
		struct[1] = 1;
		System.arraycopy(random, 0, struct, 2, 64 + 300);
		System.arraycopy(random, 0, struct, 2 + 64 + 4096, 32);
		// Top bit set in X, which forces a leading zero byte in its DER INTEGER.
		struct[2] = (byte) 0x91;

		byte[] der = KeyBase.encStructToDer(struct);
		ASN1Sequence sequence = (ASN1Sequence) new ASN1InputStream(der).readObject();
		assertEquals(new BigInteger(1, Arrays.copyOfRange(struct, 2, 34)), ((DERInteger) sequence.getObjectAt(0)).getValue());
		// The whole struct must come back, including the zero bytes past the 300 used bytes of the
		// data area.
		assertArrayEquals(struct, KeyBase.encDerToStruct(der));
		// 95 bytes is shorter than the struct, so the result is null.
		assertNull(KeyBase.encStructToDer(new byte[95]));
	}
}
