/*
 * Thin adapters over Bouncy Castle's SM2Engine and SM2Signer: each call builds a fresh engine or
 * signer, initialises it with the given key and runs one operation, so no state is shared between
 * calls. Signatures move between the library's DER encoding and the separate R and S values held
 * by SM2SignResult.
 */
package com.zenvora.velnotra.es.sm2;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2加密、解密工具类
 *
 */
public class SM2Helper {

    /**
     * SM2加密方法
     * @param plain 加密明文
     * @param publicKeyParameters 加密公钥
     * @param mode 密文排列模式
     */
    public static byte[] encrypt(byte[] plain, ECPublicKeyParameters publicKeyParameters, SM2Engine.Mode mode)
            throws Exception
    {
        SM2Engine engine = new SM2Engine(mode);

        // A new SecureRandom supplies the ephemeral scalar, so encrypting the same plaintext twice
        // gives different ciphertexts.
        ParametersWithRandom parameters = new ParametersWithRandom(publicKeyParameters, new SecureRandom());

        engine.init(true, parameters);

        return engine.processBlock(plain, 0, plain.length);
    }

    /**
     * SM2解密方法
     * @param cipher 加密密文
     * @param privateKeyParameters 解密私钥
     * @param mode 密文排列模式
     */
    public static byte[] decrypt(byte[] cipher, ECPrivateKeyParameters privateKeyParameters, SM2Engine.Mode mode)
            throws Exception
    {
        SM2Engine engine = new SM2Engine(mode);

        // Decryption needs no randomness, so the private key is passed without a random source.
        engine.init(false, privateKeyParameters);

        return engine.processBlock(cipher, 0, cipher.length);
    }

    /**
     * SM2签名方法
     * @param plain 签名明文
     * @param privateKeyParameters 签名私钥
     * @param userId 用户ID,若使用默认的用户ID,可将该参数置空
     */
    public static SM2SignResult sign(byte[] plain, ECPrivateKeyParameters privateKeyParameters, byte[] userId)
            throws Exception
    {
        SM2Signer signer = new SM2Signer();

        // A null or empty userId passes the bare key, leaving the signer's built-in default ID in
        // force; otherwise the ID is attached with ParametersWithID.
        signer.init(true
                , userId == null || userId.length <= 0 ? privateKeyParameters : new ParametersWithID(privateKeyParameters, userId));

        signer.update(plain, 0, plain.length);

        // generateSignature returns r and s DER-encoded, and that encoding is what
        // decodeStandardDSA is given to unpack.
        byte[] encodeSign = signer.generateSignature();

        SM2SignResult signResult = new SM2SignResult();
        signResult.decodeStandardDSA(encodeSign);
        return signResult;
    }

    /**
     * SM2验签方法
     * @param plain 验签明文
     * @param signResult 签名结果
     * @param publicKeyParameters 验签公钥
     * @param userId 用户ID,若使用默认的用户ID,可将该参数置空
     */
    public static boolean verifySign(
            byte[] plain, SM2SignResult signResult, ECPublicKeyParameters publicKeyParameters, byte[] userId)
            throws Exception
    {
        BigInteger r = new BigInteger(1, signResult.getSignR());
        BigInteger s = new BigInteger(1, signResult.getSignS());
        // R and S are read as unsigned so a high first byte cannot make them negative, then
        // re-encoded in DER against the curve order because verifySignature accepts only the
        // encoded form.
        byte[] encodeSign = StandardDSAEncoding.INSTANCE.encode(SM2Constants.SM2_ECC_N, r, s);

        SM2Signer signer = new SM2Signer();

        signer.init(false,
                userId == null || userId.length <= 0 ? publicKeyParameters : new ParametersWithID(publicKeyParameters, userId));

        signer.update(plain, 0, plain.length);

        return signer.verifySignature(encodeSign);
    }
}
