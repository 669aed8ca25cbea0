/*
 * Builds a colon-separated access string from an app id, a certificate, a user account and an
 * expiry value. getToken hashes all four with MD5, and hexlify turns the digest into lowercase hex
 * for the last field.
 */
package com.valrerio.ryzc2.agora.signal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignalingToken {
    /**
     * The certificate and user account only feed the digest and never appear in the output; e.g.
     * expiry 100 yields "1:" + appId + ":100:" + 32 hex characters.
     */
    public static String getToken(String appId, String appCertificate, String userAccount, int expiredTs)
            throws NoSuchAlgorithmException {
        String _version = "1";
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The input is the account, app id, certificate and expiry in that order, and getBytes
        // uses the platform default charset.
        md5.update(
                new StringBuilder().append(userAccount).append(appId).append(appCertificate).append(expiredTs).toString().getBytes());

        return new StringBuilder().append(_version).append(":").append(appId).append(":").append(expiredTs).append(":")
                .append(hexlify(md5.digest())).toString();
    }

    public static String hexlify(byte[] s) {
        char[] DIGITS_LOWER =
                {'0', '1', '2', '3', '4', '5',
                        '6', '7', '8', '9', 'a', 'b',
                        'c', 'd', 'e', 'f'};
        int dataLength = s.length;
        int i = 0;
        int outLength = 0;

        char[] out;
        // Each byte becomes two characters, so the output is exactly twice the input length, and
        // an empty array gives an empty string.
        out = new char[dataLength << 1];

        // two characters form the hex value.
        while (i < dataLength) {
            // Masking before the shift removes sign extension: byte -1 (0xFF) gives index 15, 'f',
            // for both the high and low nibble.
            out[(outLength++)] = DIGITS_LOWER[((s[i] & 0xF0) >>> 4)];
            out[(outLength++)] = DIGITS_LOWER[(s[i] & 0xF)];
            i++;
        }

        return String.valueOf(out);
    }
}
