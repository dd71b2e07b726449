package com.dalverio.DaToSHCA;

/**
 * The SM3 digest that a da_handle holds in its field sm3_digest.
 */
public class SM3Digest
{
	public SM3Digest()
	{
	}
}
