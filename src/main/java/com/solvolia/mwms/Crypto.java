package com.solvolia.mwms;

/**
 * Login creates one before each doLogin request; the password is sent as typed, so nothing more
 * is called on it.
 */
public class Crypto {
}
