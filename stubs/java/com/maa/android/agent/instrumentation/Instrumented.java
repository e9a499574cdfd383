/*
 * Stand-in for the MAA monitoring agent's marker annotation (the agent is not served and not
 * rebuilt): it marks classes and methods for the agent's bytecode instrumentation and does nothing.
 */
package com.maa.android.agent.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
