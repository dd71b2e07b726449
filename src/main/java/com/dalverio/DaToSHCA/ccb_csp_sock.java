/*
 * Sends a request over one of several persistent TCP connections kept in a da_handle and returns
 * the length-prefixed reply. transport picks a strategy. Each strategy starts at a random server
 * index from DASS_Select and skips devices whose socketStatus is 1 or 2. It takes that device's
 * lock through devRes, writes with sock_write and reads with sock_read. On failure it marks the
 * device 2, releases the lock and moves on to the next index. The repair variants first call
 * repair_socket, which reconnects a device and repeats the login exchange, at most once per
 * repairRollTime per handle. Every piece of state lives in the handle's arrays, indexed by device
 * number.
 */
package com.dalverio.DaToSHCA;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * All members are static and the class holds no fields, so calls on different handles share
 * nothing except the class-wide lock taken by repair_socket.
 */
public class ccb_csp_sock {

	/** int转byte[] */
	private static byte[] intToBytes(int n) {
		// Big-endian, most significant byte first: 258 gives {0, 0, 1, 2}.
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/** byte[]转int */
	private static int bytesToInt(byte[] b) {
		// Reads the first four bytes big-endian. Each byte is masked with 0xff so its sign is not
		// extended into the higher bits. A first byte of 0x80 or more yields a negative int.
		return b[3] & 0xff | (b[2] & 0xff) << 8 | (b[1] & 0xff) << 16 | (b[0] & 0xff) << 24;
	}

	/** 发送函数 */
	public static int sock_write(da_handle handle, int num, byte[] sendData) {
		// Returns the number of bytes handed to the stream, or -1 if write or flush throws an
		// IOException. Flushing pushes the whole request out before the caller blocks waiting for
		// the reply.
		try {
			handle.outputStream[num].write(sendData); // 写到输出流
			handle.outputStream[num].flush();
		} catch (IOException e) {
			DA_Util.Debug_Message("psbc_csp_sock.sock_write() err:" + e.getMessage() + ".\r\n");
			return -1;
		}
		return sendData.length;

	}

	/** 接收函数 */
	public static byte[] sock_read(da_handle handle, int num) {
		// The result keeps the 4-byte prefix in front of the body. A prefix of 00 00 00 0A gives
		// datalen 10 and a 14-byte array. It returns null when the prefix or body is incomplete,
		// the length is out of range, or an IOException occurs, and a socket read timeout is one.
		byte[] rtn = null;
		// reply receives each chunk at offset 0. tmp collects prefix plus body, which caps a body
		// at 50000 - 4 = 49996 bytes.
		byte[] reply = new byte [50000];
		byte[] tmp = new byte[50000];
		byte[] len = new byte[4];
		int recNum = 0;
		int datalen = 0;
		int recvlen = 0;
		int total = 0;
		int tmplen = 0;
		try {
			// The prefix may come in pieces; a peer that closes before all 4 bytes gives null.
			while (recvlen < 4 && (recNum = handle.inputStream[num].read(len, recvlen, 4 - recvlen)) != -1) {
				recvlen += recNum;
			}
			if (recvlen < 4) {
				return rtn;
			}
			// The prefix is copied into tmp so the returned array begins with it.
			System.arraycopy(len, 0, tmp, total, recvlen);
			total += 4;
			datalen = bytesToInt(len);
			// A prefix with its top bit set gives a negative length. Both upper bounds reduce to
			// 49996 here, so 49997 is rejected while 49996 fits exactly.
			if (datalen < 0 || datalen > reply.length || datalen > tmp.length - total) {
				DA_Util.Debug_Message("psbc_csp_sock.sock_read() err: invalid length " + datalen + ".\r\n");
				return rtn;
			}
			// Only datalen - tmplen bytes are asked for, so bytes of a following message are never
			// consumed. For datalen 0 the read asks for zero bytes and returns 0, tmplen equals
			// datalen, and a 4-byte result follows.
			while ((recNum = handle.inputStream[num].read(reply, 0, datalen - tmplen)) != -1) {
				tmplen += recNum;
				// 读到字符串的长度为止
				if (tmplen == datalen) {
					System.arraycopy(reply, 0, tmp, total, recNum);
					total +=recNum ;
					break;
				} else {
					System.arraycopy(reply, 0, tmp, total, recNum);
					total +=recNum;
				}
			}
			// 获取数据大小; a body cut short by the peer closing gives null
			if (total == 0 || total > tmp.length || tmplen != datalen) {
				return rtn;
			}
			rtn = new byte[total];
			System.arraycopy(tmp, 0, rtn, 0, total);
		} catch (IOException e) {
			DA_Util.Debug_Message("psbc_csp_sock.sock_read() err:" + e.getMessage() + ".\r\n");
		}
		return rtn;

	}

	/**发送命令后，接收结果返回*/
	public static byte[] transport(da_handle handle, byte[] sendData)
	{
		// flag is fixed at 4, so only transport_select_repair runs. Modes 1 and 2 both pass zNum
		// 1, which makes device 0 the only main device.
		int flag = 4; 
		if( flag == 1 ){/*主备句柄模式*/
			return transport_zb_repair(handle, sendData, flag, 0) ;
		}else if( flag == 2 ){/*随机分配服务器主数不可靠模式*/
			return transport_zb(handle, sendData, flag-1, 0) ;
		}else if( flag == 3 ){/*随机句柄模式数，不可靠*/
			return transport_select(handle, sendData, 0) ;
		}else if( flag == 4 ){/*随机分配服务器主数，可靠模式*/
			return transport_select_repair(handle, sendData, 0) ;
		}else {
			DA_Util.Debug_Message("----------->transport select mod err !\n");
			return null;
		}
	}

	/**随机分配服务器句柄*/
	public static byte[] transport_select(da_handle handle, byte[] sendData, int algType) {
		// Each device is tried at most once, and the first reply read is returned. flag tracks the
		// current device: 3 means examined, 1 means the lock wait timed out and 2 means the lock
		// is held. It returns null when no device has status 0 or every attempt fails.
		int i, retCode = 0;
		int deviceNum = 0;
		int selectDevice = 0;
		int flag = 0;
		byte[] recvData = null;
		DA_Util.Debug_Message("psbc_csp_sock.transport_select() begin.\r\n");
		long time1 = 0, time2 = 0;
		
		// Nothing is repaired here, so with no device at status 0 the call fails at once.
		for (i = 0; i < handle.serverNum; i++) {
			if (handle.socketStatus[i] == 0) {
				break;
			}
		}
		if (i == handle.serverNum) {
			DA_Util.Debug_Message("----------->transport_select all jmj err !\n");
			return null;
		}

		selectDevice = DASS_Select(handle.serverNum);
		flag = 0;
		for (i = 0; i < handle.serverNum; i++) {
			// The walk starts at a random index and wraps around. With serverNum 4 and
			// selectDevice 2 the order is 2, 3, 0, 1.
			deviceNum = (selectDevice + i) % (handle.serverNum);
			flag = 3;
			// Status 1 and 2 devices are skipped. They only come back through repair_socket.
			if (handle.socketStatus[deviceNum] == 1 || handle.socketStatus[deviceNum] == 2) {
				continue;
			}
			DA_Util.Debug_Message("=============>transport_select select socket deviceNum :" + deviceNum + "\n");
			try {
				//lock deviceNum
				time1 = System.currentTimeMillis() ;

				// devRes(deviceNum, 1) is polled every 3 ms until it returns true. The wait is
				// bounded by 1000 * SELECTTIME ms, so SELECTTIME is in seconds.
				while(!handle.devRes(deviceNum,1)) {
					Thread.sleep(3);
					time2=System.currentTimeMillis();
					if((time2 - time1) > (1000 * handle.SELECTTIME)) {
						flag = 1;
						break;
					}
				}
				// The lock was never taken, so there is nothing to release, and the device's
				// status is left unchanged.
				if (flag == 1) {
					DA_Util.Debug_Message("----------->transport_select select socket:" + deviceNum + "\n");
					continue;
				}
				flag = 2;
				retCode = sock_write(handle, deviceNum, sendData);
				if (retCode == -1) {
					// The lock is released before moving on so other callers are not stuck waiting
					// on a broken device.
					handle.devRes(deviceNum,0); //unlock
					handle.socketStatus[deviceNum] = 2;
					DA_Util.Debug_Message(
							"----------->transport_select sock_write ERROR socket:" + deviceNum + "\n");
					continue;
				}

				recvData = sock_read(handle, deviceNum);
				if (recvData == null) {
					handle.devRes(deviceNum,0); //unlock
					handle.socketStatus[deviceNum] = 2;
					DA_Util.Debug_Message(
							"----------->transport_select sock_read ERROR socket:" + deviceNum + "\n");
					continue;
				}
				handle.devRes(deviceNum,0); //unlock
				DA_Util.Debug_Message("psbc_csp_sock.transport_select() end socket:" + deviceNum + "\r\n");
				return recvData;

			} catch (Exception e) {
				DA_Util.Debug_Message("----------->transport_select 22222 ERROR socket:" + deviceNum + "\n");
				if (flag == 2) {
					handle.devRes(deviceNum,0); //unlock
				}
				handle.socketStatus[deviceNum] = 2;
				continue;
			}
		}

		// flag can be 2 here only when the last device tried was locked and then failed;
		// devRes(deviceNum, 0) is called for it.
		if (flag == 2) {
			handle.devRes(deviceNum,0); //unlock
		}

		DA_Util.Debug_Message("----------->psbc_csp_sock.transport_select() begin err.\r\n");
		// A non-null reply returns inside the loop, so recvData is null here.
		return recvData;
	}

	/**随机分配服务器句柄，前zNum可信，不可信模式*/
	public static byte[] transport_zb(da_handle handle, byte[] sendData, int zNum, int algType) {
		// The first zNum indexes form a main group that is tried in full before the rest. Each
		// group is walked from its own random start. With zNum between 0 and serverNum every index
		// is visited exactly once.
		int i, retCode = 0;
		int deviceNum = 0;
		int selectMainDevice = 0;
		int selectSpareDevice = 0;
		int flag = 0;

		byte[] recvData = null;
		DA_Util.Debug_Message("ccb_csp_sock.transport_zb() begin.\r\n");
		long time1 = 0, time2 = 0;

		for (i = 0; i < handle.serverNum; i++) {
			if (handle.socketStatus[i] == 0) {
				break;
			}
		}
		if (i == handle.serverNum) {
			DA_Util.Debug_Message("----------->transport_zb all jmj err !\n");
			return null;
		}

		// Each draw lies within its own group's size. DASS_Select(0) returns 0, so an empty group
		// does no harm.
		selectMainDevice = DASS_Select(zNum);
		selectSpareDevice = DASS_Select(handle.serverNum - zNum);
		
		flag = 0;
		for (i = 0; i < handle.serverNum; i++) {
			if (i < zNum) {
				// With serverNum 5, zNum 2, main start 1 and spare start 2, the order is 1, 0,
				// then 4, 2, 3. The spare offset is shifted back up by zNum.
				deviceNum = (selectMainDevice + i) % (zNum);
			} else {
				deviceNum = ((selectSpareDevice + i - zNum) % (handle.serverNum - zNum)) + zNum;
			}
			flag = 3;
			if (handle.socketStatus[deviceNum] == 1 || handle.socketStatus[deviceNum] == 2) {
				continue;
			}
			DA_Util.Debug_Message("=========>transport_zb select socket deviceNum :" + deviceNum + "\n");
			try {
				//lock deviceNum
				time1 = System.currentTimeMillis();

				while(!handle.devRes(deviceNum,1)) {
					Thread.sleep(3);
					time2 = System.currentTimeMillis() ;
					if((time2 - time1)>(1000 * handle.SELECTTIME)) {
						flag = 1;
						break;
					}
				}
				if (flag == 1) {
					DA_Util.Debug_Message(
							"----------->transport_zb select socket:" + deviceNum + "\n");
					continue;
				}
				flag = 2;
				retCode = sock_write(handle, deviceNum, sendData);
				if (retCode == -1) {
					// Unlike transport_select, the device is marked 2 before the lock is released,
					// so no caller that gets the lock next can see it as usable.
					handle.socketStatus[deviceNum] = 2;
					handle.devRes(deviceNum,0); //unlock
					DA_Util.Debug_Message(
							"----------->transport_zb sock_write ERROR socket:" + deviceNum + "\n");
					continue;
				}

				recvData = sock_read(handle, deviceNum);
				if (recvData == null) {
					handle.socketStatus[deviceNum] = 2;
					handle.devRes(deviceNum,0); //unlock
					DA_Util.Debug_Message(
							"----------->transport_zb sock_read ERROR socket:" + deviceNum + "\n");
					continue;
				}
				
				handle.devRes(deviceNum,0); //unlock
				DA_Util.Debug_Message("ccb_csp_sock.transport_zb() end. socket:" + deviceNum + "\r\n");
				return recvData;

			} catch (Exception e) {
				if (flag == 2) {
					handle.devRes(deviceNum,0); //unlock
				}
				handle.socketStatus[deviceNum] = 2;
				DA_Util.Debug_Message("----------->transport_zb ERROR socket:" + deviceNum + "\n");
				continue;
			}
		}

		if (flag == 2) {
			handle.devRes(deviceNum,0); //unlock
		}

		DA_Util.Debug_Message("----------->psbc_csp_sock.transport_zb() end err  " + i + ".\r\n");
		return recvData;

	}

	/** 随机分配服务句柄(DASS_Select)句柄连接断开后，能够自动重连 */
    public static byte[] transport_select_repair(da_handle handle, byte[] sendData, int algType) 
    {
        // Same walk as transport_select, preceded by an attempt to bring failed devices back.
        int i,retCode = 0;
        int deviceNum = 0;
        int selectDevice = 0;
        int flag = 0;
        byte[] recvData = null;
        DA_Util.Debug_Message("=============>psbc_csp_sock.transport_select_repair() begin.\r\n");
        long time1=0, time2=0;
        
        // Devices are checked in index order. Each one that is not at status 0 gets a repair
        // attempt, and the scan stops at the first usable device, so later indexes are not
        // repaired in this call.
        for(i=0; i<handle.serverNum;i++) 
        {
            if(handle.socketStatus[i] == 0) {
                break;
            }
            
            // repair_socket refuses while still inside repairRollTime of the previous attempt. A
            // burst of calls therefore mostly skips repair and relies on devices that are still at
            // status 0.
            boolean result = repair_socket(handle, i);
            if(result) {
                break;
            }
        }
        if(i == handle.serverNum) {
            DA_Util.Debug_Message("----------->transport_select_repair all jmj err !\n");
            return null;
        }
        
        selectDevice = DASS_Select(handle.serverNum);
		
        flag = 0;
        // Repaired devices are now at status 0 and join the random walk like any other.
        for(i=0; i<handle.serverNum;i++) 
        {
            deviceNum = (selectDevice+i) % (handle.serverNum);
            flag = 3;
            if(handle.socketStatus[deviceNum] == 1  || handle.socketStatus[deviceNum] == 2)
            {
                 continue;
            }
            DA_Util.Debug_Message("=============>transport_select_repair select socket deviceNum :" +deviceNum+ "\n");
            try
            {
                //lock deviceNum
                time1 = System.currentTimeMillis() ;

                while(!handle.devRes(deviceNum,1))
                {
                    Thread.sleep(3);
                    time2=System.currentTimeMillis();
                    if((time2 - time1) > (1000 * handle.SELECTTIME))
                    {
                        flag = 1;
                        break;
                    }
                }
                if(flag == 1)
                {
                    DA_Util.Debug_Message("----------->transport_select_repair select socket:" +deviceNum+ "\n");
                    continue;
                }
                
                flag = 2;
                retCode = sock_write(handle, deviceNum, sendData);
                if(retCode == -1)
                {
                    handle.devRes(deviceNum,0); //unlock
                    handle.socketStatus[deviceNum] = 2;
                    DA_Util.Debug_Message("----------->transport_select_repair sock_write ERROR socket:" + deviceNum + "\n");
                    continue;
                }
                
                recvData = sock_read( handle, deviceNum);
				if(recvData == null)
				{
					handle.devRes(deviceNum,0); //unlock
					handle.socketStatus[deviceNum] = 2;
					DA_Util.Debug_Message("----------->transport_select_repair sock_read ERROR socket:"+deviceNum+"\n");
					continue;
				}

				handle.devRes(deviceNum,0); //unlock
				DA_Util.Debug_Message("=============>psbc_csp_sock.transport_select_repair() end socket:"+deviceNum+"\r\n");
				return recvData;
			
			}
			catch (Exception e)
			{
				DA_Util.Debug_Message("----------->transport_select_repair 22222 ERROR socket:"+deviceNum+"\n");
				if( flag == 2 )
				{
					handle.devRes(deviceNum,0); //unlock
				}
				handle.socketStatus[deviceNum] = 2;
				continue;
			}
		}

        if( flag == 2 )
        {
            handle.devRes(deviceNum,0); //unlock
        }
        
        DA_Util.Debug_Message("----------->psbc_csp_sock.transport_select_repair() begin err.\r\n");
        return recvData;
		
	}

	/** 前zNum个可信服务器组(普通socket)连接断开后，能够自动重连 */
	public static byte[] transport_zb_repair(da_handle handle, byte[] sendData, int zNum, int algType) {
		// Combines the repair pass of transport_select_repair with the main/spare ordering of
		// transport_zb.
		int i, retCode = 0;
		int deviceNum = 0;
		int selectMainDevice = 0;
		int selectSpareDevice = 0;
		int flag = 0;

		byte[] recvData = null;
		DA_Util.Debug_Message("transport_zb_repair() begin.\r\n");
		long time1 = 0, time2 = 0;
		
		// Repairs in index order and stops at the first device that is usable or repaired, as in
		// transport_select_repair.
		for (i = 0; i < handle.serverNum; i++) {
			if (handle.socketStatus[i] == 0) {
				break;
			}
			boolean result = repair_socket(handle, i);
			if (result) {
				break;
			}
		}
		if (i == handle.serverNum) {
			DA_Util.Debug_Message("----------->transport_zb_repair all jmj err !\n");
			return null;
		}

		selectMainDevice = DASS_Select(zNum);
		selectSpareDevice = DASS_Select(handle.serverNum - zNum);
		
		flag = 0;
		for (i = 0; i < handle.serverNum; i++) {
			if (i < zNum) {
				// Main devices come first, then spares, each group rotated from its own random
				// start.
				deviceNum = (selectMainDevice + i) % (zNum);
			} else {
				deviceNum = ((selectSpareDevice + i - zNum) % (handle.serverNum - zNum)) + zNum;
			}
			flag = 3;
			if (handle.socketStatus[deviceNum] == 1 || handle.socketStatus[deviceNum] == 2) {
				continue;
			}
			DA_Util.Debug_Message("=========>transport_zb_repair select socket deviceNum :" + deviceNum + "\n");
			
			try {
				// lock deviceNum
				time1 = System.currentTimeMillis();
				while(!handle.devRes(deviceNum,1)) {
					Thread.sleep(3);
					time2 = System.currentTimeMillis() ;
					if((time2 - time1)>(1000 * handle.SELECTTIME)) {
						flag = 1;
						break;
					}
				}
				if (flag == 1) {
					DA_Util.Debug_Message("----------->transport_zb_repair select socket:" + deviceNum + "\n");
					continue;
				}

				flag = 2;
				retCode = sock_write(handle, deviceNum, sendData);
				if (retCode == -1) {
					handle.socketStatus[deviceNum] = 2;
					handle.devRes(deviceNum,0); // unlock
					DA_Util.Debug_Message("----------->transport_zb_repair sock_write ERROR socket:" + deviceNum + "\n");
					continue;
				}

				recvData = sock_read(handle, deviceNum);
				if (recvData == null) {
					handle.socketStatus[deviceNum] = 2;
					handle.devRes(deviceNum,0); // unlock
					DA_Util.Debug_Message("----------->transport_zb_repair sock_read ERROR socket:" + deviceNum + "\n");
					continue;
				}

				handle.devRes(deviceNum,0); // unlock
				DA_Util.Debug_Message("ccb_csp_sock.transport_zb_repair() end. socket:" + deviceNum + "\r\n");
				return recvData;

			} catch (Exception e) {
				if (flag == 2) {
					handle.devRes(deviceNum,0); //unlock
				}
				handle.socketStatus[deviceNum] = 2;
				DA_Util.Debug_Message("----------->transport_zb_repair ERROR socket:" + deviceNum + "\n");
				continue;
			}
		}

		if (flag == 2) {
			handle.devRes(deviceNum,0); //unlock
		}

		DA_Util.Debug_Message("----------->psbc_csp_sock.transport_zb_repair() end err  " + i + ".\r\n");
		return recvData;

	}

	/**
	 * Talks to exactly one chosen device with no fallback and no repair. It returns null on any
	 * failure so the caller can decide what to do next.
	 */
	public static byte[] transport_socket(da_handle handle, byte[] sendData, int deviceNum) {
		int i=0, retCode = 0;
		int flag = 0;

		byte[] recvData = null;
		DA_Util.Debug_Message("transport_socket.transport_socket() begin.\r\n");
		long time1 = 0, time2 = 0;

		// Requires deviceNum below serverNum.
		if(handle.serverNum< (deviceNum +1)) {
				DA_Util.Debug_Message("----------->transport_socket err IP unm " + handle.serverNum +" zNum "+deviceNum +"!\n");
				return null;
		}

		// Only a device at status 0 is used. A failed one stays failed until a repair variant
		// reconnects it.
		if (handle.socketStatus[deviceNum]  != 0) {
			DA_Util.Debug_Message("----------->transport_socket err handle.socketStatus[i]  "+ handle.socketStatus[i]+ "!\n");
			return null;
		}

		if (i == handle.serverNum) {
			DA_Util.Debug_Message("----------->transport_socket all jmj err !\n");
			return null;
		}

		flag = 0;
		DA_Util.Debug_Message("=========>transport_socket select socket 1111 :" + deviceNum + "\n");
		
		try {
			// lock deviceNum
			time1 = System.currentTimeMillis();
			while(!handle.devRes(deviceNum,1)) {
				Thread.sleep(3);
				time2 = System.currentTimeMillis() ;
				if((time2 - time1)>(1000 * handle.SELECTTIME)) {
					flag = 1;
					break;
				}
			}
			// A lock timeout leaves the status alone, since the device itself did not fail.
			if (flag == 1) {
				DA_Util.Debug_Message("----------->transport_socket select socket:" + deviceNum + "\n");
				return null;
			}

			flag = 2;
			retCode = sock_write(handle, deviceNum, sendData);
			if (retCode == -1) {
				// A write or read failure marks the device 2 so the strategies that pick devices
				// skip it.
				handle.socketStatus[deviceNum] = 2;
				handle.devRes(deviceNum,0); // unlock
				DA_Util.Debug_Message("----------->transport_socket sock_write ERROR socket:" + deviceNum + "\n");
				return null;
			}

			recvData = sock_read(handle, deviceNum);
			if (recvData == null) {
				handle.socketStatus[deviceNum] = 2;
				
				handle.devRes(deviceNum,0); // unlock
				
				DA_Util.Debug_Message("----------->transport_socket sock_read ERROR socket:" + deviceNum + "\n");
				return null;
			}
			
			handle.devRes(deviceNum,0); // unlock
			
			DA_Util.Debug_Message("ccb_csp_sock.transport_socket() end. socket:" + deviceNum + "\r\n");
			return recvData;

		} catch (Exception e) {
			// flag is 2 only after the lock was taken, so only then is there a lock to release.
			if (flag == 2) {
				handle.devRes(deviceNum,0); //unlock
			}
			handle.socketStatus[deviceNum] = 2;
			DA_Util.Debug_Message("----------->transport_socket ERROR socket:" + deviceNum + " Exception:"+e.getMessage()+"\n");
			return null;
		}
	}

	/** 修复句柄 返回true 句柄是好的 返回false 标记有问题*/
    public static synchronized boolean repair_socket(da_handle handle, int socketNum) 
    {
        // The method is static synchronized, so repairs for all handles run one at a time. It
        // returns true only when the device was already usable or is reconnected and answers the
        // login with the expected greeting.
        DA_Util.Debug_Message("============>repair_socket start\n");
        if(handle == null) {
            DA_Util.Debug_Message("----------->repair_socket ERROR :pCspHandle == null\n");
            return false;
        }
        
        // An already healthy device is left untouched and does not count toward the repair rate
        // limit.
        if(handle.socketStatus[socketNum] == 0) {
            DA_Util.Debug_Message("============>repair_socket socket is ok\n");
            return true;
        }
        
        // repairTime is one timestamp for the whole handle, not per device, and repairRollTime is
        // compared in milliseconds. With repairRollTime 5000, an attempt at 2 s after the last one
        // returns false without touching the socket.
        if(handle.repairTime == 0) {
            handle.repairTime = System.currentTimeMillis();
        }else {
            if((System.currentTimeMillis() - handle.repairTime) < handle.repairRollTime) {
                DA_Util.Debug_Message("--------->repair_socket socket repair too short:"+(System.currentTimeMillis() - handle.repairTime) +" rollTime:"+handle.repairRollTime+"\n");
                return false;
            }
            handle.repairTime = System.currentTimeMillis();
        }


        try 
        {
            DA_Util.Debug_Message("=============>repair_socket  deviceNum :" + socketNum + "\n");
            // Tears down whatever is left of the old connection. Any error is swallowed, and the
            // references are cleared either way so fresh streams are fetched below.
            if(handle.outputStream[socketNum] != null) {
                handle.outputStream[socketNum].flush();  
                handle.sock[socketNum].shutdownOutput(); 
            }
            
            if(handle.inputStream[socketNum] != null) {
                handle.sock[socketNum].shutdownInput(); 
            }
            

            if(handle.sock[socketNum] != null) {
                  handle.sock[socketNum].close(); 
            }
            
            
            handle.sock[socketNum] = null;
            handle.inputStream[socketNum] = null;
            handle.outputStream[socketNum] = null;
                
        }catch (Exception e) 
        {
            handle.sock[socketNum] = null;
            handle.inputStream[socketNum]  = null;
            handle.outputStream[socketNum] = null;
        } 
        
        DA_Util.Debug_Message("=================>repair_socke :IP" + handle.agentIp[socketNum]+"\n");
        
        try 
        {
            // Status is 0 while the connection and login are in progress. Every later return of
            // false sets it back to 1.
            handle.socketStatus[socketNum] = 0;
            handle.sock[socketNum] = new Socket();
            if(handle.sock[socketNum] == null) {
                handle.socketStatus[socketNum] = 1;
                return false;
            }
            
            // SocketTimeOut is in milliseconds. It is the read timeout that later makes sock_read
            // give up, and the connect timeout below.
            handle.sock[socketNum].setSoTimeout(handle.SocketTimeOut);
            handle.socket[socketNum] = 1;
            InetSocketAddress inetSocketAddress = new InetSocketAddress(handle.agentIp[socketNum], handle.G_Port); 
            handle.sock[socketNum].connect(inetSocketAddress, handle.SocketTimeOut);
            // The streams were cleared above, so these are always taken from the new socket.
            if(handle.inputStream[socketNum] == null && !handle.sock[socketNum].isInputShutdown()) {
                handle.inputStream[socketNum] = handle.sock[socketNum].getInputStream();
            }

            if(handle.inputStream[socketNum] == null) 
            {
                if(handle.sock[socketNum] != null) {
                    handle.sock[socketNum].shutdownInput();
                    handle.sock[socketNum].close();
                }
                DA_Util.Debug_Message("----------->repair_socket 44 ERROR :IP" + handle.agentIp[socketNum] + "\n");
                handle.socketStatus[socketNum] = 1;
                return false;
            }
            

            if(handle.outputStream[socketNum] == null && !handle.sock[socketNum].isOutputShutdown()) {
                handle.outputStream[socketNum]      = handle.sock[socketNum].getOutputStream();
            } 

            if(handle.outputStream[socketNum]  == null) 
            {
                if(handle.sock[socketNum] != null) {
                    handle.sock[socketNum].shutdownInput();
                    handle.sock[socketNum].close();
                }
                DA_Util.Debug_Message("----------->repair_socket55  ERROR :IP" + handle.agentIp[socketNum] + "\n");
                handle.socketStatus[socketNum] = 1;
                return false;
            }
            
            
        }catch (IOException e) 
        {
            // If cleanup after a failed connect itself throws, the error is logged and the device
            // still ends at status 1.
            try{
                if(handle.sock[socketNum] != null) {
                    handle.sock[socketNum].shutdownInput();
                    handle.sock[socketNum].shutdownOutput();
                    
                    handle.sock[socketNum].close();
                    
                    // A stream whose setup failed is still null.
                    if(handle.inputStream[socketNum] != null) {
                        handle.inputStream[socketNum].close();
                    }
                    if(handle.outputStream[socketNum] != null) {
                        handle.outputStream[socketNum].close();
                    }
                    
                    handle.inputStream[socketNum]  = null;
                    handle.outputStream[socketNum] = null;
                    handle.sock[socketNum] = null;
                }
            }catch (IOException e1){
              DA_Util.Debug_Message("----------->repair_socket close ERROR :IP" + handle.agentIp[socketNum] + " " + e.getMessage() + "\n");
              handle.socketStatus[socketNum] = 1;
              return false;  
            }
          
          handle.socketStatus[socketNum] = 1;
          return false;
            
        } 
        
        try 
        {

            byte [] rv = null;
            byte [] receiveData = null;
            // Login exchange on the new connection. A failed write is not checked here and shows
            // up as a missing or wrong reply.
            byte[] init = ccb_csp_pack.Pkg_Data_Login(handle.password);
            sock_write(handle, socketNum, init);
            byte[] receiveBuff = sock_read(handle, socketNum);
            
            receiveData = ccb_csp_pack.UnPkg_Data_Login(receiveBuff);
            rv =new byte[15];
            // A decoded reply shorter than 15 bytes makes arraycopy throw, and the catch below
            // turns that into a failed repair.
            System.arraycopy(receiveData, 0, rv, 0, 15);
            if( DA_Util.compareBytes(rv, "Password error!".getBytes()) ){
                handle.socketStatus[socketNum] = 1;
                if(handle.sock[socketNum] != null){
                    handle.sock[socketNum].shutdownInput();
                    handle.sock[socketNum].shutdownOutput();
                    handle.sock[socketNum].close();
                }
                DA_Util.Debug_Message("----->> repair_socket() => Connecting SVS Error!Error Code:0xF110\r\n");
                return false;
            }

            rv = new byte[11];
            System.arraycopy(receiveData, 0, rv, 0, 11);
            // A reply that does not begin with this exact 11-byte greeting counts as a failed
            // login.
            if( !DA_Util.compareBytes(rv, "Hello,host!".getBytes()) ){
                handle.socketStatus[socketNum] = 1;
                if(handle.sock[socketNum] != null){
                    handle.sock[socketNum].shutdownInput();
                    handle.sock[socketNum].shutdownOutput();
                    handle.sock[socketNum].close();
                    
                    handle.inputStream[socketNum].close();
                    handle.outputStream[socketNum].close();

                    handle.inputStream[socketNum]  = null;
                    handle.outputStream[socketNum] = null;
                    handle.sock[socketNum] = null;
                }
                DA_Util.Debug_Message("----->> repair_socket() => Connecting SVS Error!Error Code:0xF107\r\n");
                return false;
            }
            
        }catch(Exception e)
        {
            // Any error during login, including a missing reply, closes the new socket and marks
            // the device 1.
            handle.socketStatus[socketNum] = 1;
            if(handle.sock[socketNum] != null){
                try {
                    handle.sock[socketNum].close();
                } catch (IOException e1) {
                    DA_Util.Debug_Message("----------->repair_socket close ERROR :IP" + handle.agentIp[socketNum] + " " + e1.getMessage() + "\n");
                }
                handle.inputStream[socketNum] = null;
                handle.outputStream[socketNum] = null;
                handle.sock[socketNum] = null;
            }

            return false;
            
        }
        
        // Only a full connect and login restore status 0.
        handle.socketStatus[socketNum] = 0;
        DA_Util.Debug_Message("============>repair_socket end\n");
        return true;
    }

	
	
	// 随机分配数函数
	/**
	 * int total为后台IP的总数。 此函数返回一个介于[0,total-1]之间等概率的IP号。
	 */
	private static int DASS_Select(int total) {
		// Math.random gives r in [0, 1), so the result is floor(total * r) in [0, total - 1] with
		// equal odds. With total 4 and r 0.6, 2.4 truncates to 2. A total of 0 returns 0.
		double r = 1.0;
		while (r == 1)
			r = Math.random();
		return (int) (total * r);
	}

}
