/*
 * Checks that DA_Util.Debug_Message appends to a file under the static DA_Util.logPath and skips
 * logging when that folder does not exist. The path is changed per test and put back after each
 * one, since it is shared state. It also checks DACipherService.errmes on a reply built by hand.
 */
package com.dalverio.DaToSHCA;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagnosticsTest {

	private final String logPath = DA_Util.logPath;

	@AfterEach
	void restoreLogPath() {
		DA_Util.logPath = logPath;
	}

	@Test
	void debugMessagesGoToTheLogFolderWhenItExists(@TempDir Path folder) throws Exception {
		DA_Util.logPath = folder.toString();

		DA_Util.Debug_Message("first line\r\n");
		DA_Util.Debug_Message("second line\r\n");

		try (Stream<Path> files = Files.walk(folder)) {
			Path log = files.filter(path -> path.toString().endsWith(".log")).findFirst().orElseThrow();
			String text = Files.readString(log);
			// Messages are appended in order to one .log file.
			assertTrue(text.indexOf("first line") < text.indexOf("second line"), text);
		}

		Path missing = folder.resolve("missing");
		DA_Util.logPath = missing.toString();
		DA_Util.Debug_Message("lost\r\n");
		// A missing folder is not created, and the message is dropped.
		assertFalse(new File(missing.toString()).exists());
	}

	@Test
	void errmesGivesTheLowTwoStatusBytes() {
		// errmes formats bytes 6 and 7 as hex pairs: 0x0B and 0xF1 give "0B F1".
		byte[] reply = {0, 0, 0, 8, 0x00, 0x0A, 0x0B, (byte) 0xF1, 0, 0, 0, 0};

		assertEquals("0B F1", DACipherService.errmes(reply));
	}
}
