/*
 * Checks that the package's key classes encode to the standard forms. RawRSAPublicKey and
 * RawRSAPrivateCrtKey give X.509 and PKCS#8 encodings, which the JDK's KeyFactory parses back
 * field for field. EcPublicKey and EcPrivateKey give SubjectPublicKeyInfo and PKCS#8 structures,
 * which Bouncy Castle ASN.1 classes take apart. Those are checked for the two identifiers in
 * PKCSObjectIdentifiers and the uncompressed point. One 1024-bit RSA key is made before all tests,
 * and the SM2 tests use fixed numbers.
 */
package com.dalverio.DaToSHCA;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.sec.ECPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeyEncodingTest {

	private static RSAPrivateCrtKey rsa;
	/**
	 * Only the byte form of X, Y and D is checked here.
	 */
	private static final BigInteger X = new BigInteger("B2E14C5C79C6DF5B85F4FE7ED8DB7A262B9DA7E07CCB0EA9F4747B8CCDA8A4F3", 16);
	private static final BigInteger Y = new BigInteger("0C9EF5F6F48F0ED7B1DC4E8A5E4C24D9C1F26F2AE8B4C6A9F1E7A2D3B4C5D6E7", 16);
	private static final BigInteger D = new BigInteger("3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8", 16);

	@BeforeAll
	static void makeKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		rsa = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
	}

	private static ECParameterSpec sm2Spec() {
		BigInteger p = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
		// Field is the package's own field class, not the JDK's ECFieldFp; its getP is read back
		// later. The curve has a = p − 3 and b = 1.
		EllipticCurve curve = new EllipticCurve(new Field(p), p.subtract(BigInteger.valueOf(3)), BigInteger.ONE);
		// The generator and order are simple values, enough to build the spec. No test in this
		// file does point arithmetic with them.
		return new ECParameterSpec(curve, new ECPoint(BigInteger.ONE, BigInteger.TWO), BigInteger.ONE, 1);
	}

	private static ASN1Sequence sequence(byte[] der) throws Exception {
		return (ASN1Sequence) new ASN1InputStream(der).readObject();
	}

	private static byte[] point() {
		// 65 bytes: the uncompressed-point prefix 4, then X and Y at 32 bytes each.
		byte[] point = new byte[65];
		point[0] = 4;
		System.arraycopy(DA_Util.toFixedLenByteArrayEcc(X, 32), 0, point, 1, 32);
		System.arraycopy(DA_Util.toFixedLenByteArrayEcc(Y, 32), 0, point, 33, 32);
		return point;
	}

	private static void assertSm2Identifiers(AlgorithmIdentifier algorithm) {
		// The first identifier is id-ecPublicKey and the parameter is the SM2 curve identifier,
		// the two values in PKCSObjectIdentifiers.
		assertEquals("1.2.840.10045.2.1", algorithm.getObjectId().getId());
		assertEquals(new ASN1ObjectIdentifier("1.2.156.10197.1.301"), algorithm.getParameters());
	}

	@Test
	void rsaPublicKeyEncodesAsX509() throws Exception {
		RawRSAPublicKey key = new RawRSAPublicKey(rsa.getModulus(), rsa.getPublicExponent());

		RSAPublicKey parsed = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(key.getEncoded()));

		assertEquals(rsa.getModulus(), parsed.getModulus());
		assertEquals(rsa.getPublicExponent(), parsed.getPublicExponent());
		// getKey must return exactly the bit-string content of the key's own encoding.
		assertArrayEquals(SubjectPublicKeyInfo.getInstance(sequence(key.getEncoded())).getPublicKeyData().getBytes(),
				key.getKey());
	}

	@Test
	void rsaPrivateKeyEncodesAsPkcs8() throws Exception {
		RawRSAPrivateCrtKey key = new RawRSAPrivateCrtKey(rsa.getModulus(), rsa.getPublicExponent(),
				rsa.getPrivateExponent(), rsa.getPrimeP(), rsa.getPrimeQ(), rsa.getPrimeExponentP(),
				rsa.getPrimeExponentQ(), rsa.getCrtCoefficient());

		// A PKCS#8 parse that keeps every CRT field shows all eight values were encoded in their
		// places.
		RSAPrivateCrtKey parsed = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(key.getEncoded()));

		assertEquals(rsa.getModulus(), parsed.getModulus());
		assertEquals(rsa.getPublicExponent(), parsed.getPublicExponent());
		assertEquals(rsa.getPrivateExponent(), parsed.getPrivateExponent());
		assertEquals(rsa.getPrimeP(), parsed.getPrimeP());
		assertEquals(rsa.getPrimeQ(), parsed.getPrimeQ());
		assertEquals(rsa.getPrimeExponentP(), parsed.getPrimeExponentP());
		assertEquals(rsa.getPrimeExponentQ(), parsed.getPrimeExponentQ());
		assertEquals(rsa.getCrtCoefficient(), parsed.getCrtCoefficient());
	}

	@Test
	void sm2PublicKeyEncodesAsSubjectPublicKeyInfo() throws Exception {
		ECParameterSpec spec = sm2Spec();
		// The same p, a and b, but on the JDK's ECFieldFp.
		EllipticCurve jdkCurve = new EllipticCurve(new ECFieldFp(((Field) spec.getCurve().getField()).getP()),
				spec.getCurve().getA(), spec.getCurve().getB());
		// Three ways to build the key: the full spec, the curve alone, and a spec on the JDK
		// field. All must encode the same identifiers and point.
		EcPublicKey[] keys = {new EcPublicKey(spec, X, Y), new EcPublicKey(spec.getCurve(), X, Y),
				new EcPublicKey(new ECParameterSpec(jdkCurve, spec.getGenerator(), spec.getOrder(), 1), X, Y)};

		for (EcPublicKey key : keys) {
			SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(sequence(key.getEncoded()));
			assertSm2Identifiers(info.getAlgorithmId());
			assertArrayEquals(point(), info.getPublicKeyData().getBytes());
		}
	}

	@Test
	void sm2PrivateKeyCarriesDAndThePointAndReadsBack() throws Exception {
		byte[] encoded = new EcPrivateKey(sm2Spec(), X, Y, D).getEncoded();
		ASN1Sequence outer = sequence(encoded);

		// The PKCS#8 version field is 0.
		assertEquals(BigInteger.ZERO, ((DERInteger) outer.getObjectAt(0)).getValue());
		assertSm2Identifiers(AlgorithmIdentifier.getInstance(outer.getObjectAt(1)));
		// The third element is an octet string that wraps an ECPrivateKey sequence carrying d and
		// the public point.
		ECPrivateKeyStructure inner = new ECPrivateKeyStructure(sequence(((DEROctetString) outer.getObjectAt(2)).getOctets()));
		assertEquals(D, inner.getKey());
		assertArrayEquals(point(), inner.getPublicKey().getBytes());
		// SubjectEcPrivateKeyInfo parses the outer sequence and must re-encode it byte for byte.
		assertArrayEquals(encoded, SubjectEcPrivateKeyInfo.getInstance(outer).getDEREncoded());
	}
}
