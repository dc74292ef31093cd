package com.ibm.hwmca.ui.bonsai.config;

import com.ibm.hwmca.ui.bonsai.BonsaiException;

/**
 * Bonsai UI configuration exception.
 */
public class BonsaiConfigException extends BonsaiException {

    /**
     * Create new instance of <code>BonsaiConfigException</code>.
     *
     * @param reason short description of exception
     */
    public BonsaiConfigException(String reason) {
        // Message-only form, used by the beans when a configured class cannot be loaded.
        super(reason);
    }

    /**
     * Create new instance of <code>BonsaiConfigException</code>.
     *
     * @param thr exception's throwable
     */
    public BonsaiConfigException(Throwable thr) {
        // Wraps a load or parse failure as the cause.
        super(thr);
    }
}
