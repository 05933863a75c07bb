package com.zenvora.velnotra.util.io.pem;

/**
 * Something that can produce a PEM object.
 */
public interface PemObjectGenerator {

    PemObject generate() throws PemGenerationException;
}
