/*
 * JUnit tests for Encrypter, covering its static encrypt and decrypt methods and its command-line
 * main. Each test writes fresh key files into a temporary folder by calling main with only a path.
 * It captures what main prints by swapping System.out.
 */
package dalrador.encrypter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.crypto.BadPaddingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncrypterTest {

	/**
	 * TemporaryFolder gives each test a new root directory, so key files from different tests
	 * never collide.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Relies on main writing a key file at the given path when that path is its only argument, and
	 * returns the path for encrypt and decrypt.
	 */
	private String newKey(String name) {
		String keyFilePath = folder.getRoot().toPath().resolve(name).toString();
		Encrypter.main(new String[] { keyFilePath });
		return keyFilePath;
	}

	/**
	 * System.out is restored in finally, so a main that throws does not leave later output going
	 * into this buffer.
	 */
	private String run(String... args) {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Encrypter.main(args);
		} finally {
			System.setOut(original);
		}
		return out.toString();
	}

	@Test
	public void generatedKeyEncryptsAndDecryptsBack() throws Exception {
		String key = newKey("my.key");
		// The second string checks that non-ASCII characters survive the round trip.
		for (String clearText : new String[] { "some text", "Ünïcode ✓ text" }) {
			String encrypted = Encrypter.encrypt(clearText, key);
			assertNotEquals(clearText, encrypted);
			assertEquals(clearText, Encrypter.decrypt(encrypted, key));
		}
	}

	@Test
	public void mainEncryptsAndDecrypts() throws Exception {
		String key = newKey("my.key");
		String encrypted = Encrypter.encrypt("some text", key);
		assertEquals("Clear text string: some text\nEncrypted string: " + encrypted + "\n",
				run("some text", key, "encrypt"));
		// Passing "DECRYPT" in capitals checks that the mode argument is matched without regard to
		// case.
		assertEquals("Encrypted string: " + encrypted + "\nClear text string: some text\n",
				run(encrypted, key, "DECRYPT"));
	}

	@Test
	public void mainPrintsUsageForWrongArguments() {
		String usage = "Usage:\nEncrypter.jar <clear text string|encrypted string> <key file path> <encrypt|decrypt>\n";
		assertEquals(usage, run());
		assertEquals(usage, run("a", "b"));
		assertEquals(usage, run("a", "b", "sign"));
	}

	@Test
	public void otherKeyDoesNotGiveClearTextBack() throws Exception {
		String encrypted = Encrypter.encrypt("some text", newKey("one.key"));
		// With a wrong key, the test passes whether decrypt throws BadPaddingException or returns
		// different text.
		try {
			assertNotEquals("some text", Encrypter.decrypt(encrypted, newKey("other.key")));
		} catch (BadPaddingException e) {
			// the usual outcome of a wrong key
		}
	}
}
