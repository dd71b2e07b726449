/*
 * A plain stand-in for the cipher machine, a network device that is not rebuilt here. It answers
 * the frames that ccb_csp_pack builds, on a loopback address, so that the library's own code runs.
 * SM1, SSF33 and SM4 are not at hand: AES-128 stands in for all three (ECB, and CBC for the SM1
 * CBC pair). Each connection is served in its own thread until the peer closes it.
 *
 * Run: CipherMachine [port [password [host]]]; port 0 (the default) takes any free port, the
 * password defaults to 12345678 and the host to 127.0.0.1.
 */
package com.dalverio.standin;

import com.dalverio.DaToSHCA.DA_Util;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherMachine implements Closeable
{
	private static final int ERROR = 0x0000F001;
	private static final String[] DIGESTS = {"MD5", "SHA-1", "SHA-256", "SHA-384", "SHA-512"};

	// The SM2 curve of GB/T 32918.5.
	private static final BigInteger P = hex("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF");
	private static final BigInteger A = hex("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC");
	private static final BigInteger B = hex("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93");
	private static final BigInteger GX = hex("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7");
	private static final BigInteger GY = hex("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0");
	private static final BigInteger N = hex("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123");
	private static final ECPoint G = new ECCurve.Fp(P, A, B).createPoint(GX, GY, false);

	private final ServerSocket server = new ServerSocket();
	private final byte[] packedPassword;
	private final SecureRandom random = new SecureRandom();
	private final Set<Socket> peers = ConcurrentHashMap.newKeySet();
	private final Map<Integer, byte[]> keys = new ConcurrentHashMap<>();
	private final Map<Integer, RSAPrivateCrtKey> rsaKeys = new ConcurrentHashMap<>();
	private final Map<Long, BigInteger> eccKeys = new ConcurrentHashMap<>();

	public CipherMachine(String host, int port, String password) throws IOException
	{
		packedPassword = DA_Util.PackKey(password.getBytes());
		server.bind(new InetSocketAddress(host, port));
		Thread accept = new Thread(this::accept, "cipher machine " + host + ":" + port());
		accept.setDaemon(true);
		accept.start();
	}

	public static void main(String[] args) throws Exception
	{
		String host = args.length > 2 ? args[2] : "127.0.0.1";
		CipherMachine machine = new CipherMachine(host, args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? args[1] : "12345678");
		System.out.println("cipher machine stand-in listening on " + host + ":" + machine.port());
		Thread.currentThread().join();
	}

	public int port()
	{
		return server.getLocalPort();
	}

	/** Stops listening and drops every connection. */
	public void close() throws IOException
	{
		server.close();
		for (Socket peer : peers)
		{
			peer.close();
		}
	}

	private void accept()
	{
		try
		{
			while (true)
			{
				Socket peer = server.accept();
				peers.add(peer);
				Thread serve = new Thread(() -> serve(peer), "cipher machine peer");
				serve.setDaemon(true);
				serve.start();
			}
		}
		catch (IOException closed)
		{
		}
	}

	private void serve(Socket peer)
	{
		try (peer)
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(peer.getInputStream()));
			OutputStream out = peer.getOutputStream();
			int command;
			// Logout is the bare command, and ends the session.
			while ((command = in.readInt()) != 0x00020000)
			{
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				out.write(answer(command, ByteBuffer.wrap(body)));
				out.flush();
			}
		}
		catch (IOException closed)
		{
		}
		finally
		{
			peers.remove(peer);
		}
	}

	private byte[] answer(int command, ByteBuffer in)
	{
		try
		{
			switch (command)
			{
			case 0x00010000:
				return login(in);
			case 0x8000:
				keys.put(in.getInt(), field(in));
				return reply(0, 0);
			case 0x6100:
				byte[] randomBytes = new byte[in.getInt()];
				random.nextBytes(randomBytes);
				return ok(randomBytes);
			case 0x9240:
				return reply(0, monobit(in.getInt()));
			case 0x5921: case 0x5925: case 0x5800: case 0x9191:
				return ok(cipher("AES/ECB/NoPadding", Cipher.ENCRYPT_MODE, in));
			case 0x5922: case 0x5926: case 0x5900: case 0x9192:
				return ok(cipher("AES/ECB/NoPadding", Cipher.DECRYPT_MODE, in));
			case 0x5923:
				return ok(cipher("AES/CBC/NoPadding", Cipher.ENCRYPT_MODE, in));
			case 0x5924:
				return ok(cipher("AES/CBC/NoPadding", Cipher.DECRYPT_MODE, in));
			case 0x8200:
				return ok(cipher("DES/ECB/NoPadding", Cipher.ENCRYPT_MODE, in));
			case 0x8300:
				return ok(cipher("DES/ECB/NoPadding", Cipher.DECRYPT_MODE, in));
			case 0x8400:
				return ok(cipher("DESede/ECB/NoPadding", Cipher.ENCRYPT_MODE, in));
			case 0x8500:
				return ok(cipher("DESede/ECB/NoPadding", Cipher.DECRYPT_MODE, in));
			case 0x4200:
				in.getInt();
				in.getInt();
				int bits = in.getInt();
				in.getInt();
				byte[] rsaPrivate = rsaStruct(newRsaKey(bits, in.getInt()), true);
				return reply(0, 516, Arrays.copyOf(rsaPrivate, 516), int4(rsaPrivate.length), rsaPrivate);
			case 0x2200:
				int rsaNum = in.getInt();
				return ok(rsaStruct(rsaKeys.computeIfAbsent(rsaNum, n -> newRsaKey(n % 2 != 0 ? 1024 : 2048, 65537)), false));
			case 0x7500:
				byte[] eccPrivate = eccStruct(newEccKey(), true);
				return reply(0, 260, Arrays.copyOf(eccPrivate, 260), int4(eccPrivate.length), eccPrivate);
			case 0x7590:
				long eccNum = (long) in.getInt() << 32;
				in.getInt();
				eccNum |= Integer.reverseBytes(in.getInt()) & 0xffffffffL;
				return ok(eccStruct(eccKeys.computeIfAbsent(eccNum, n -> newEccKey()), false));
			case 0xa033:
				in.getInt();
				byte[] message = field(in);
				in.getInt();
				return ok(MessageDigest.getInstance(DIGESTS[Integer.reverseBytes(in.getInt())]).digest(message));
			case 0x6500:
				in.getInt();
				return ok(cat(DA_Util.toFixedLenByteArrayEcc(BigInteger.probablePrime(512, random), 64),
						DA_Util.toFixedLenByteArrayEcc(BigInteger.probablePrime(512, random), 64)));
			case 0x6501: case 0x6502: case 0x6503: case 0x6504:
				return ok(paillier(command, in));
			default:
				return reply(ERROR, 0);
			}
		}
		catch (Exception e)
		{
			return reply(ERROR, 0);
		}
	}

	private byte[] login(ByteBuffer in)
	{
		byte[] packed = Arrays.copyOfRange(in.array(), in.limit() - packedPassword.length, in.limit());
		String text = Arrays.equals(packed, packedPassword) ? "Hello,host!" : "Password error!";
		return ByteBuffer.allocate(20).putInt(16).put(text.getBytes()).array();
	}

	/** Keys are the request's, or the one put under keyNum when the request has none. */
	private byte[] cipher(String transformation, int mode, ByteBuffer in) throws Exception
	{
		int keyNum = in.getInt();
		byte[] key = field(in);
		if (key.length == 0)
		{
			key = keys.get(keyNum);
		}
		byte[] iv = transformation.contains("CBC") ? field(in) : null;
		String algorithm = transformation.substring(0, transformation.indexOf('/'));
		int keySize = algorithm.equals("AES") ? 16 : algorithm.equals("DES") ? 8 : 24;
		if (algorithm.equals("DESede") && key.length == 16)
		{
			key = cat(key, Arrays.copyOf(key, 8));
		}
		if (key.length != keySize)
		{
			throw new InvalidKeyException("key of " + key.length + " bytes");
		}
		Cipher cipher = Cipher.getInstance(transformation);
		if (iv == null)
		{
			cipher.init(mode, new SecretKeySpec(key, algorithm));
		}
		else
		{
			cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
		}
		return cipher.doFinal(field(in));
	}

	/** The monobit frequency test on n random bytes at the 1% level: 0 when it passes. */
	private int monobit(int n)
	{
		byte[] bytes = new byte[n];
		random.nextBytes(bytes);
		int sum = -8 * n;
		for (byte b : bytes)
		{
			sum += 2 * Integer.bitCount(b & 0xff);
		}
		return Math.abs(sum) <= 2.5758 * Math.sqrt(8.0 * n) ? 0 : 1;
	}

	private RSAPrivateCrtKey newRsaKey(int bits, int exponent)
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(new RSAKeyGenParameterSpec(bits, BigInteger.valueOf(exponent)), random);
			KeyPair pair = generator.generateKeyPair();
			return (RSAPrivateCrtKey) pair.getPrivate();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** Bits little-endian, then n, e (public struct) and d, p, q, dP, dQ, qInv, right-aligned. */
	private static byte[] rsaStruct(RSAPrivateCrtKey key, boolean withPrivate)
	{
		ByteBuffer out = ByteBuffer.allocate(withPrivate ? 1412 : 516);
		out.putInt(Integer.reverseBytes(key.getModulus().bitLength()));
		out.put(DA_Util.toFixedLenByteArrayEcc(key.getModulus(), 256));
		out.put(DA_Util.toFixedLenByteArrayEcc(key.getPublicExponent(), 256));
		if (withPrivate)
		{
			out.put(DA_Util.toFixedLenByteArrayEcc(key.getPrivateExponent(), 256));
			for (BigInteger value : new BigInteger[] {key.getPrimeP(), key.getPrimeQ(), key.getPrimeExponentP(),
					key.getPrimeExponentQ(), key.getCrtCoefficient()})
			{
				out.put(DA_Util.toFixedLenByteArrayEcc(value, 128));
			}
		}
		return out.array();
	}

	private BigInteger newEccKey()
	{
		BigInteger d;
		do
		{
			d = new BigInteger(256, random);
		}
		while (d.signum() == 0 || d.compareTo(N) >= 0);
		return d;
	}

	/** p, a, b, Gx, Gy, n, bit length and curve type, Qx, Qy (public struct), then d. */
	private static byte[] eccStruct(BigInteger d, boolean withPrivate)
	{
		ECPoint q = G.multiply(d);
		ByteBuffer out = ByteBuffer.allocate(withPrivate ? 292 : 260);
		for (BigInteger value : new BigInteger[] {P, A, B, GX, GY, N})
		{
			out.put(DA_Util.toFixedLenByteArrayEcc(value, 32));
		}
		out.put(new byte[] {0, 1, 7, 0});
		out.put(DA_Util.toFixedLenByteArrayEcc(q.getX().toBigInteger(), 32));
		out.put(DA_Util.toFixedLenByteArrayEcc(q.getY().toBigInteger(), 32));
		if (withPrivate)
		{
			out.put(DA_Util.toFixedLenByteArrayEcc(d, 32));
		}
		return out.array();
	}

	/** Paillier with g = 1 + n under the key p || q; keyType is carried and not used. */
	private byte[] paillier(int command, ByteBuffer in)
	{
		in.getInt();
		byte[] key = field(in);
		if (key.length != 128)
		{
			throw new IllegalArgumentException("key of " + key.length + " bytes");
		}
		BigInteger p = new BigInteger(1, Arrays.copyOf(key, 64));
		BigInteger q = new BigInteger(1, Arrays.copyOfRange(key, 64, 128));
		BigInteger n = p.multiply(q);
		BigInteger nn = n.multiply(n);
		if (command == 0x6504)
		{
			return DA_Util.toFixedLenByteArrayEcc(n, 128);
		}
		BigInteger data = new BigInteger(1, field(in));
		if (command == 0x6503)
		{
			return DA_Util.toFixedLenByteArrayEcc(data.multiply(new BigInteger(1, field(in))).mod(nn), 256);
		}
		if (command == 0x6502)
		{
			BigInteger pm = p.subtract(BigInteger.ONE);
			BigInteger qm = q.subtract(BigInteger.ONE);
			BigInteger lambda = pm.multiply(qm).divide(pm.gcd(qm));
			BigInteger l = data.modPow(lambda, nn).subtract(BigInteger.ONE).divide(n);
			byte[] m = l.multiply(lambda.modInverse(n)).mod(n).toByteArray();
			return m.length > 1 && m[0] == 0 ? Arrays.copyOfRange(m, 1, m.length) : m;
		}
		if (data.compareTo(n) >= 0)
		{
			throw new IllegalArgumentException("message not below n");
		}
		BigInteger r;
		do
		{
			r = new BigInteger(n.bitLength(), random).mod(n);
		}
		while (r.signum() == 0 || !r.gcd(n).equals(BigInteger.ONE));
		BigInteger c = n.add(BigInteger.ONE).modPow(data, nn).multiply(r.modPow(n, nn)).mod(nn);
		return DA_Util.toFixedLenByteArrayEcc(c, 256);
	}

	private static byte[] field(ByteBuffer in)
	{
		byte[] value = new byte[in.getInt()];
		in.get(value);
		return value;
	}

	private static byte[] ok(byte[] body)
	{
		return reply(0, body.length, body);
	}

	/** Count of the bytes after it, status, the word at offset 8, then the parts. */
	private static byte[] reply(int status, int word, byte[]... parts)
	{
		byte[] rest = cat(parts);
		return ByteBuffer.allocate(12 + rest.length).putInt(8 + rest.length).putInt(status).putInt(word).put(rest)
				.array();
	}

	private static byte[] int4(int value)
	{
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	private static byte[] cat(byte[]... parts)
	{
		ByteBuffer out = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(part -> part.length).sum());
		for (byte[] part : parts)
		{
			out.put(part);
		}
		return out.array();
	}

	private static BigInteger hex(String value)
	{
		return new BigInteger(value, 16);
	}
}
