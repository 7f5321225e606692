/*
 * Contract with one method, which hands a Micrometer MeterRegistry to the implementer.
 */
package com.github.selnotix.httpclient.resilience.common;

import io.micrometer.core.instrument.MeterRegistry;

public interface ResilienceMeterBinder {

    void bindTo(MeterRegistry registry);
}
