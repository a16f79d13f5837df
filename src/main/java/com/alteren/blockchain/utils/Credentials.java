package com.alteren.blockchain.utils;

/**
 * Keys of third-party services. The app key of the Alibaba speech service (NLS) is given to the
 * recognizer with the token the server hands out.
 */
public class Credentials {

    public static String apiKey = "YOUR_NLS_APP_KEY";
}
