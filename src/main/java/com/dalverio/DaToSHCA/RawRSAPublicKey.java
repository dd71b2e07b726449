/*
 * Holds an RSA modulus and public exponent and builds two hand-made DER encodings of them. getKey
 * returns a SEQUENCE of the INTEGERs n and e. getEncoded places the same sequence inside an outer
 * SEQUENCE, after a fixed algorithm prefix, a length and a zero byte. Both encodings are computed
 * in the constructor and again on each call.
 */
package com.dalverio.DaToSHCA;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

public final class RawRSAPublicKey
		implements RSAPublicKey
{
	private final BigInteger n;
	private final BigInteger e;
	private byte [] encodedKey;
	private byte [] key;
	public RawRSAPublicKey(BigInteger modulus, BigInteger publicExponent)
	{
		n=modulus;
		e=publicExponent;
		// n and e must be assigned first, since getEncoded and getKey read them during
		// construction.
		encodedKey=getEncoded();
		key=getKey();
	}
	public BigInteger getModulus() 
	{	
		return n;
	}

	public BigInteger getPublicExponent() 
	{
		return e;
	}

	@Override
	public String getAlgorithm() 
	{	
		return "RSA";
	}

	@Override
	public String getFormat() 
	{
		return "X.509";
	}
/*
 * X.509 format. 
 */
	@Override
	public byte[] getEncoded() 
	{
		int tl=0;
		byte [] eb=e.toByteArray();
		byte [] el=DA_Util.inttoByteArray(eb.length);
		byte [] nb=n.toByteArray();
		byte [] nl=DA_Util.inttoByteArray(nb.length);
		// The 2 counts the two INTEGER tags; after kl, the +2 adds the inner SEQUENCE tag and the
		// zero byte written before it.
		tl=tl+eb.length+el.length+nb.length+nl.length+2;
		byte [] kl=DA_Util.inttoByteArray(tl);
		tl=tl+kl.length+2;
		byte [] rsa={48,13,6,9,42,-122,72,-122,-9,13,1,1,1,5,0,3};
		byte [] k1l=DA_Util.inttoByteArray(tl);
		tl=tl+k1l.length+rsa.length;
		byte [] k2l=DA_Util.inttoByteArray(tl);
		tl=tl+k2l.length+1;
		byte []  k3=new byte [tl];
		int pot=0;
		k3[pot++]=0x30;
		System.arraycopy(k2l, 0, k3, pot, k2l.length);
		pot+=k2l.length;
		System.arraycopy(rsa, 0, k3, pot, rsa.length);
		pot+=rsa.length;
		System.arraycopy(k1l, 0, k3, pot, k1l.length);
		pot+=k1l.length;
		// This zero byte precedes the inner sequence and is counted in the length k1l.
		k3[pot++] = 0x00;
		k3[pot++] = 0x30;
		System.arraycopy(kl, 0, k3, pot, kl.length);
		pot+=kl.length;
		k3[pot++] = 0x02;
		System.arraycopy(nl, 0, k3, pot, nl.length);
		pot+=nl.length;
		System.arraycopy(nb, 0, k3, pot, nb.length);
		pot+=nb.length;
		k3[pot++] = 0x02;
		System.arraycopy(el, 0, k3, pot, el.length);
		pot+=el.length;
		System.arraycopy(eb, 0, k3, pot, eb.length);
		return k3;	
	}
	public byte [] getKey()
	{
		int tl=0;
		byte [] eb=e.toByteArray();
		byte [] el=DA_Util.inttoByteArray(eb.length);
		byte [] nb=n.toByteArray();
		byte [] nl=DA_Util.inttoByteArray(nb.length);
		tl=tl+eb.length+el.length+nb.length+nl.length+2;
		byte [] kl=DA_Util.inttoByteArray(tl);
		tl=tl+kl.length+1;
		byte []  k3=new byte [tl];
		int pot = 0;
		k3[pot++] = 0x30;
		System.arraycopy(kl, 0, k3, pot, kl.length);
		pot+=kl.length;
		k3[pot++] = 0x02;
		System.arraycopy(nl, 0, k3, pot, nl.length);
		pot+=nl.length;
		System.arraycopy(nb, 0, k3, pot, nb.length);
		pot+=nb.length;
		k3[pot++] = 0x02;
		System.arraycopy(el, 0, k3, pot, el.length);
		pot+=el.length;
		System.arraycopy(eb, 0, k3, pot, eb.length);
		return k3;	
	}
}
