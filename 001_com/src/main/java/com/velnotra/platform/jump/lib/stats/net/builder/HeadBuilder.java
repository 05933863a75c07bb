/*
 * Reuses everything GetBuilder collects, namely url, tag, params, headers and id, to build a call
 * for an HTTP HEAD request through OtherRequest.
 */
package com.velnotra.platform.jump.lib.stats.net.builder;

import com.velnotra.platform.jump.lib.stats.net.request.OtherRequest;
import com.velnotra.platform.jump.lib.stats.net.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers,id).build();
    }
}
