/*
 * Unchecked exception for this library; its four constructors pass message and cause straight to
 * RuntimeException.
 */
package com.github.valvovia.esignspringbootstarter.exception;

public class EsignException extends RuntimeException {

    public EsignException() {
    }

    public EsignException(String message) {
        super(message);
    }

    public EsignException(String message, Throwable cause) {
        super(message, cause);
    }

    public EsignException(Throwable cause) {
        super(cause);
    }

}
