/*
 * Holds a replaceable singleton factory that wraps contexts in TestableContext; subclasses can
 * override get to supply other wrappers.
 */
package com.evtato.android.test;

import android.content.Context;

public class TestableContextFactory {

	static TestableContextFactory testContextFactory = new TestableContextFactory();

	static public TestableContextFactory factory() {
		return testContextFactory;
	}

	public static void setFactory(TestableContextFactory factory) {
		// Passing null restores the default factory, so factory() never returns null.
		testContextFactory = (factory == null ? new TestableContextFactory() : factory);
	}
	
	public static TestableContext instance (Context context) {
		return factory().get(context);
	}
	
	protected TestableContextFactory() {
	}

	protected TestableContext get(Context base) {
		return new TestableContext(base);
	}
}
