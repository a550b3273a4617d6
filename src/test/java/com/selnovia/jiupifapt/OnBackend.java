/*
 * Base for tests that need a backend: the protected field holds one started through
 * Screens.startBackend before each test and stopped after it.
 */
package com.selnovia.jiupifapt;

import org.junit.After;
import org.junit.Before;

import backend.Backend;

/** A test class whose every test runs against a fresh stand-in backend, started before it and stopped after it. */
public abstract class OnBackend {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
