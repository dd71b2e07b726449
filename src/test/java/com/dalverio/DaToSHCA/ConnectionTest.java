/*
 * Tests how ccb_csp_sock connects, logs in, fails over between the slots of a handle, reconnects
 * after a session ends and reads replies that arrive in pieces. socketStatus records each slot's
 * state: 1 means not connected, which is how handles start; 0 means connected and logged in; 2
 * means a connection found lost. Each test builds its own handle over the listed hosts, all at the
 * first machine's port. A request under key number 7 shows which machine served it.
 */
package com.dalverio.DaToSHCA;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalverio.standin.CipherMachine;

import java.io.FilterInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Two machines at one port: 127.0.0.1 holds key number 7, 127.0.0.2 does not, and nothing listens
 * on 127.0.0.3. A request under key number 7 and no key tells which of them answered.
 */
class ConnectionTest {

	private static final byte[] KEY = "0123456789abcdef".getBytes();
	private static CipherMachine first;
	private static CipherMachine second;

	@BeforeAll
	static void startMachines() throws Exception {
		first = Machines.start();
		// Same port as the first machine, on another loopback address and with the same password,
		// so only key 7 tells the two apart.
		second = new CipherMachine("127.0.0.2", first.port(), "12345678");
		assertTrue(DACipherService.DTSVS_PutKey(Machines.handle(first.port(), "127.0.0.1"), 7, KEY));
	}

	@AfterAll
	static void stopMachines() throws Exception {
		first.close();
		second.close();
	}

	private static da_handle handle(String... hosts) {
		return Machines.handle(first.port(), hosts);
	}

	private static byte[] underKeySeven() {
		// Key length 0 and an empty key, under key number 7, ask the machine to use the key it
		// stores.
		return ccb_csp_pack.Pkg_Data_SM4ECBEncryptStd(0, new byte[0], 7, 16, "sixteen bytes!!!".getBytes());
	}

	private static boolean holdsKeySeven(byte[] reply) {
		// A successful SM4 reply parses to non-null. The machine without key 7 answers with a
		// reply that parses to null.
		return ccb_csp_pack.UnPkg_Data_SM1ECBEncrypt(reply) != null;
	}

	@Test
	void firstCallConnectsAndLogsIn() throws Exception {
		da_handle handle = handle("127.0.0.1");

		assertNotNull(DACipherService.DTSVS_GenRandom(handle, 8));
		// Status 0 once the slot is connected and logged in.
		assertEquals(0, handle.socketStatus[0]);

		String password = "another password, of more than 32 bytes";
		try (CipherMachine other = new CipherMachine("127.0.0.1", 0, password)) {
			da_handle refused = Machines.handle(other.port(), "127.0.0.1");
			// The handle's default password does not match this machine, so the login fails, no
			// random bytes come back and the slot stays at 1.
			assertNull(DACipherService.DTSVS_GenRandom(refused, 8));
			assertEquals(1, refused.socketStatus[0]);

			da_handle admitted = Machines.handle(other.port(), "127.0.0.1");
			admitted.password = password;
			assertNotNull(DACipherService.DTSVS_GenRandom(admitted, 8));
		}
	}

	@Test
	void aLoginLeftUnansweredClosesTheNewConnection() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			da_handle handle = Machines.handle(silent.getLocalPort(), "127.0.0.1");
			// Keeps the wait for the login reply short, since this server socket never answers.
			handle.SocketTimeOut = 200;

			// The connect succeeds but the login gets no answer, so repair reports failure and
			// leaves the slot at 1.
			assertFalse(ccb_csp_sock.repair_socket(handle, 0));
			assertEquals(1, handle.socketStatus[0]);
			try (Socket peer = silent.accept()) {
				peer.setSoTimeout(5000);
				// The login request, then the end of the stream.
				assertEquals(ccb_csp_pack.Pkg_Data_Login("12345678").length, peer.getInputStream().readAllBytes().length);
			}
		}
	}

	@Test
	void transportGoesOnWithTheLiveMachineAndReconnects() {
		da_handle handle = handle("127.0.0.3", "127.0.0.1");

		for (int i = 0; i < 5; i++) {
			assertTrue(holdsKeySeven(ccb_csp_sock.transport(handle, underKeySeven())));
		}
		// After five calls slot 0 is still unconnected; the calls went on without it.
		assertEquals(1, handle.socketStatus[0]);

		// The machine ends the session: the next call finds the connection gone, the one after
		// connects again.
		ccb_csp_sock.sock_write(handle, 1, ccb_csp_pack.Pkg_Data_Logout());
		// This call finds slot 1 closed and marks it 2. Its reply is not checked.
		ccb_csp_sock.transport(handle, underKeySeven());
		assertEquals(2, handle.socketStatus[1]);
		// The next call reconnects slot 1 and sets it back to 0.
		assertTrue(holdsKeySeven(ccb_csp_sock.transport(handle, underKeySeven())));
		assertEquals(0, handle.socketStatus[1]);
	}

	@Test
	void transportSelectSendsOnlyOnConnectedSlots() {
		da_handle handle = handle("127.0.0.1");

		// transport_select neither sends nor connects on an unconnected slot: it gives null and
		// leaves the slot at 1.
		assertNull(ccb_csp_sock.transport_select(handle, underKeySeven(), 0));
		assertEquals(1, handle.socketStatus[0]);

		assertTrue(ccb_csp_sock.repair_socket(handle, 0));
		assertTrue(holdsKeySeven(ccb_csp_sock.transport_select(handle, underKeySeven(), 0)));
	}

	@Test
	void transportZbTriesTheMainMachinesBeforeTheSpares() {
		da_handle handle = handle("127.0.0.1", "127.0.0.2");

		// The repair variant connects as needed, and here the first machine answers.
		assertTrue(holdsKeySeven(ccb_csp_sock.transport_zb_repair(handle, underKeySeven(), 1, 0)));
		assertTrue(ccb_csp_sock.repair_socket(handle, 1));
		for (int i = 0; i < 5; i++) {
			assertTrue(holdsKeySeven(ccb_csp_sock.transport_zb(handle, underKeySeven(), 1, 0)));
		}

		// Marking slot 0 lost makes transport_zb fall through to slot 1. That machine lacks key 7
		// but still answers.
		handle.socketStatus[0] = 2;
		byte[] fromSpare = ccb_csp_sock.transport_zb(handle, underKeySeven(), 1, 0);
		assertNotNull(fromSpare);
		assertFalse(holdsKeySeven(fromSpare));
		// The repair variant reconnects slot 0, so the first machine answers again.
		assertTrue(holdsKeySeven(ccb_csp_sock.transport_zb_repair(handle, underKeySeven(), 1, 0)));
	}

	@Test
	void transportSocketGoesToTheGivenSlotOnly() {
		da_handle handle = handle("127.0.0.1", "127.0.0.2");
		assertTrue(ccb_csp_sock.repair_socket(handle, 0));
		assertTrue(ccb_csp_sock.repair_socket(handle, 1));

		assertTrue(holdsKeySeven(ccb_csp_sock.transport_socket(handle, underKeySeven(), 0)));
		byte[] fromSecond = ccb_csp_sock.transport_socket(handle, underKeySeven(), 1);
		assertNotNull(fromSecond);
		assertFalse(holdsKeySeven(fromSecond));
		// Slot 2 has no host in this handle, so the call gives null.
		assertNull(ccb_csp_sock.transport_socket(handle, underKeySeven(), 2));
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		da_handle handle = handle("127.0.0.1");
		assertTrue(ccb_csp_sock.repair_socket(handle, 0));

		// sock_write returns the number of bytes written; the logout frame is 4 bytes.
		assertEquals(4, ccb_csp_sock.sock_write(handle, 0, ccb_csp_pack.Pkg_Data_Logout()));
		// After logout the machine closes the connection: there is no reply and the stream is at
		// its end.
		assertNull(ccb_csp_sock.sock_read(handle, 0));
		assertEquals(-1, handle.inputStream[0].read());
	}

	@Test
	void aReplyThatArrivesInSmallPiecesIsReadWhole() {
		da_handle handle = handle("127.0.0.1");
		assertTrue(ccb_csp_sock.repair_socket(handle, 0));
		// Hands back at most 3 bytes per read, so the reply must be put together over many reads.
		handle.inputStream[0] = new FilterInputStream(handle.inputStream[0]) {
			@Override
			public int read(byte[] buffer, int offset, int length) throws IOException {
				return super.read(buffer, offset, Math.min(length, 3));
			}
		};

		assertEquals(16, DACipherService.DTSVS_GenRandom(handle, 16).length);
	}
}
