package com.symetor.fintech.app.productions.bjtga.http.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * The avatar picture the H5 page hands over for upload.
 */
public class UpdateFacePicBean implements Serializable {
}
