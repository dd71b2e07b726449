/*
 * Holds shared connection state for up to 20 slots: sockets, streams and a status byte per slot.
 * devRes is a synchronized claim and release on that byte: operation 1 moves a slot from 1 to 2
 * and reports success, and any other operation resets it to 1.
 */
package com.dalverio.DaToSHCA;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class da_handle
{
	public int serverNum=0;	  //服务器个数
	public int SocketTimeOut = 60000;//socket超时时间
	public int SELECTTIME	 = 10;//轮询超时时间
	public	Thread 		threadHandl =null;
	public	Socket 		sock[]=new Socket[20];
	public int []		socketStatus = new int [20];
	public	InputStream 	inputStream[]	= new InputStream[20];
	public	OutputStream 	outputStream[] 	= new OutputStream[20];

	public	int			G_Port =0;
	public	long		repairTime = 0;
	public	int			repairRollTime = 20000;
	public 	byte  socket[]=new byte[20];
	public String[]    agentIp =null;
	public String      password = "12345678";//登录密码
	public SM3Digest sm3_digest =new SM3Digest();
	/**
	 * devNum must be 0 to 19. A slot still at its initial 0 cannot be claimed until it has been
	 * released once.
	 */
	public synchronized boolean devRes(int devNum,int operation)
	{
		if(operation==1)
		{
			if (socket[devNum] == 1)
			{
				socket[devNum] = 2;
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			socket[devNum] = 1;
			return true;
		}
	}
}
