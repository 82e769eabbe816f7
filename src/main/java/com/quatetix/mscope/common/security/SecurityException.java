package com.quatetix.mscope.common.security;

/**
 * The server's answer lacks what a safe start needs.
 */
public class SecurityException extends RuntimeException {

    public SecurityException(String message) {
        super(message);
    }
}
