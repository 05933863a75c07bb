/*
 * Converts between raw SM2 key bytes and Bouncy Castle key parameters on the curve and domain
 * parameters held in SM2Constants, and generates new key pairs. Both builders read byte arrays as
 * unsigned big-endian integers.
 */
package com.zenvora.velnotra.es.sm2;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SM2KeyHelper {

    // 生成随机密钥对
    public static SM2KeyPair generateKeyPair() {
        SecureRandom random = new SecureRandom();
        ECKeyGenerationParameters keyGenerationParams = new ECKeyGenerationParameters(SM2Constants.DOMAIN_PARAMS, random);
        ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
        keyPairGenerator.init(keyGenerationParams);
        // The generator picks a random private scalar d and computes the public point Q from it
        // over the SM2 domain parameters.
        AsymmetricCipherKeyPair keyPair = keyPairGenerator.generateKeyPair();
        ECPublicKeyParameters publicKeyParameters = (ECPublicKeyParameters) keyPair.getPublic();
        ECPrivateKeyParameters privateKeyParameters = (ECPrivateKeyParameters) keyPair.getPrivate();
        // The public coordinates come from the affine form of Q through the field encoding, and
        // the private key is d's BigInteger byte form.
        return new SM2KeyPair(publicKeyParameters.getQ().getAffineXCoord().getEncoded(), publicKeyParameters.getQ().getAffineYCoord().getEncoded(),privateKeyParameters.getD().toByteArray());
    }

    // 根据SM2公钥构建ECPublicKeyParameters信息
    public static ECPublicKeyParameters buildECPublicKeyParameters(SM2KeyPair sm2KeyPair) {
        // Delegates to the coordinate overload with the pair's X and Y arrays.
        return buildECPublicKeyParameters(sm2KeyPair.getPublicKeyX(), sm2KeyPair.getPublicKeyY());
    }

    // 根据SM2公钥构建ECPublicKeyParameters信息
    public static ECPublicKeyParameters buildECPublicKeyParameters(byte[] publicKeyX, byte[] publicKeyY) {
        // X and Y become a point on SM2Constants.CURVE, and the result is bound to the same domain
        // parameters used for key generation.
        ECPoint publicKeyPoint = SM2Constants.CURVE.createPoint(new BigInteger(1, publicKeyX), new BigInteger(1, publicKeyY));
        return new ECPublicKeyParameters(publicKeyPoint, SM2Constants.DOMAIN_PARAMS);
    }

    // 根据SM2私钥构建ECPrivateKeyParameters信息
    public static ECPrivateKeyParameters buildECPrivateKeyParameters(byte[] privateKey) {
        BigInteger privateKeyD = new BigInteger(1, privateKey);
        return new ECPrivateKeyParameters(privateKeyD, SM2Constants.DOMAIN_PARAMS);
    }

}
