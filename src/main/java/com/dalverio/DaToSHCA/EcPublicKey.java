/*
 * Represents an SM2 public point and encodes it as an X.509 SubjectPublicKeyInfo whose key bits
 * are the uncompressed point. Each constructor sets only one of curve and ecSpec. So getCurve or
 * getParams returns null, depending on which constructor built the key.
 */
package com.dalverio.DaToSHCA;

import org.bouncycastle.asn1.DEROutputStream;
import com.dalverio.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

public final class EcPublicKey implements ECPublicKey
{
	private ECParameterSpec ecSpec;
	private String algorithm = "SM2";
	private final BigInteger x;
	private final BigInteger y;
	 private EllipticCurve curve;
	
public EcPublicKey(EllipticCurve curve,BigInteger x,BigInteger y)
{
  this.x = x;
  this.y = y;
  this.curve = curve;
 
}
 public EcPublicKey(ECParameterSpec ecSpec,BigInteger x,BigInteger y)
 {
   this.x = x;
   this.y = y;
   this.ecSpec = ecSpec;
  
 }
 

public java.security.spec.ECPoint getW()
{
  // Builds a new ECPoint from the stored coordinates on each call.
  return new  java.security.spec.ECPoint(x,y);
}

 public EllipticCurve getCurve(){
 	
 	
 	return curve;
 }

public ECParameterSpec getParams()
{
  return ecSpec;
}

public String getAlgorithm()
{
  return algorithm;
}

public String getFormat()
{
  return "X.509";
}

public byte[] getEncoded()
{
	int len =0;
	// As in the private key, curveNum is fixed at 7, giving 32-byte coordinates and a 65-byte
	// point.
	int curveNum=7;
	if(curveNum ==5){
		len =24;
	}else if(curveNum==7){
		len=32;
	}else{
		throw new RuntimeException("Error Curve !");
	}
	byte[] bGxI = DA_Util.toFixedLenByteArrayEcc(x,32);
	byte[] bGyI = DA_Util.toFixedLenByteArrayEcc(y,32);
	// Uncompressed point: 0x04 || X || Y
	byte[] pointData= new byte[2*len+1];
	pointData[0]=0x04;
	System.arraycopy(bGxI, 32-len, pointData, 1, len);
	System.arraycopy(bGyI, 32-len, pointData,len+1, len);
	ByteArrayOutputStream bOut = new ByteArrayOutputStream();     
   DEROutputStream          dOut = new DEROutputStream(bOut);
   // The point bytes go in directly as the subject key bit string, under the ecEncryption
   // algorithm with the ecCurveID parameter.
   SubjectPublicKeyInfo   info = new SubjectPublicKeyInfo(
       new AlgorithmIdentifier(
          PKCSObjectIdentifiers.ecEncryption,
          PKCSObjectIdentifiers.ecCurveID), pointData);
			
   try {
	  
         dOut.writeObject(info);
         dOut.close();         
      } catch (IOException e) {
         // Encoding failures surface as an unchecked RuntimeException.
         throw new RuntimeException("Error encoding E public key");
      }
      return bOut.toByteArray();
}

}
