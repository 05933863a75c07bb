/*
 * Keeps session parameters in one process-wide instance created on first use by getInstance. As in
 * the other handlers, the BaseParamsHandler methods plus clear and readToken each forward this
 * instance and an index from 25 to 35 to JniLib1687659138, casting cL results to the declared
 * type. getUserId is the exception and reads its field directly.
 */
package com.ralmetra.params;

import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.params.base.BaseParamsHandler;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

// Method bodies are dispatched to native code by index.
public class SessionCache extends BaseParamsHandler {
    private final String    TAG     = SessionCache.class.getSimpleName();
    private static volatile SessionCache INSTANCE;
    private static final byte[]         EMPTY_KEY    = new byte[16];

    private String token;

    private String userId;
    private Map<String, Object> extras;
    private Map<String, Object> headers;

    /**
     * Takes no arguments and writes no configuration, unlike SdkInitializer.init. A volatile field
     * with a second null check under the class lock means concurrent first callers still share one
     * instance.
     */
    public static SessionCache getInstance() {
        if ( INSTANCE == null ) {
            synchronized ( SessionCache.class ) {
                if ( INSTANCE == null ) {
                    INSTANCE = new SessionCache();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A private constructor leaves getInstance as the only source of instances.
     */
    private SessionCache() {
    }

    @Override
    public void initParams() {
        JniLib1687659138.cV( this, 25 );
    }

    /**
     * Returns the stored field directly, unlike readToken, which goes through JniLib1687659138
     * with index 33.
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public String getParamString() {
        return (String) JniLib1687659138.cL( this, 26 );
    }

    @Override
    public ParamsCheckResult checkParamValues() {
        return (ParamsCheckResult) JniLib1687659138.cL( this, 34 );
    }

    @Override
    public ParamsCheckResult checkParam( String args ) {
        return (ParamsCheckResult) JniLib1687659138.cL( this, args, 27 );
    }

    @Override
    public ParamsCheckResult checkRequiredParams() {
        return (ParamsCheckResult) JniLib1687659138.cL( this, 30 );
    }

    @Override
    public ParamsCheckResult checkParamFormat() {
        return (ParamsCheckResult) JniLib1687659138.cL( this, 31 );
    }

    /**
     * clear uses index 29 and clearParams uses 28, so they are separate calls.
     */
    public void clear() {
        JniLib1687659138.cV( this, 29 );
    }

    @Override
    public void prepareParams() {
        JniLib1687659138.cV( this, 32 );
    }

    @Override
    public Map<String, Object> getParams() {
        return (Map) JniLib1687659138.cL( this, 35 );
    }

    @Override
    public void clearParams() {
        JniLib1687659138.cV( this, 28 );
    }

    public String readToken() {
        return (String) JniLib1687659138.cL( this, 33 );
    }
}
