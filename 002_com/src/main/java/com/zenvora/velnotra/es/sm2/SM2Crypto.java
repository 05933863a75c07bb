/*
 * Wraps SM2 encryption, decryption, signing and verification behind byte arrays with fixed
 * layouts: a 64-byte public key holding X then Y, a 32-byte private scalar, and a 64-byte
 * signature holding R then S. Each method checks lengths first, turns the raw bytes into Bouncy
 * Castle key parameters through SM2KeyHelper, and hands the work to SM2Helper. Ciphertexts leave
 * and enter without the leading 0x04 byte of the C1 point, so doSM2Encrypt_C1C3C2 and
 * doSM2Decrypt_C1C3C2 must be used as a pair. Library exceptions are rethrown as DCSSecException
 * carrying the method name.
 */
package com.zenvora.velnotra.es.sm2;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import com.zenvora.velnotra.es.entity.DCSSecException;
import com.zenvora.velnotra.es.utils.ArrayUtil;
import com.zenvora.velnotra.es.utils.DCSSecsUtil;

/**
 * @功能描述: sm2 加解密、签名和验签 对外提供的接口都遵循类库C接口规范，
 * 入参和输出参数、返回值等都强制要求之间使用byte数组形式传递，便于接口语言之间的互通
 */
public class SM2Crypto {


    /************************************************************SM2 加解密*********************************************************/

    /**
     * @功能描述: 针对非对称加密算法SM2 实现的加密方式 按照C1C3C2的编码方式进行加密
     * @参数:
     * @param publicKey 字节数组类型的SM2公钥 对长度进行了规范（64字节）
     * @param plain 字节数组类型的明文信息,至少应该由一个字节构成，防止输入为空
     * @return byte[] 返回字节数组类型的密文信息
     */
    public static byte[] doSM2Encrypt_C1C3C2(byte[] publicKey, byte[] plain) throws DCSSecException {
        String methodName = "doSM2Encrypt_C1C3C2";
        // 基本参数校验
        DCSSecsUtil.checkByteParamIsEmpty_and_length(methodName, "publicKey", publicKey, 64);
        // An empty plaintext is rejected, and the public key must be exactly 64 bytes so the split
        // below yields two 32-byte coordinates.
        DCSSecsUtil.checkByteParamIsEmpty_and_minLen(methodName, "plain", plain, 1);

        // 按照要求转换成ECPublicKeyParameters
        ECPublicKeyParameters publicKeyParam =
                SM2KeyHelper.buildECPublicKeyParameters(ArrayUtil.SubArray(publicKey, 0, 32), ArrayUtil.SubArray(publicKey, 32, 32));

        // 进行SM2加密处理
        byte[] cipher;
        try{
            // The engine output is C1 as an uncompressed point (0x04, X, Y), then the 32-byte SM3
            // digest C3, then C2 of the plaintext's length; a 16-byte plaintext gives 1 + 64 + 32
            // + 16 = 113 bytes, and the 112 bytes after the prefix are returned.
            cipher = SM2Helper.encrypt(plain, publicKeyParam, SM2Engine.Mode.C1C3C2);
        } catch (Exception e){
            // Only the message of the caught exception is kept; its type and stack trace are
            // dropped.
            throw new DCSSecException(methodName + " error, errorInfo:" + e.getMessage());
        }

        // 要求去除加密过程中 预留的开始字节0x04.
        return ArrayUtil.SubArray(cipher, 1, cipher.length - 1);
    }


    /**
     * @功能描述: 针对非对称加密算法SM2 实现的解密方式 C1C3C2的编码方式和加密采用的编码方式保持一致
     * @param privateKey 字节数组类型的SM2私钥 对长度进行了规范（32字节）
     * @param cipher 字节数组类型的密文信息,至少应该由97个字节构成，防止输入为空
     * @return byte[] 返回字节数组类型的明文信息
     */
    public static byte[] doSM2Decrypt_C1C3C2(byte[] privateKey, byte[] cipher) throws DCSSecException {
        String methodName = "doSM2Decrypt_C1C3C2";
        // 基本参数校验
        DCSSecsUtil.checkByteParamIsEmpty_and_length(methodName, "privateKey", privateKey, 32);
        // 97 bytes is the smallest prefix-free ciphertext: 64 bytes of C1 coordinates, 32 bytes of
        // C3 and at least one byte of C2.
        DCSSecsUtil.checkByteParamIsEmpty_and_minLen(methodName, "cipher", cipher, 96 + 1);

        // 按照要求转换成ECPrivateKeyParameters
        SM2KeyPair sm2KeyPair = new SM2KeyPair(null,null, privateKey);
        ECPrivateKeyParameters privateKeyParam =
                SM2KeyHelper.buildECPrivateKeyParameters(sm2KeyPair.getPrivateKey());

        // 加密数据在首位补充0x04 便于进行解密操作
        byte[] originCipher = new byte[cipher.length + 1];
        // The prefix removed on encryption is put back because the engine decodes C1 as an encoded
        // point and 0x04 marks the uncompressed form; a 112-byte input becomes 113 bytes here.
        originCipher[0] = 0x04;
        System.arraycopy(cipher,0,originCipher,1,cipher.length);

        // 进行SM2解密处理
        byte[] plain;
        try{
            // A wrong key or altered data makes the engine's C3 check fail, which surfaces as a
            // DCSSecException rather than as wrong plaintext.
            plain = SM2Helper.decrypt(originCipher, privateKeyParam, SM2Engine.Mode.C1C3C2);
        }catch (Exception e){
            throw new DCSSecException(methodName + " error, errorInfo:" + e.getMessage());
        }

        return plain;
    }

    /**********************************************************SM2 签名和验签*********************************************************/
    /**
     * @功能描述: SM2数字签名算法
     * @param privateKey 字节数组类型的SM2私钥 固定长度（32字节）
     * @param plain 字节数组类型的原始明文
     * @return byte[] 返回字节数组类型的签名信息
     */
    public static byte[] doSM2Sign(byte[] privateKey, byte[] plain) throws DCSSecException {
        String methodName = "doSM2Sign";
        // 基本参数校验
        DCSSecsUtil.checkByteParamIsEmpty_and_length(methodName, "privateKey", privateKey, 32);
        DCSSecsUtil.checkByteParamIsEmpty_and_minLen(methodName, "plain", plain, 1);

        // 按照要求转换成ECPrivateKeyParameters
        SM2KeyPair sm2KeyPair = new SM2KeyPair(null,null, privateKey);
        ECPrivateKeyParameters privateKeyParam =
                SM2KeyHelper.buildECPrivateKeyParameters(sm2KeyPair.getPrivateKey());

        // 获取默认的用户ID数字
        byte[] userId = "1234567812345678".getBytes();

        // 进行SM2签名处理
        SM2SignResult result;
        try{
            // doSM2SignVerify uses the same fixed user ID; SM2 mixes the ID into the signed
            // digest, so a verifier using any other ID rejects these signatures.
            result = SM2Helper.sign(plain, privateKeyParam, userId);
        } catch (Exception e){
            throw new DCSSecException(methodName + " error, errorInfo:" + e.getMessage());
        }
        // R and S are written out as hex through DCSSecsUtil before the merged value is returned.
        DCSSecsUtil.printBytesToHexStr("SM2 signValue R:", result.getSignR());
        DCSSecsUtil.printBytesToHexStr("SM2 signValue S:", result.getSignS());

        // 返回R部分和S部分的合并拼接
        return result.mergeRS();
    }

    /**
     * @功能描述: SM2数字签名算法验证
     * @param publicKey 字节数组类型的SM2公钥 对长度进行了规范（64字节）
     * @param plain 字节数组类型的原始明文
     * @param signValue 字节数组类型的签名数据，需给出错误长度信息和空数据信息（64字节）
     * @return boolean 是否验证数字签名算法通过
     */
    public static boolean doSM2SignVerify(byte[] publicKey, byte[] plain, byte[] signValue) throws DCSSecException {
        String methodName = "doSM2SignVerify";

        // 基本参数校验
        DCSSecsUtil.checkByteParamIsEmpty_and_length(methodName, "publicKey", publicKey, 64);
        DCSSecsUtil.checkByteParamIsEmpty_and_minLen(methodName, "plain", plain, 1);
        DCSSecsUtil.checkByteParamIsEmpty_and_length(methodName, "signValue", signValue, 32 + 32);

        // 按照要求转换成ECPublicKeyParameters
        ECPublicKeyParameters publicKeyParam =
                SM2KeyHelper.buildECPublicKeyParameters(ArrayUtil.SubArray(publicKey, 0, 32), ArrayUtil.SubArray(publicKey, 32, 32));

        // 获取默认的用户ID数字
        byte[] userId = "1234567812345678".getBytes();

        // 提取签名数据的R和S部分
        byte[] signR = ArrayUtil.SubArray(signValue, 0, 32);
        // The first 32 bytes are taken as R and the last 32 as S, each read later as an unsigned
        // integer.
        byte[] signS = ArrayUtil.SubArray(signValue, 32, 32);
        SM2SignResult signResult = new SM2SignResult(signR,signS);

        // SM2签名验证处理
        boolean verifyFlag = false;
        try{
            // A signature that does not match yields false; an exception is raised only when the
            // library call itself fails.
            verifyFlag = SM2Helper.verifySign(plain, signResult, publicKeyParam, userId);
        }catch (Exception e) {
            throw new DCSSecException(methodName + " error, errorInfo:" + e.getMessage());
        }

        return verifyFlag;
    }
}
