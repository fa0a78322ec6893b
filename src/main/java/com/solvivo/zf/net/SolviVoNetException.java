/*
 * Unchecked exception the network layer throws, keeping the failing cause and its message.
 */
package com.solvivo.zf.net;

/**
 * 网络异常
 */
public class SolviVoNetException extends RuntimeException {

    private static final long serialVersionUID = 1l;

    public SolviVoNetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
