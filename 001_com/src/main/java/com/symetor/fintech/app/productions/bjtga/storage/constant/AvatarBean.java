package com.symetor.fintech.app.productions.bjtga.storage.constant;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * The stored avatar of the user.
 */
public class AvatarBean implements Serializable {
}
