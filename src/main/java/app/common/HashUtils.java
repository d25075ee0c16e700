/*
 * Static hashing and hex helpers built on java.security.MessageDigest. Public MD5 and SHA-1
 * methods hand off either to a stream digester or to a byte-array digester that supports salt and
 * repeated hashing. Digest errors are logged and give null rather than an exception. The hex
 * encoders turn digests into lowercase or uppercase character arrays, and a shared SecureRandom
 * supplies random bytes.
 */
package app.common;

import app.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class HashUtils {

    private static final String MD5_ALGORITHM = "MD5";

    private static final String SHA1_ALGORITHM = "SHA-1";

    /**
     * One SecureRandom instance serves every randomBytes call.
     */
    private static SecureRandom secureRandom = new SecureRandom();

    /**
     * The lowercase and uppercase tables are indexed by nibble value 0 to 15, and encodeHex picks
     * one of them.
     */
    private static final char[] lowerHexDigits = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static final char[] upperHexDigits = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };


    /**
     * Reads the stream in 8192-byte blocks until read returns -1 and feeds each block to the
     * digest. An IOException from the stream reaches the caller. An unknown algorithm is logged
     * and gives null. The stream is not closed here.
     */
    private static byte[] digestStream(InputStream input, String algorithm)
            throws IOException
    {
        byte returnBytes[];
        MessageDigest messageDigest;
        byte buffer[] = new byte[8192];
        int dataread;
        try
        {
            messageDigest = MessageDigest.getInstance(algorithm);
            for(dataread = input.read(buffer, 0, 8192); dataread > -1; dataread = input.read(buffer, 0, 8192))
            {
                messageDigest.update(buffer, 0, dataread);
            }

            returnBytes = messageDigest.digest();
        }
        catch(GeneralSecurityException ex)
        {
            AppLog.errorWithTrace("", "", ex);
            return null;
        }
        return returnBytes;
    }


    /**
     * Hashes salt followed by the data, then hashes the result again until the total hash count
     * reaches iterations. With iterations 3 that means one salted hash and two rehashes. Any
     * iterations value of 1 or less gives the single salted hash. Rehashes do not add the salt
     * again, because reset clears the digest.
     */
    private static byte[] digestBytes(byte bytes[], String algorithm, byte salt[], int iterations)
    {
        byte returnBytes[];
        MessageDigest messageDigest;
        try
        {
            messageDigest = MessageDigest.getInstance(algorithm);
            if(salt != null)
            {
                messageDigest.update(salt);
            }
            returnBytes = messageDigest.digest(bytes);
            int i = 1;
            do
            {
                if(i >= iterations)
                {
                    break;
                }
                messageDigest.reset();
                returnBytes = messageDigest.digest(returnBytes);
                i++;
            } while(true);
        }
        catch(GeneralSecurityException ex)
        {
            AppLog.errorWithTrace("", "", ex);
            return null;
        }
        return returnBytes;
    }

    public static char[] toLowerHex(byte data[])
    {
        return toHex(data, true);
    }

    public static char[] toHex(byte data[], boolean toLowerCase)
    {
        return encodeHex(data, toLowerCase ? lowerHexDigits : upperHexDigits);
    }

    /**
     * Each byte gives two characters, high nibble first, so n bytes make 2n chars. For the byte
     * 0xA7 (-89 as a Java byte), 0xf0 & -89 is 0xA0, which shifts down to 10 and gives 'a', and
     * 0xf & -89 is 7, so the pair is "a7". Masking before the shift strips the sign extension of
     * negative bytes.
     */
    public static char[] encodeHex(byte data[], char toDigits[])
    {
        int l;
        int i;
        char out[];
        int j;
        l = data.length;
        out = new char[l << 1];
        i = 0;
        j = 0;
        do
        {
            if(i >= l)
            {
                break;
            }
            out[j++] = toDigits[(0xf0 & data[i]) >>> 4];
            out[j++] = toDigits[0xf & data[i]];
            i++;
        } while(true);
        return out;
    }

    public static String toHexString(byte bytes[])
    {
        return new String(toLowerHex(bytes));
    }

    /**
     * A negative count makes the array allocation throw NegativeArraySizeException.
     */
    public static byte[] randomBytes(int numBytes)
    {
        byte random[] = new byte[numBytes];
        secureRandom.nextBytes(random);
        return random;
    }

    public static byte[] md5Stream(InputStream input)
            throws IOException
    {
        return digestStream(input, "MD5");
    }

    public static byte[] md5(byte data[])
    {
        return digestBytes(data, "MD5", null, 1);
    }

    public static byte[] sha1Stream(InputStream input)
            throws IOException
    {
        return digestStream(input, "SHA-1");
    }

    public static byte[] sha1(byte data[])
    {
        return digestBytes(data, "SHA-1", null, 1);
    }

    /**
     * The salt is digested before the data, so the result is SHA-1 of salt then data, with no
     * repeated hashing.
     */
    public static byte[] sha1Salted(byte data[], byte salt[])
    {
        return digestBytes(data, "SHA-1", salt, 1);
    }

    public static byte[] sha1Iterated(byte data[], byte salt[], int iterations)
    {
        return digestBytes(data, "SHA-1", salt, iterations);
    }


    /**
     * Character.digit accepts 0-9 and both letter cases a-f. Anything else gives -1 and is
     * reported with the character and its index.
     */
    public static int toDigit(char ch, int index)
            throws IllegalArgumentException
    {
        int digit = Character.digit(ch, 16);
        if(digit == -1)
        {
            throw new IllegalArgumentException((new StringBuilder()).append("Illegal hexadecimal character ").append(ch).append(" at index ").append(index).toString());
        } else
        {
            return digit;
        }
    }


}
