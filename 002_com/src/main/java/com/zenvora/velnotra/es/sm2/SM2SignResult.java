package com.zenvora.velnotra.es.sm2;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

import java.math.BigInteger;

/**
 * An SM2 signature as its R and S parts, 32 bytes each.
 */
public class SM2SignResult {

    private static final int LEN = 32;

    private byte[] signR;
    private byte[] signS;

    public SM2SignResult() {
    }

    public SM2SignResult(byte[] signR, byte[] signS) {
        this.signR = signR;
        this.signS = signS;
    }

    public byte[] getSignR() {
        return signR;
    }

    public byte[] getSignS() {
        return signS;
    }

    /** Splits a DER SEQUENCE { r INTEGER, s INTEGER } into R and S (32 bytes each). */
    public void decodeStandardDSA(byte[] der) {
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        signR = fixed(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue());
        signS = fixed(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue());
    }

    /** R followed by S (64 bytes). */
    public byte[] mergeRS() {
        byte[] out = new byte[LEN * 2];
        System.arraycopy(signR, 0, out, 0, LEN);
        System.arraycopy(signS, 0, out, LEN, LEN);
        return out;
    }

    private static byte[] fixed(BigInteger v) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[LEN];
        if (b.length > LEN) {
            System.arraycopy(b, b.length - LEN, out, 0, LEN);
        } else {
            System.arraycopy(b, 0, out, LEN - b.length, b.length);
        }
        return out;
    }
}
