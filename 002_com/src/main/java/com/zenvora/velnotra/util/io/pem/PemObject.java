package com.zenvora.velnotra.util.io.pem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A generic object for storing PEM encoded objects.
 */
public class PemObject implements PemObjectGenerator {
    /**
     * One shared read-only empty list for every object built without headers.
     */
    private static final List EMPTY_LIST = Collections.unmodifiableList(new ArrayList());

    private String type;
    private List headers;
    private byte[] content;

    /**
     * Generic constructor for object without headers.
     *
     * @param type pem object type
     * @param content the binary content of the object
     */
    public PemObject(String type, byte[] content) {
        this(type, EMPTY_LIST, content);
    }

    /**
     * Generic constructor for object with headers.
     *
     * @param type pem object type
     * @param headers a list of headers
     * @param content the binary content of the object
     */
    public PemObject(String type, List headers, byte[] content) {
        this.type = type;
        // The list is wrapped read-only, not copied, so later changes to the caller's list still
        // show through. A null list throws here.
        this.headers = Collections.unmodifiableList(headers);
        // Stored as given; getContent returns this same array, so edits by either side affect the
        // object.
        this.content = content;
    }

    /**
     * Return the PEM type of this object.
     *
     * @return the type of this PEM object.
     */
    public String getType() {
        return this.type;
    }

    /**
     * Return the headers for this PEM object.
     *
     * @return a list of the headers for this PEM object.
     */
    public List getHeaders() {
        return this.headers;
    }

    /**
     * Return the binary content of this PEM object.
     *
     * @return the binary content of this PEM object.
     */
    public byte[] getContent() {
        return this.content;
    }

    /**
     * Implement of PemObjectGenerator to provide a PemObject indirectly.
     *
     * @return the PemObject itself.
     */
    public PemObject generate() throws PemGenerationException {
        // A PemObject is its own generator, so it can be passed wherever a PemObjectGenerator is
        // expected.
        return this;
    }
}
