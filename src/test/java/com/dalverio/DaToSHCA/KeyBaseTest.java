package com.dalverio.DaToSHCA;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

class KeyBaseTest {

	private static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		new Random(length).nextBytes(bytes);
		return bytes;
	}

	@Test
	void rsaPublicKeyDerBecomesTheMachineStruct() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();

		byte[] struct = KeyBase.getPubkeyBytes(key.getEncoded());

		assertEquals(516, struct.length);
		assertArrayEquals(new byte[] {0, 4, 0, 0}, Arrays.copyOf(struct, 4));
		assertArrayEquals(DA_Util.toFixedLenByteArray(key.getModulus(), 128), Arrays.copyOfRange(struct, 132, 260));
		assertArrayEquals(DA_Util.toFixedLenByteArray(key.getPublicExponent(), 128), Arrays.copyOfRange(struct, 388, 516));
		assertNull(KeyBase.getPubkeyBytes(new byte[] {1, 2, 3}));
	}

	@Test
	void sm2PublicPointBecomesTheMachineStruct() {
		byte[] xy = randomBytes(64);

		byte[] struct = KeyBase.getByteSM2PublicKey(xy);

		assertEquals(260, struct.length);
		assertArrayEquals(new byte[192], Arrays.copyOf(struct, 192));
		assertArrayEquals(new byte[] {0, 1, 7, 0}, Arrays.copyOfRange(struct, 192, 196));
		assertArrayEquals(xy, Arrays.copyOfRange(struct, 196, 260));
	}

	@Test
	void sm2SignatureGoesToDerAndBack() {
		byte[] rs = randomBytes(64);
		rs[0] = (byte) 0x91;

		assertArrayEquals(rs, KeyBase.signDerToStruct(KeyBase.signStructToDer(rs)));
		assertNull(KeyBase.signDerToStruct(new byte[63]));
	}

	@Test
	void sm2CipherTextGoesToDerAndBack() {
		byte[] struct = new byte[2 + 32 + 32 + 4096 + 32];
		byte[] random = randomBytes(struct.length);
		struct[0] = 44;
		struct[1] = 1;
		System.arraycopy(random, 0, struct, 2, 64 + 300);
		System.arraycopy(random, 0, struct, 2 + 64 + 4096, 32);

		assertArrayEquals(struct, KeyBase.encDerToStruct(KeyBase.encStructToDer(struct)));
		assertNull(KeyBase.encStructToDer(new byte[95]));
	}
}
