package com.solvolia.mwms;

/**
 * Login creates one before each doLogin request; nothing more is called on it.
 */
public class Crypto {
}
