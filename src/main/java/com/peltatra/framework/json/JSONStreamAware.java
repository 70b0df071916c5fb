package com.peltatra.framework.json;

import java.io.IOException;
import java.io.Writer;

/**
 * Streaming form of JSON output; IOException from the Writer is passed to the caller.
 */
public interface JSONStreamAware {
    /**
     * write JSON string to out.
     */
    void writeJSONString(Writer out) throws IOException;
}
