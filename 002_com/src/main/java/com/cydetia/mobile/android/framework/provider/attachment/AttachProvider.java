package com.cydetia.mobile.android.framework.provider.attachment;

import android.content.Context;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Attachment provider: uploads.
 */
public interface AttachProvider {

    boolean uploadLog(File file) throws AppException;

    String uploadFile(String path) throws AppException;

    String uploadFile(String path, Map<String, Object> params) throws AppException;

    String uploadAvatar(String path) throws AppException;

    Map<String, Object> uploadFormImg(String path ,String communityID) throws AppException;

}
