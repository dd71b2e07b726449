package com.dalverio.DaToSHCA;

import com.dalverio.standin.CipherMachine;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts cipher machine stand-ins on loopback and sets up handles to them as a caller does. A test
 * class that extends it gets one machine and a handle to it.
 */
abstract class Machines {

	static CipherMachine machine;
	static da_handle handle;

	@BeforeAll
	static void startMachine() throws IOException {
		machine = start();
		handle = handle(machine.port(), "127.0.0.1");
	}

	@AfterAll
	static void stopMachine() throws IOException {
		machine.close();
	}

	static CipherMachine start() throws IOException {
		return new CipherMachine("127.0.0.1", 0, "12345678");
	}

	/** A handle to machines on these hosts at one port, none of them connected yet. */
	static da_handle handle(int port, String... hosts) {
		da_handle handle = new da_handle();
		handle.serverNum = hosts.length;
		handle.agentIp = hosts;
		handle.G_Port = port;
		handle.SocketTimeOut = 5000;
		handle.repairRollTime = 0;
		for (int i = 0; i < hosts.length; i++) {
			handle.socketStatus[i] = 1;
		}
		return handle;
	}
}
