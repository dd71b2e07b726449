/*
 * Holds the eight RSA CRT components passed to the constructor and exposes them through the
 * RSAPrivateCrtKey getters, with no checks on their values or on null. getEncoded builds a DER
 * encoding by hand on each call. It writes an outer SEQUENCE holding the version bytes, a fixed
 * algorithm prefix and a length, then an inner SEQUENCE of the same version bytes and eight
 * INTEGERs in the order n, e, d, p, q, dp, dq, qi. Lengths are computed from the innermost content
 * outward, and the bytes are then written from the outside in.
 */
package com.dalverio.DaToSHCA;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

public final class RawRSAPrivateCrtKey
		implements RSAPrivateCrtKey
{
	private final BigInteger n;
	private final BigInteger e;
	private final BigInteger d;
	private final BigInteger p;
	private final BigInteger q;
	private final BigInteger dp;
	private final BigInteger dq;
	private final BigInteger qi;
	
	public RawRSAPrivateCrtKey(BigInteger modulus, BigInteger publicExponent,
							   BigInteger privateExponent, BigInteger primeP,
							   BigInteger primeQ, BigInteger primeExponentP,
							   BigInteger primeExponentQ, BigInteger crtCoefficient)
	{
		n=modulus;
		e=publicExponent;
		d=privateExponent;
		p=primeP;
		q=primeQ;
		dp=primeExponentP;
		dq=primeExponentQ;
		qi=crtCoefficient;
	}
	public BigInteger getPublicExponent() 
	{
		return e;
	}
	
	public BigInteger getPrimeP() 
	{
		return p;
	}

	public BigInteger getPrimeQ() 
	{
		return q;
	}
	
	public BigInteger getPrimeExponentP()
	{	
		return dp;
	}
	
	public BigInteger getPrimeExponentQ()
	{
		return dq;
	}
	
	public BigInteger getCrtCoefficient()
	{
		return qi;
	}
	
	public BigInteger getModulus() 
	{	
		return n;
	}
	
	public BigInteger getPrivateExponent()
	{
		return d;
	}
	
	public String getAlgorithm()
	{
		return "RSA";
	}

	public String getFormat() 
	{
		DA_Util.Debug_Message("RawRSAPrivateCrtKey.getFormat().\r\n");
		return "PKCS#8";
	}
	
	
	public byte [] getEncoded()
	{
		DA_Util.Debug_Message("RawRSAPrivateCrtKey.getEncoded().\r\n");
		// Each component is taken with toByteArray, which adds a leading zero byte when the top
		// bit is set, so positive values keep a positive INTEGER encoding; its length bytes come
		// from DA_Util.inttoByteArray.
		int tl=0;
		byte [] nb=n.toByteArray();
		tl+=nb.length;
		byte [] nl=DA_Util.inttoByteArray(nb.length);
		tl+=nl.length;
		byte [] eb=e.toByteArray();
		tl+=eb.length;
		byte [] el=DA_Util.inttoByteArray(eb.length);
		tl+=el.length;
		byte [] db=d.toByteArray();
		tl+=db.length;
		byte [] dl=DA_Util.inttoByteArray(db.length);
		tl+=dl.length;
		byte [] pb=p.toByteArray();
		tl+=pb.length;
		byte [] pl=DA_Util.inttoByteArray(pb.length);
		tl+=pl.length;
		byte [] qb=q.toByteArray();
		tl+=qb.length;
		byte [] ql=DA_Util.inttoByteArray(qb.length);
		tl+=ql.length;
		byte [] epb=dp.toByteArray();
		tl+=epb.length;
		byte [] epl=DA_Util.inttoByteArray(epb.length);
		tl+=epl.length;
		byte [] eqb=dq.toByteArray();
		tl+=eqb.length;
		byte [] eql=DA_Util.inttoByteArray(eqb.length);
		tl+=eql.length;
		byte [] ccb=qi.toByteArray();
		tl+=ccb.length;
		byte [] ccl=DA_Util.inttoByteArray(ccb.length);
		tl+=ccl.length;
		byte [] flag={2,1,0};
		// The 8 counts the eight INTEGER tag bytes (2) written below, and flag.length counts the
		// version field of the inner sequence; tl is now the inner sequence's content length,
		// encoded as kl.
		tl=tl+8+flag.length;
		byte [] rsa={48,13,6,9,42,-122,72,-122,-9,13,1,1,1,5,0,4};
		byte [] kl=DA_Util.inttoByteArray(tl);
		// Adding kl and the SEQUENCE tag gives the size of the whole inner sequence, which is
		// encoded as k1l and written right after the fixed prefix.
		tl=tl+kl.length+1;
		byte [] k1l=DA_Util.inttoByteArray(tl);
		// The outer content is the inner sequence, k1l, the prefix and the outer copy of flag. k2l
		// encodes that size, and the final +1 is the outer SEQUENCE tag, so rv is filled exactly.
		tl=tl+k1l.length+rsa.length+flag.length;
		byte [] k2l=DA_Util.inttoByteArray(tl);
		tl=tl+k2l.length+1;
		byte [] rv=new byte [tl];
		int pos=0;
		rv[pos++]=48;
		System.arraycopy(k2l, 0, rv, pos, k2l.length);
		pos+=k2l.length;
		System.arraycopy(flag, 0, rv, pos, flag.length);
		pos+=flag.length;
		System.arraycopy(rsa, 0, rv, pos, rsa.length);
		pos+=rsa.length;
		System.arraycopy(k1l, 0, rv, pos, k1l.length);
		pos+=k1l.length;
		rv[pos++]=48;
		System.arraycopy(kl, 0, rv, pos, kl.length);
		pos+=kl.length;
		System.arraycopy(flag, 0, rv, pos, flag.length);
		pos+=flag.length;
		rv[pos++]=2;
		System.arraycopy(nl, 0, rv, pos, nl.length);
		pos+=nl.length;
		System.arraycopy(nb, 0, rv, pos, nb.length);
		pos+=nb.length;
		rv[pos++]=2;
		System.arraycopy(el, 0, rv, pos, el.length);
		pos+=el.length;
		System.arraycopy(eb, 0, rv, pos, eb.length);
		pos+=eb.length;
		rv[pos++]=2;
		System.arraycopy(dl, 0, rv, pos, dl.length);
		pos+=dl.length;
		System.arraycopy(db, 0, rv, pos, db.length);
		pos+=db.length;
		rv[pos++]=2;
		System.arraycopy(pl, 0, rv, pos, pl.length);
		pos+=pl.length;
		System.arraycopy(pb, 0, rv, pos, pb.length);
		pos+=pb.length;
		rv[pos++]=2;
		System.arraycopy(ql, 0, rv, pos, ql.length);
		pos+=ql.length;
		System.arraycopy(qb, 0, rv, pos, qb.length);
		pos+=qb.length;
		rv[pos++]=2;
		System.arraycopy(epl, 0, rv, pos, epl.length);
		pos+=epl.length;
		System.arraycopy(epb, 0, rv, pos, epb.length);
		pos+=epb.length;
		rv[pos++]=2;
		System.arraycopy(eql, 0, rv, pos, eql.length);
		pos+=eql.length;
		System.arraycopy(eqb, 0, rv, pos, eqb.length);
		pos+=eqb.length;
		rv[pos++]=2;
		System.arraycopy(ccl, 0, rv, pos, ccl.length);
		pos+=ccl.length;
		System.arraycopy(ccb, 0, rv, pos, ccb.length);
		return rv;
	}
}
