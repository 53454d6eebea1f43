package com.zalnovel.dongdonglive;

import com.zalnovel.dongdonglive.server.ApiServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Robolectric runner for tests that talk to the backend stand-in: it starts the JVM's one
 * ApiServer (127.0.0.1, a free port) and points dongdong.api.host at it before any sandbox loads
 * APIUtils. The server's package is loaded outside the sandboxes, so a test reads the same server
 * the app talks to: ApiServer.shared().lastChkCode(mobile).
 */
public class ServerTestRunner extends RobolectricTestRunner {

    public ServerTestRunner(Class<?> testClass) throws InitializationError, IOException {
        super(testClass);
        ApiServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage(ApiServer.class.getPackage().getName()).build();
    }
}
