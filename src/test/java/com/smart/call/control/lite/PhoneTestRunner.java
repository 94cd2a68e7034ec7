/*
 * Keeps Robolectric's per-test class loader setup and adds one exclusion.
 */
package com.smart.call.control.lite;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, told to leave ITelephony to the class path, where stubs/ holds the
 * phone's hidden interface with endCall().
 */
public class PhoneTestRunner extends RobolectricTestRunner {
	public PhoneTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquireClass makes the loader take ITelephony from the ordinary class path instead
		// of loading it through Robolectric's instrumenting loader.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
	}
}
