/*
 * Holds an SM2 private scalar D with its public point coordinates, storing the values as given;
 * getS returns D. getEncoded serializes them as a DER SubjectEcPrivateKeyInfo under an algorithm
 * identifier built from ecEncryption and ecCurveID.
 */
package com.dalverio.DaToSHCA;

import org.bouncycastle.asn1.DEROutputStream;
import com.dalverio.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.EllipticCurve;

public final class EcPrivateKey implements ECPrivateKey {
	
	private ECParameterSpec ecSpec;
	private String algorithm = "SM2";
	private EllipticCurve curve;
	private final BigInteger qx;
	private final BigInteger qy;
	private final BigInteger D;

	public EcPrivateKey(ECParameterSpec ecSpec, BigInteger qx, BigInteger qy,
			BigInteger D) {
		this.ecSpec = ecSpec;
		this.qx = qx;
		this.qy = qy;
		this.D = D;
	}

	public BigInteger getS() {
		return D;
	}

	public BigInteger getQx() {
		return qx;
	}

	public BigInteger getQy() {
		return qy;
	}

	public ECParameterSpec getParams() {
		return ecSpec;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public byte[] getEncoded() {
		
		int len=0;
		// curveNum is fixed at 7, so len is 32 and the point takes 65 bytes. With 32-byte padded
		// coordinates the copy offset 32 - len is 0.
		int curveNum = 7;
		if(curveNum ==5){
			len =24;
		}else if(curveNum==7){
			len=32;
		}else{
			throw new RuntimeException("Error Curve !");
		}
		
		byte[] bGxI = DA_Util.toFixedLenByteArrayEcc(qx,32);
		byte[] bGyI = DA_Util.toFixedLenByteArrayEcc(qy,32);
		// Each value is padded to 32 bytes; a value that needs more bytes throws
		// IllegalArgumentException.
		byte[] bD = DA_Util.toFixedLenByteArrayEcc(D, 32);
		// Uncompressed point: 0x04 || X || Y
		byte[] pointData= new byte[2*len+1];
		pointData[0]=0x04;
		System.arraycopy(bGxI,32-len , pointData, 1, len);
		System.arraycopy(bGyI, 32-len, pointData,len+1, len);
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DEROutputStream dOut = new DEROutputStream(bOut);
		SubjectEcPrivateKeyInfo info=new SubjectEcPrivateKeyInfo(new AlgorithmIdentifier(
                PKCSObjectIdentifiers.ecEncryption,PKCSObjectIdentifiers.ecCurveID),bD,pointData);
				
		   try {
			  
		         dOut.writeObject(info); 
		         dOut.close();
		         
		      } catch (IOException e) {
		         // An IOException from the DER stream is rethrown unchecked, so getEncoded
		         // declares no checked exception.
		         throw new RuntimeException("Error encoding E privte key");
		      }
		      return bOut.toByteArray();
		
		
	}
}
