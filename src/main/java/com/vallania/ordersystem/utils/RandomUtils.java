/*
 * Builds a random string of the given length from the 62 ASCII letters and digits, each drawn
 * independently from one shared SecureRandom; 0 gives an empty string.
 */
package com.vallania.ordersystem.utils;

import java.security.SecureRandom;

public class RandomUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
