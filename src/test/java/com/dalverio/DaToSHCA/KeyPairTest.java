/*
 * Checks GenRsaKeyPair and GenEccKeyPair through the shared handle. Key number 0 makes a fresh
 * pair on the machine and returns both halves. A non-zero number returns only the public key the
 * machine holds under that number, with a null private key. RSA pairs are checked with BigInteger
 * arithmetic and SM2 pairs by recomputing d·G with Bouncy Castle. Internal keys are also compared
 * with the structs the machine returns for the same number.
 */
package com.dalverio.DaToSHCA;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.math.ec.ECCurve;
import org.junit.jupiter.api.Test;

class KeyPairTest extends Machines {

	@Test
	void rsaKeyPairsMadeOnTheMachineWork() {
		for (int bits : new int[] {1024, 2048}) {
			KeyPair pair = DACipherService.GenRsaKeyPair(handle, bits, 0);
			RawRSAPublicKey pub = (RawRSAPublicKey) pair.getPublic();
			RawRSAPrivateCrtKey priv = (RawRSAPrivateCrtKey) pair.getPrivate();
			BigInteger n = pub.getModulus();
			BigInteger p = priv.getPrimeP();
			BigInteger q = priv.getPrimeQ();
			BigInteger d = priv.getPrivateExponent();
			// Any m below n works; 123456789 is far below a 1024-bit modulus.
			BigInteger m = BigInteger.valueOf(123456789);

			assertEquals(bits, n.bitLength());
			assertEquals(n, priv.getModulus());
			assertEquals(pub.getPublicExponent(), priv.getPublicExponent());
			// n must be p·q, and encrypting with e then decrypting with d must give m back.
			assertEquals(n, p.multiply(q));
			assertEquals(m, m.modPow(pub.getPublicExponent(), n).modPow(d, n));
			// The CRT fields must agree with d, p and q: dP = d mod (p−1), dQ = d mod (q−1) and
			// qInv = q⁻¹ mod p.
			assertEquals(d.mod(p.subtract(BigInteger.ONE)), priv.getPrimeExponentP());
			assertEquals(d.mod(q.subtract(BigInteger.ONE)), priv.getPrimeExponentQ());
			assertEquals(q.modInverse(p), priv.getCrtCoefficient());
		}
	}

	@Test
	void internalRsaKeysAreTheMachinesPublicKeysAlone() {
		for (int keyNum : new int[] {1, 2}) {
			KeyPair pair = DACipherService.GenRsaKeyPair(handle, 1024, keyNum);
			byte[] machineKey = ccb_csp_pack.UnPkg_Data_GetRSAPublicKey(
					ccb_csp_sock.transport(handle, ccb_csp_pack.Pkg_Data_GetRSAPublicKey(keyNum)));

			// On this machine, internal key 1 is 1024-bit and key 2 is 2048-bit.
			assertEquals(keyNum == 1 ? 1024 : 2048, ((RawRSAPublicKey) pair.getPublic()).getModulus().bitLength());
			// The returned public key, converted by KeyBase, must equal the struct the machine
			// gives for the same key number.
			assertArrayEquals(machineKey, KeyBase.getPubkeyBytes(pair.getPublic().getEncoded()));
			// The private key stays in the machine.
			assertNull(pair.getPrivate());
		}
	}

	@Test
	void sm2KeyPairMadeOnTheMachineIsDTimesG() throws Exception {
		// Key number 0 asks for a fresh pair.
		KeyPair pair = DACipherService.GenEccKeyPair(handle, 0, 0);
		EcPublicKey pub = (EcPublicKey) pair.getPublic();
		EcPrivateKey priv = (EcPrivateKey) pair.getPrivate();
		ECParameterSpec spec = pub.getParams();
		BigInteger p = ((Field) spec.getCurve().getField()).getP();
		// The curve is rebuilt in Bouncy Castle from the key's parameters so that d·G can be
		// computed.
		ECCurve curve = new ECCurve.Fp(p, spec.getCurve().getA(), spec.getCurve().getB());
		ECPoint g = spec.getGenerator();

		org.bouncycastle.math.ec.ECPoint q = curve.createPoint(g.getAffineX(), g.getAffineY(), false)
				.multiply(priv.getS());

		// The order times G must be the point at infinity, so the returned order fits the
		// generator.
		assertTrue(curve.createPoint(g.getAffineX(), g.getAffineY(), false).multiply(spec.getOrder()).isInfinity());
		assertEquals(q.getX().toBigInteger(), pub.getW().getAffineX());
		assertEquals(q.getY().toBigInteger(), pub.getW().getAffineY());
		SubjectPublicKeyInfo info = SubjectPublicKeyInfo
				.getInstance((ASN1Sequence) new ASN1InputStream(pub.getEncoded()).readObject());
		assertEquals("1.2.156.10197.1.301", info.getAlgorithmId().getParameters().toString());
		// The bit string in the encoding must be q in uncompressed form.
		assertArrayEquals(q.getEncoded(), info.getPublicKeyData().getBytes());
	}

	@Test
	void internalSm2KeysAreTheMachinesForNumberAndType() {
		BigInteger[] xs = new BigInteger[3];
		for (int type : new int[] {1, 2}) {
			KeyPair pair = DACipherService.GenEccKeyPair(handle, 1, type);
			ECPoint w = ((EcPublicKey) pair.getPublic()).getW();
			byte[] machineKey = ccb_csp_pack.UnPkg_Data_GetECCPublicKey(
					ccb_csp_sock.transport(handle, ccb_csp_pack.Pkg_Data_GetECCPublicKey(1, type)));

			// X and Y sit at offsets 196 and 228 of the 260-byte struct, the layout checked in
			// KeyBaseTest.
			assertEquals(new BigInteger(1, Arrays.copyOfRange(machineKey, 196, 228)), w.getAffineX());
			assertEquals(new BigInteger(1, Arrays.copyOfRange(machineKey, 228, 260)), w.getAffineY());
			assertNull(pair.getPrivate());
			xs[type] = w.getAffineX();
		}
		// The two types under one key number must give different keys.
		assertNotEquals(xs[1], xs[2]);
	}
}
