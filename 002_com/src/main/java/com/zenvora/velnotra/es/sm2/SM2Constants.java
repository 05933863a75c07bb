package com.zenvora.velnotra.es.sm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECCurve;

import java.math.BigInteger;

/**
 * The SM2 recommended curve (sm2p256v1) and its domain parameters.
 */
public class SM2Constants {

    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");

    public static final ECCurve CURVE = X9.getCurve();

    /** order n of the base point */
    public static final BigInteger SM2_ECC_N = X9.getN();

    public static final ECDomainParameters DOMAIN_PARAMS =
            new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN(), X9.getH());
}
