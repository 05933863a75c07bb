package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerRequest;
import com.symetor.framework.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在线签约 SJPX00：上传身份证照片文件（文件名 + Base64 内容）.
 */
public class EbsSJPX00Request extends SecurityServerRequest<EbsSJPX00Response> {
    @TransactionRequest.Parameter
    public String TXCODE = "SJPX00";
    /** 要上传的照片文件 */
    public File File_Nm;
    @TransactionRequest.Parameter
    public String File_Name = "";
    @TransactionRequest.Parameter
    public String File_Cntnt = "";
    @TransactionRequest.Parameter
    public String cardId = "";
    @TransactionRequest.Parameter
    public String File_Date = "";
    @TransactionRequest.Parameter
    public String BRANCHID = "";

    public EbsSJPX00Request() {
        super(EbsSJPX00Response.class);
    }

    @Override
    protected void overrideParams() {
        super.overrideParams();
        if (File_Nm != null && File_Nm.isFile()) {
            File_Name = File_Nm.getName();
            try {
                File_Cntnt = Base64.Encode(readAll(File_Nm));
            } catch (IOException e) {
                File_Cntnt = "";
            }
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}
