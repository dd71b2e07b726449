/*
 * An example of the library in use: it connects to the cipher machine at the host and port given
 * on its command line and prints what a few jobs return.
 *
 * Run: Example host port
 */
package com.dalverio.example;

import com.dalverio.DaToSHCA.DACipherService;
import com.dalverio.DaToSHCA.ccb_csp_pack;
import com.dalverio.DaToSHCA.ccb_csp_sock;
import com.dalverio.DaToSHCA.da_handle;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

public class Example
{
	public static void main(String[] args)
	{
		da_handle handle = new da_handle();
		handle.serverNum = 1;
		handle.agentIp = new String[] {args[0]};
		handle.G_Port = Integer.parseInt(args[1]);
		// Not yet connected: the first call connects and logs in.
		handle.socketStatus[0] = 1;

		System.out.println("random: " + DACipherService.BToHexByte(DACipherService.DTSVS_GenRandom(handle, 16)));

		byte[] key = "0123456789abcdef".getBytes();
		byte[] cipherText = DACipherService.DTSVS_SM4EncData(handle, 0, key.length, key, "Hello, machine!".getBytes());
		System.out.println("SM4 cipher text: " + DACipherService.BToHexByte(cipherText));
		System.out.println("SM4 plain text: "
				+ new String(DACipherService.DTSVS_SM4DecData(handle, 0, key.length, key, cipherText)));

		KeyPair pair = DACipherService.GenRsaKeyPair(handle, 1024, 0);
		System.out.println("RSA modulus: " + ((RSAPublicKey) pair.getPublic()).getModulus().toString(16));

		ccb_csp_sock.sock_write(handle, 0, ccb_csp_pack.Pkg_Data_Logout());
	}
}
