package dalrador.encrypter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Base64;

/**
 * A class that provides methods for performing AES cryptography.
 */
public class Encrypter {
	
	/**
	 * The main method. 
	 * <p>
	 * In order to use within command line directly pass the necessary arguments:<br>
	 * <pre><code>Encrypter.jar &lt;clear text string&#124;encrypted string&gt; &lt;key file path&gt; &lt;encrypt|decrypt&gt;</code></pre>
	 * or 
	 * <pre><code>Encrypter.jar &lt;key file path&gt;</code></pre>
	 * In the first case the encrypted or clear text string is then printed to the command line
	 * in the next format:
	 * <pre><code>Clear text string: </code>&lt;clear text string&gt;
	 * <code>Encrypted string: </code>&lt;encrypted string&gt;</pre>
	 * or 
	 * <pre><code>Encrypted string: </code>&lt;encrypted string&gt;
	 * <code>Clear text string: </code>&lt;clear text string&gt;</pre>
	 * In the second case a new secret key file is generated that can be then used in the encryption or decryption process.
	 * @param args
	 */
	public static void main(String[] args) {
		if (args.length==3) {
			if (args[2].equalsIgnoreCase("encrypt")) {
				try {
					String encryptedString = encrypt(args[0], args[1]);
					System.out.println(new StringBuilder("Clear text string: ").append(args[0]).append("\n")
							.append("Encrypted string: ").append(encryptedString).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (args[2].equalsIgnoreCase("decrypt")) {
				try {
					String decryptedString = decrypt(args[0], args[1]);
					System.out.println(new StringBuilder("Encrypted string: ").append(args[0]).append("\n")
							.append("Clear text string: ").append(decryptedString).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("Usage:\nEncrypter.jar <clear text string|encrypted string> <key file path> <encrypt|decrypt>");
			}
		} else if (args.length==1) {
			generateKey(args[0]);
		} else {
			System.out.println("Usage:\nEncrypter.jar <clear text string|encrypted string> <key file path> <encrypt|decrypt>");
		}
		
	}
	
	/**
	 * Encrypts a string using a secret key that was previously generated with the {@code #generateKey(String)} method.<br>
	 * The encrypted string is Base64 encoded.
	 * @param clearTextString The clear text string
	 * @param keyFilePath The full path of the secret key file
	 * @return the encrypted string
	 * @throws Exception
	 */
	public static String encrypt(String clearTextString, String keyFilePath) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, loadKeyFromFile(keyFilePath));
		byte[] utf8 = clearTextString.getBytes("UTF8");
		byte[] enc = cipher.doFinal(utf8);
		return Base64.encodeBase64String(enc);
	}
	
	/**
	 * Decrypts a Base64 string using a secret key that was previously generated with the {@code #generateKey(String)} method.
	 * @param encryptedString The encrypted string
	 * @param keyFilePath The full path of the secret key file
	 * @return the clear text string
	 * @throws Exception
	 */
	public static String decrypt(String encryptedString, String keyFilePath) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, loadKeyFromFile(keyFilePath));
		byte[] dec = Base64.decodeBase64(encryptedString);
		byte[] utf8 = cipher.doFinal(dec);
		return new String(utf8, "UTF8");
	}
	
	/**
	 * Generate and persist to a file on the hard drive a secret key.
	 * @param keyFilePath The full path where to create the key file
	 * @throws UncheckedIOException if the key file can't be written
	 */
	public static void generateKey(String keyFilePath) {
		try {
			KeyGenerator keygen = KeyGenerator.getInstance("AES");
			SecureRandom random = new SecureRandom();
			keygen.init(random);
			SecretKey key = keygen.generateKey();
			
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyFilePath));
			out.writeObject(key);
			out.close();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Load a secret key from the hard drive.
	 * @param keyfileName The full path of the secret key file.
	 * @return the secret key
	 * @throws Exception
	 */
	private static SecretKey loadKeyFromFile(String keyfileName) throws Exception {
        SecretKey key = null;

        try (FileInputStream fileIn = new FileInputStream(keyfileName);
                ObjectInputStream keyIn = new ObjectInputStream(fileIn)) {
            key = (SecretKey) keyIn.readObject();
        }

        return key;
    }

}
