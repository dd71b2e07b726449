package com.dalverio.asn1.pkcs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * The object identifiers that the key classes put in their algorithm identifier.
 */
public interface PKCSObjectIdentifiers
{
	/** id-ecPublicKey */
	static final ASN1ObjectIdentifier ecEncryption = new ASN1ObjectIdentifier("1.2.840.10045.2.1");
	/** the SM2 curve */
	static final ASN1ObjectIdentifier ecCurveID = new ASN1ObjectIdentifier("1.2.156.10197.1.301");
}
