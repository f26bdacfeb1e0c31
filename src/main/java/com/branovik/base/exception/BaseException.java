/*
 * Unchecked error that the program throws with a message, optionally wrapping its cause; callers
 * need not declare it.
 */
package com.branovik.base.exception;

/**
 * The program's unchecked error.
 */
public class BaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
