package com.dalverio.DaToSHCA;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.IOException;
import java.util.Enumeration;

public class SubjectEcPrivateKeyInfo
		extends ASN1Encodable
{
	private AlgorithmIdentifier     algId;
	/**
	 * The three-argument and the sequence constructors set priKeyData; the two-argument one leaves
	 * it null.
	 */
	private byte[] priKeyData;
	private DERBitString pubKeyData;

	public static SubjectEcPrivateKeyInfo getInstance(
			ASN1TaggedObject obj,
			boolean          explicit)
	{
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	/**
	 * A null obj reaches obj.getClass() and throws NullPointerException.
	 */
	public static SubjectEcPrivateKeyInfo getInstance(
			Object  obj)
	{
		if (obj instanceof SubjectEcPrivateKeyInfo)
		{
			return (SubjectEcPrivateKeyInfo)obj;
		}
		else if (obj instanceof ASN1Sequence)
		{
			return new SubjectEcPrivateKeyInfo((ASN1Sequence)obj);
		}

		throw new IllegalArgumentException("unknown object in factory: "+obj.getClass().getName());
	}

	public SubjectEcPrivateKeyInfo(
			AlgorithmIdentifier   algId,
			DEREncodable          publicKey)
	{
		this.pubKeyData = new DERBitString(publicKey);
		this.algId = algId;
	}
	public SubjectEcPrivateKeyInfo(
			AlgorithmIdentifier   algId,
			byte[]  priKeyData,byte[] publicKey)
	{
		this.pubKeyData = new DERBitString(publicKey);
		this.priKeyData = priKeyData;
		this.algId = algId;
	}

	public SubjectEcPrivateKeyInfo(
			ASN1Sequence  seq)
	{
		// Parsing reads what toASN1Object writes: version 0, the algorithm identifier, then the
		// octets of the inner sequence of version 1, the private key and the tagged public key.
		if (seq.size() != 3)
		{
			throw new IllegalArgumentException("Bad sequence size: "+seq.size());
		}

		Enumeration             e = seq.getObjects();

		e.nextElement();
		algId = AlgorithmIdentifier.getInstance(e.nextElement());
		try
		{
			ASN1Sequence inner = (ASN1Sequence) new ASN1InputStream(ASN1OctetString.getInstance(e.nextElement()).getOctets()).readObject();
			priKeyData = ASN1OctetString.getInstance(inner.getObjectAt(1)).getOctets();
			pubKeyData = DERBitString.getInstance((ASN1TaggedObject) inner.getObjectAt(2), true);
		}
		catch (IOException x)
		{
			throw new IllegalArgumentException("Bad private key: "+x.getMessage());
		}
	}

	public AlgorithmIdentifier getAlgorithmId()
	{
		return algId;
	}

	// for when the public key is an encoded object - if the bitstring
	// can't be decoded this routine throws an IOException.

	public DERObject getPublicKey()
			throws IOException
	{
		ASN1InputStream         aIn = new ASN1InputStream(pubKeyData.getBytes());

		return aIn.readObject();
	}

	// for when the public key is raw bits...

	public DERBitString getPublicKeyData()
	{
		return pubKeyData;
	}


	@Override
	public DERObject toASN1Object()
	{
		try {
			ASN1EncodableVector v = new ASN1EncodableVector();
			// The inner sequence is version 1, the private key as an OCTET STRING, and the public
			// key bit string under tag 1.
			v.add(new DERInteger(1));
			v.add(new DEROctetString(priKeyData));
			v.add(new DERTaggedObject(1,pubKeyData));
			// The inner sequence is DER-encoded and carried as an OCTET STRING. The outer sequence
			// is version 0, algId, then those octets.
			byte[] signDer = new DERSequence(v).getEncoded();

			ASN1EncodableVector v1 = new ASN1EncodableVector();
			v1.add(new DERInteger(0));
			v1.add(algId);
			v1.add(new DEROctetString(signDer));
			return new DERSequence(v1);
		} catch (Exception x) {
			throw new IllegalArgumentException("SM2 Private Encode ERR");
		}

	}

}
