package com.teltatec.pingonemfa;

/** Secret not in internal storage */
public final class SecretNotFoundException extends Exception {}
