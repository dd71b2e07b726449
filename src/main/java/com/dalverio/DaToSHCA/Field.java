/*
 * Prime field for elliptic-curve parameters: wraps modulus p and reports the field size as p's bit
 * length.
 */
package com.dalverio.DaToSHCA;

import java.math.BigInteger;
import java.security.spec.ECField;

public final class Field implements ECField
{

private final BigInteger p;
private int curveNum;

public Field(BigInteger p)
{
  this.p = p;
}
public int getFieldSize()
{
  return p.bitLength();
}

public BigInteger getP()
{
  return p;
}

}
